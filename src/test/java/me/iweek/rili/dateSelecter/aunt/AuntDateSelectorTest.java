/*
 * Inflates the period tracker's date window and drives its wheels. The date_wheel switches between
 * solar (item 0) and lunar (item 1), and the y, m and d wheels inside the date selector move the
 * day. Each test sets the style first, then calls setDate, moves wheels and checks the solar date
 * read back from the date selector.
 */
package me.iweek.rili.dateSelecter.aunt;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;

/**
 * The period tracker's start-date window (the layout ShowSelectorClickListener opens): dates
 * chosen on the solar or lunar wheels come out as solar dates.
 */
@RunWith(RobolectricTestRunner.class)
public class AuntDateSelectorTest {
    private auntEventEditorTimeSelector selector;
    /**
     * Counts the change listener's calls in the first test.
     */
    private int changes = 0;

    @Before
    public void setUp() {
        View window = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.aunt_date_selector_window, null);
        // setUp inflates a fresh window for each test, so no wheel position carries over between
        // tests.
        selector = (auntEventEditorTimeSelector) window.findViewById(R.id.aunt_time_selector);
    }

    private WheelView wheel(int id) {
        return (WheelView) selector.dateSelector.findViewById(id);
    }

    /**
     * Compares the whole date as one string, so a failure shows all three parts together.
     */
    private void assertChosen(int year, int month, int day) {
        assertEquals(year + "-" + month + "-" + day, selector.dateSelector.getYear() + "-"
                + selector.dateSelector.getMonth() + "-" + selector.dateSelector.getDay());
    }

    /**
     * date_wheel belongs to the outer selector, not to dateSelector where the y, m and d wheels
     * are looked up.
     */
    private void switchCalendar(int item) {
        ((WheelView) selector.findViewById(R.id.date_wheel)).setCurrentItem(item);
    }

    @Test
    public void yearMonthDayWheelsKeepTheDayAcrossSolarAndLunar() {
        selector.setDateSelectorStyle(auntEventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearOrMonthOrDay);
        selector.setSelectorChangeListener(s -> changes++);
        selector.setDate(2024, 12, 31, 9, 30, false);
        assertChosen(2024, 12, 31);

        // lunar: 2024-01-11 is 腊月初一 of lunar 2023, which has 13 months (item 12)
        selector.setDate(2024, 1, 11, 9, 30, false);
        switchCalendar(1);
        // The lunar year items here start at 1902, so 2023 is item 121.
        assertEquals(2023 - 1902, wheel(R.id.y_wheel).currentItem);
        assertEquals(12, wheel(R.id.m_wheel).currentItem);
        assertEquals(0, wheel(R.id.d_wheel).currentItem);
        assertChosen(2024, 1, 11);

        // the leap month has its own item: lunar 2023 item 2 is 闰二月, whose first day is 2023-03-22
        wheel(R.id.y_wheel).setCurrentItem(2023 - 1902);
        wheel(R.id.m_wheel).setCurrentItem(2);
        wheel(R.id.d_wheel).setCurrentItem(0);
        assertChosen(2023, 3, 22);

        // back to solar: the same day on the solar wheels
        switchCalendar(0);
        // Solar month item 2 is March and day item 21 is the 22nd.
        assertEquals(2, wheel(R.id.m_wheel).currentItem);
        assertEquals(21, wheel(R.id.d_wheel).currentItem);
        assertChosen(2023, 3, 22);
        assertEquals(true, changes > 0);
    }

    @Test
    public void dayIsPulledBackToTheLengthOfTheChosenMonth() {
        selector.setDateSelectorStyle(auntEventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearOrMonthOrDay);
        selector.setDate(2023, 1, 31, 0, 0, false);
        // January 31 moved to February becomes the 28th in 2023 and the 29th in leap year 2024.
        wheel(R.id.m_wheel).setCurrentItem(1);
        assertChosen(2023, 2, 28);
        selector.setDate(2024, 1, 31, 0, 0, false);
        wheel(R.id.m_wheel).setCurrentItem(1);
        assertChosen(2024, 2, 29);
        // Item 20 is past December and lands on it; the day stays 29, already pulled back for
        // February.
        wheel(R.id.m_wheel).setCurrentItem(20);
        assertChosen(2024, 12, 29);
    }

    @Test
    public void yearMonthWheelReachesDecemberAndLunarThirtiethDays() {
        selector.setDateSelectorStyle(auntEventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearAndMonthOrDay);
        // The earliest solar year still offers December.
        selector.setDate(1902, 12, 5, 0, 0, false);
        assertChosen(1902, 12, 5);

        // lunar: a day 30 is set after the month, so a 29-day month chosen before does not cut it
        switchCalendar(1);
        DDate day29 = DDate.create(2024, 2, 10, 0, 0, 0);
        // Steps 29 days at a time from 2024-02-10 until the lunar month has 29 days; day30 then
        // walks forward a day at a time to the next lunar day 30, which lies in a later month.
        while (DLunarDate.lunarMonthDaysCount(day29.toLunarDate().year, day29.toLunarDate().month) != 29) {
            day29.dateDayCompute(29);
        }
        DDate day30 = day29.copy();
        while (day30.toLunarDate().day != 30) {
            day30.dateDayCompute(1);
        }
        // Setting a day in the 29-day month first, then the date whose lunar day is 30, checks
        // that the day is not cut back to 29.
        selector.setDate(day29.year, day29.month, day29.day, 0, 0, true);
        selector.setDate(day30.year, day30.month, day30.day, 0, 0, true);
        assertChosen(day30.year, day30.month, day30.day);
    }
}
