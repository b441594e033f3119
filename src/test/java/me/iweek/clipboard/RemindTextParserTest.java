/*
 * Runs the page's parser script in a Rhino JavaScript engine with a recording Bridge bound as
 * iweekBridgeParse, then reads back what the script reported. loadPage enters a Rhino context,
 * binds the bridge and evaluates the asset before every test, and closePage exits that context
 * afterwards. Each test calls isARemindV2 or semantic through call(), and when() or answer() takes
 * the newest recorded callback off Bridge.calls and parses its JSON. The expected times are
 * computed from LocalDate.now(), so they move with the day the tests run.
 */
package me.iweek.clipboard;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * The page's parser (assets/android.js.txt) run in a JavaScript engine, as the WebView runs it:
 * the text it is handed and the answer it gives through iweekBridgeParse.callFunction.
 */
public class RemindTextParserTest {
    /** Stands for the Java side the page calls back. */
    public static class Bridge {
        /**
         * Each callback is kept as "name=value" in arrival order; when() and answer() remove only
         * the newest, so any earlier ones stay in the list unchecked.
         */
        public final List<String> calls = new ArrayList<>();

        public void callFunction(String name, String value) {
            calls.add(name + "=" + value);
        }
    }

    private final Bridge bridge = new Bridge();
    private Context js;
    private ScriptableObject page;

    /** Injected as SemanticParseWebview injects it when the page has loaded. */
    @Before
    public void loadPage() throws Exception {
        js = Context.enter();
        page = js.initStandardObjects();
        ScriptableObject.putProperty(page, "iweekBridgeParse", Context.javaToJS(bridge, page));
        // In JavaScript the "javascript:" prefix parses as a statement label, so the file runs as
        // it does after the WebView's javascript: URL. The asset path is relative, so the tests
        // must run with the module directory as the working directory.
        js.evaluateString(page, "javascript:" + new String(Files.readAllBytes(
                new File("src/main/assets/android.js.txt").toPath()), StandardCharsets.UTF_8), "android.js.txt", 1, null);
    }

    @After
    public void closePage() {
        Context.exit();
    }

    /**
     * Looks up a top-level function of the evaluated script by name and calls it with the page
     * scope as both scope and this; a missing name would fail the cast.
     */
    private void call(String function, String text) {
        ((Function) page.get(function, page)).call(js, page, page, new Object[]{text});
    }

    /** The when of the page's answer to text; null for "0". */
    private JSONObject when(String text) throws Exception {
        call("isARemindV2", text);
        // The page answers isARemindV2 through callFunction("isRemind", ...), so the value is cut
        // off right after that prefix; the name itself is not checked here.
        String call = bridge.calls.remove(bridge.calls.size() - 1);
        String value = call.substring("isRemind=".length());
        // "0" is the page's answer for text with no time in it; otherwise only the first entry's
        // when object is returned.
        return "0".equals(value) ? null : new JSONObject(value).getJSONArray("entrys").getJSONObject(0).getJSONObject("when");
    }

    private JSONObject answer(String text) throws Exception {
        call("semantic", text);
        String call = bridge.calls.remove(bridge.calls.size() - 1);
        // Splits at the first '=' only, because the JSON after it may hold '=' itself.
        assertEquals("semantic", call.substring(0, call.indexOf('=')));
        return new JSONObject(call.substring(call.indexOf('=') + 1));
    }

    private static String at(LocalDate day, int hour, int minute) {
        // LocalDateTime.toString leaves out seconds when they are zero, giving a form such as
        // 09:05 without seconds, so ":00" is appended to match the page's start strings, which
        // always carry seconds.
        return LocalDateTime.of(day, java.time.LocalTime.of(hour, minute)).toString() + ":00";
    }

    @Test
    public void relativeDaysWeekdaysAndTimesOfDay() throws Exception {
        LocalDate today = LocalDate.now();
        JSONObject w = when("明天下午3点开会");
        assertEquals(at(today.plusDays(1), 15, 0), w.getString("start"));
        assertEquals(false, w.getBoolean("fullday"));
        assertEquals("repeatNone", w.getString("repeatTime"));
        assertEquals(at(today, 20, 30), when("今晚八点半看电影").getString("start"));
        assertEquals(at(today.plusDays(3), 0, 0), when("3天后还书").getString("start"));
        assertEquals(true, when("3天后还书").getBoolean("fullday"));
        // Monday of the current week plus one week: on a Sunday previousOrSame goes back six days,
        // so "next week Monday" is tomorrow.
        LocalDate nextWeekMonday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(1);
        assertEquals(at(nextWeekMonday, 10, 30), when("下周一上午十点半面试").getString("start"));
        // next() is strictly after today, so when the test runs on a Friday the expected day is a
        // week ahead, not today.
        assertEquals(at(today.with(TemporalAdjusters.next(DayOfWeek.FRIDAY)), 0, 0), when("周五交报告").getString("start"));
    }

    @Test
    public void datesRepeatsAndTheMarkedWords() throws Exception {
        LocalDate today = LocalDate.now();
        MonthDay womensDay = MonthDay.of(3, 8);
        LocalDate next = womensDay.atYear(today.getYear());
        // On the holiday itself isBefore is false, so this year's date is kept; only a passed date
        // moves to next year.
        if (next.isBefore(today)) {
            next = next.plusYears(1);
        }
        JSONObject w = when("每年3月8日给妈妈买花");
        assertEquals(at(next, 0, 0), w.getString("start"));
        assertEquals("everyYear", w.getString("repeatTime"));
        assertEquals("solarDate", w.getString("dateType"));
        assertEquals(at(LocalDate.of(2031, 12, 25), 9, 5), when("2031年12月25日 9:05 聚会").getString("start"));
        // A weekly repeat comes back as a number of seconds, 7 × 86400 = 604800, while yearly and
        // monthly repeats come back as names.
        assertEquals(604800, when("每周三上午9点例会").getInt("repeatTime"));
        assertEquals("everyMonth", when("每月15号还信用卡").getString("repeatTime"));

        JSONObject a = answer("  请在明天下午3点提醒我 ");
        // The indexes count in the trimmed text "请在明天下午3点提醒我": 明 sits at 2 and 点 at 7, so [2,8] is
        // start inclusive, end exclusive, six characters.
        assertEquals("[2,8]", a.getJSONArray("process").getJSONObject(0).getJSONArray("indexArr").toString());
        assertEquals("明天下午3点", a.getJSONArray("process").getJSONObject(0).getString("text"));

        // Text with no time word and an impossible day of the month both get "0", which when()
        // turns into null.
        assertEquals(null, when("买牛奶"));
        assertEquals(null, when("2月30日"));
    }
}
