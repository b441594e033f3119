/*
 * Checks DDate texts that take a Context, once under a Chinese and once under an English locale
 * set through Robolectric qualifiers. The texts are weekday names, DDateAlmanac's zodiac year
 * name, and day texts relative to today.
 */
package me.iweek.DDate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Texts that follow the Context's language. */
@RunWith(RobolectricTestRunner.class)
public class DDateTextTest {

    /**
     * The application context, whose resources follow each test's qualifiers.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseTexts() {
        DDate saturday = DDate.create(2024, 2, 10, 9, 5, 0);
        assertEquals("星期六", saturday.getWeekdayName(false, context()));
        assertEquals("周六", saturday.getWeekdayName(true, context()));
        // The static form takes a weekday number; here 5 gives the name for Friday.
        assertEquals("星期五", DDate.getWeekdayName(5, false, context()));
        assertEquals("龙", DDateAlmanac.getYearName(context(), 2024));
        DDate tomorrow = DDate.today();
        tomorrow.dateDayCompute(1);
        assertEquals("明天", tomorrow.getRelativeDayText(context()));
        // From tomorrow, stepping back four days lands three days before today.
        tomorrow.dateDayCompute(-4);
        assertEquals("3天前", tomorrow.getRelativeDayText(context()));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void englishTexts() {
        DDate saturday = DDate.create(2024, 2, 10, 9, 5, 0);
        assertEquals("Saturday", saturday.getWeekdayName(false, context()));
        assertEquals("Dragon", DDateAlmanac.getYearName(context(), 2024));
        // now() falls on today, so the text is the word for today.
        assertEquals("Today", DDate.now().getRelativeDayText(context()));
    }
}
