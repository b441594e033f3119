/*
 * Exercises the date wheels by setting WheelView items directly and reading each selector's year,
 * month and day back as solar dates. Selectors built in code without a layout get their wheels
 * through addWheel under the ids they look up, which must happen before initialize or initWheel.
 * Change listeners record every reported value; the tests check the last one or the whole list.
 */
package me.iweek.rili.dateSelecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.iweek.DDate.DDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;
import range.DateRange;

/** The found screens' date-and-time selector, the end-date selector and the number dialog. */
@RunWith(RobolectricTestRunner.class)
public class DateSelectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * No zero padding, so a date reads "2024-2-29"; both sides of each assertion use this format.
     */
    private static String ymd(int y, int m, int d) {
        return y + "-" + m + "-" + d;
    }

    @Test
    public void timeSelectorGivesTheSolarDateOfItsLunarWheels() {
        // The last setDate argument selects the lunar wheels, which is why the lunar switch is
        // checked below.
        EventEditorTimeSelector selector = new EventEditorTimeSelector(context, null);
        selector.setShowTime(true);
        selector.setDateSelectorStyle(EventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearAndMonthAndDay);
        selector.setDate(2024, 2, 29, 8, 30, true);
        List<Integer> heard = new ArrayList<>();
        selector.setSelectorChangeListener(s -> heard.add(s.getMinute()));

        yearOrMonthOrDayDateSelector date = selector.dateSelector;
        assertTrue(date.lunarSwitch.isChecked());
        // 2024-02-29 is lunar 2024 正月二十
        assertEquals(2024 - 1901, date.yearWheel.currentItem);
        assertEquals(0, date.monthWheel.currentItem);
        assertEquals(19, date.dayWheel.currentItem);
        assertEquals(ymd(2024, 2, 29), ymd(date.getYear(), date.getMonth(), date.getDay()));
        assertEquals(8, selector.getHour());
        assertEquals(30, selector.getMinute());

        // lunar 2023 has 13 months: item 12 is 腊月, whose first day is 2024-01-11
        date.yearWheel.setCurrentItem(2023 - 1901);
        // The leap month takes its own item, so month item 12 exists only in a 13-month year.
        date.monthWheel.setCurrentItem(12);
        date.dayWheel.setCurrentItem(0);
        assertEquals(ymd(2024, 1, 11), ymd(date.getYear(), date.getMonth(), date.getDay()));

        // switched to solar, the wheels show the same day
        date.lunarSwitch.setChecked(false);
        assertEquals(ymd(2024, 1, 11), ymd(date.getYear(), date.getMonth(), date.getDay()));
        assertEquals(0, date.monthWheel.currentItem);
        // The listener is attached after setDate, so its calls come from the three wheel moves and
        // the switch, four in all; "at least" allows a move to report more than once.
        assertTrue(heard.size() >= 4);
    }

    @Test
    public void endDateDayCountFollowsTheChosenMonth() {
        // The y, m and d wheels are added before initialize, which looks them up by id; starting
        // from 2024-03-15 the first report is the next day, 03-16.
        endTimeDateSelector selector = new endTimeDateSelector(context, null);
        WheelView y = addWheel(selector, R.id.y_wheel);
        WheelView m = addWheel(selector, R.id.m_wheel);
        WheelView d = addWheel(selector, R.id.d_wheel);
        List<String> heard = new ArrayList<>();
        selector.setEndTimeDateOnChangeListener((year, month, day) -> heard.add(ymd(year, month, day)));
        selector.initialize(DDate.create(2024, 3, 15, 0, 0, 0), null, false);
        assertEquals(ymd(2024, 3, 16), heard.get(heard.size() - 1));

        // in 2025 (year item 1) month item 1 is February, which has 28 days
        y.setCurrentItem(1);
        m.setCurrentItem(1);
        // Day item 30 is past February's length, so the day is pulled back to 28.
        d.setCurrentItem(30);
        assertEquals(ymd(2025, 2, 28), heard.get(heard.size() - 1));
        // December of the base year is the last month item
        y.setCurrentItem(0);
        // Item 20 is past the last month item, so it lands on December; the day stays 28 from
        // before.
        m.setCurrentItem(20);
        assertEquals(ymd(2024, 12, 28), heard.get(heard.size() - 1));
        // back on the base year from November 2025 (month item 10): December again
        y.setCurrentItem(1);
        m.setCurrentItem(10);
        // The base year's month items start at March (item 0 is March, item 1 April), so item 10
        // has no month there and the month falls back to December.
        y.setCurrentItem(0);
        assertEquals(ymd(2024, 12, 28), heard.get(heard.size() - 1));
        // from April 30 to the base month, whose items start at the 16th: March 31
        m.setCurrentItem(1);
        // Outside the base month, day items start at the 1st, so item 29 is the 30th.
        d.setCurrentItem(29);
        assertEquals(ymd(2024, 4, 30), heard.get(heard.size() - 1));
        m.setCurrentItem(0);
        assertEquals(ymd(2024, 3, 31), heard.get(heard.size() - 1));
    }

    @Test
    public void singleDateWheelOffersEveryDayFrom1901() {
        // The single-wheel selector reads its settings from an owner, so one is attached before
        // initWheel.
        EventEditorTimeSelector owner = new EventEditorTimeSelector(context, null);
        yearAndMonthAndDayDateSelector selector = new yearAndMonthAndDayDateSelector(context, null);
        selector.owner = owner;
        WheelView wheel = addWheel(selector, R.id.ymd_wheel);
        selector.initWheel();
        // MAX_VALUE is clamped to the last item: 198 years of 365 days plus 49 leap days make
        // 72319 items, so the last index is 72318.
        wheel.setCurrentItem(Integer.MAX_VALUE);
        // 1901-01-01 to 2098-12-31
        assertEquals(72318, wheel.currentItem);
    }

    @Test
    public void numberDialogOpensAtTheIndexAndReportsOnlyTheUsersChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A range of 1 to 15 gives fifteen items, and index 4 is preselected before the dialog
        // opens.
        DateSelectorDialog dialog = new DateSelectorDialog(activity);
        dialog.setRange(new DateRange(activity, 1, 15));
        dialog.configure(1, true);
        dialog.getSelection().index = 4;
        List<Integer> heard = new ArrayList<>();
        dialog.setOnDateChangedListener(new DateSelectorDialog.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateSelectorDialog d) {
                heard.add(d.getSelection().index);
            }

            @Override
            public void onDialogDismissed(DateSelectorDialog d) {
                heard.add(-1);
            }
        });
        // The dialog opens only once the main looper runs, and opening reports nothing to the
        // listener.
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());

        WheelView wheel = findWheel(dialog.getWindow().getDecorView());
        assertEquals(4, wheel.currentItem);
        // 99 is clamped to item 14; moving the wheel reports nothing by itself, and dismissing
        // reports 14 through onDateChanged, then -1 through onDialogDismissed.
        wheel.setCurrentItem(99);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(14, -1), heard);
    }

    /**
     * Gives the selector the child it finds by id, without inflating a layout.
     */
    private WheelView addWheel(android.view.ViewGroup parent, int id) {
        WheelView wheel = new WheelView(context, null);
        wheel.setId(id);
        parent.addView(wheel);
        return wheel;
    }

    /**
     * Depth-first; returns the first WheelView found, or null when the tree has none.
     */
    private static WheelView findWheel(android.view.View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WheelView found = findWheel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
