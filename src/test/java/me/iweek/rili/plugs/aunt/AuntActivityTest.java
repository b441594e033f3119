/*
 * Drives AuntActivity through its setting dialog, wheel selectors, month view and day buttons,
 * then reads each day cell's background colour to see which days are marked as period, forecast or
 * ovulation. The setting dialog opens by itself at start; setPeriod fills it through pickStart,
 * which turns the start selector's wheels, and saveDays, which picks a length and saves. cell
 * selects a date so the month view shows it, shown reads a mark without moving, and swipe sends
 * real touch events to page between months. One test writes rows straight to EntryDatabase to see
 * that period edits leave other entries alone.
 */
package me.iweek.rili.plugs.aunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.entry.EntryDatabase;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.calendarSubView.calendarDayView;
import me.iweek.rili.calendarSubView.calendarMonthView;
import me.iweek.rili.dateSelecter.DateSelectorDialog;
import me.iweek.widget.wheel.WheelView;
import model.CalendarEvent;

/** The period screen as a user goes through it: its setting dialog, the month's marks, the day buttons. */
@RunWith(RobolectricTestRunner.class)
public class AuntActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AuntActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(AuntActivity.class, new Intent(app, AuntActivity.class)).setup().get();
        // Idling lets the setting dialog that opens at start appear before a test reads it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog setting() {
        // The newest dialog is the setting dialog only while no later dialog was shown; the start
        // selector is found among window views, not dialogs.
        return ShadowDialog.getLatestDialog();
    }

    private static WheelView findWheel(View view) {
        // Depth-first; returns the first wheel found, or null.
        if (view instanceof WheelView) return (WheelView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView w = findWheel(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Sets a period in the open setting dialog: its start on the aunt selector's wheels, its days, save. */
    private void setPeriod(int year, int month, int day, int days) {
        pickStart(year, month, day, R.id.aunt_selector_ok);
        saveDays(days);
    }

    /** Turns the open setting dialog's start selector to a date and closes it with button (OK or cancel). */
    private void pickStart(int year, int month, int day, int button) {
        setting().findViewById(R.id.aunt_setting_start).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(setting().getContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The selector is the last window added after the start click.
        View selector = windows.get(windows.size() - 1);
        ((WheelView) selector.findViewById(me.iweek.lib.R.id.y_wheel)).setCurrentItem(year - 1902);
        ((WheelView) selector.findViewById(me.iweek.lib.R.id.m_wheel)).setCurrentItem(month - 1);
        ((WheelView) selector.findViewById(me.iweek.lib.R.id.d_wheel)).setCurrentItem(day - 1);
        // OK takes the wheel date as the start; cancel leaves the start as it was.
        selector.findViewById(button).performClick();
    }

    private void saveDays(int days) {
        Dialog setting = setting();
        setting.findViewById(R.id.aunt_setting_days).performClick();
        idle();
        DateSelectorDialog daysDialog = (DateSelectorDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = findWheel(daysDialog.getWindow().getDecorView());
        // no period longer than 15 days: the wheel stops at 15
        wheel.setCurrentItem(20);
        assertEquals(14, wheel.currentItem);
        // Item days - 1, so 5 days is item 4.
        wheel.setCurrentItem(days - 1);
        daysDialog.dismiss();
        setting.findViewById(R.id.aunt_setting_save).performClick();
        idle();
    }

    private calendarDayView cell(int year, int month, int day) {
        calendarMonthView months = activity.findViewById(R.id.aunt_month);
        DDate date = DDate.create(year, month, day, 0, 0, 0);
        // Selecting the date makes the month view show its month, so findDayView finds the cell
        // there.
        months.selectDate(date, true);
        return months.findDayView(date);
    }

    /** The day's mark colour (0 for none), with the day selected. */
    private int mark(int year, int month, int day) {
        cell(year, month, day);
        return shown(year, month, day);
    }

    /** The mark colour (0 for none) of a day of the shown month, which must be month. */
    private int shown(int year, int month, int day) {
        calendarMonthView months = activity.findViewById(R.id.aunt_month);
        // Months as one number, e.g. year 2024 month 3 gives 24291, so a wrong shown month fails
        // here instead of reading another month's cell.
        assertEquals(year * 12 + month, months.getYear() * 12 + months.getMonth());
        calendarDayView c = months.findDayView(DDate.create(year, month, day, 0, 0, 0));
        // Any background that is not a plain colour, or none, counts as unmarked.
        return c.getBackground() instanceof ColorDrawable ? ((ColorDrawable) c.getBackground()).getColor() : 0;
    }

    /** A finger put on the month's middle day and moved dy pixels (up when negative), as real touch events. */
    private void swipe(float dy) {
        View list = (View) activity.findViewById(R.id.aunt_month).getParent();
        // Touches the centre of the month view's parent; MOVE goes halfway and UP the full dy, 50
        // ms apart.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void firstPeriodIsMarkedWithItsForecastAndASecondMovesIt() {
        start();
        assertTrue(setting() instanceof auntSettingDateDialog && setting().isShowing());
        setting().findViewById(R.id.aunt_setting_save).performClick();
        // Save with no start is refused with the incomplete toast.
        assertEquals(app.getString(R.string.aunt_setting_incomplete), ShadowToast.getTextOfLatestToast());

        setPeriod(2024, 3, 1, 5);
        // A saved period closes the dialog.
        assertFalse(setting().isShowing());
        // Days 1 to 5 of month 3 are the period; day 6 is unmarked.
        assertEquals(color(R.color.aunt_day), mark(2024, 3, 1));
        assertEquals(color(R.color.aunt_day), mark(2024, 3, 5));
        assertEquals(0, mark(2024, 3, 6));
        // Day 15, 14 days after the start, is the ovulation day.
        assertEquals(color(R.color.aunt_ovulate_day), mark(2024, 3, 15));
        // every 28 days (the cycle), 5 days long
        assertEquals(color(R.color.aunt_guess_day), mark(2024, 3, 29));
        // 3-29 to 4-2 is 5 days because month 3 has 31; the next forecast starts 28 days later, on
        // 4-26.
        assertEquals(color(R.color.aunt_guess_day), mark(2024, 4, 2));
        assertEquals(0, mark(2024, 4, 3));
        assertEquals(color(R.color.aunt_guess_day), mark(2024, 4, 26));

        // a second period 30 days later: the average cycle (3 x 28 + 5 x 30) / 8 = 29 gives the forecast
        ((me.iweek.rili.owner.HeadView) activity.findViewById(R.id.aunt_head)).getChildAt(2).performClick();
        // (a start turned to 04-20 and cancelled is not taken)
        pickStart(2024, 3, 31, R.id.aunt_selector_ok);
        pickStart(2024, 4, 20, R.id.aunt_selector_cancel);
        saveDays(5);
        // The first period stays (3-5 is still marked) and the forecast moves to 3-31 + 29 days =
        // 4-29, leaving 4-28 bare.
        assertEquals(color(R.color.aunt_day), mark(2024, 3, 31));
        assertEquals(color(R.color.aunt_day), mark(2024, 3, 5));
        assertEquals(0, mark(2024, 4, 28));
        assertEquals(color(R.color.aunt_guess_day), mark(2024, 4, 29));
    }

    @Test
    public void startAndEndMoveWithinFifteenDaysAndAPeriodIsDeleted() {
        start();
        setPeriod(2024, 3, 1, 5);
        // a remind on the period's first day is no period: moving the period leaves it
        EntryDatabase db = new EntryDatabase(app);
        CalendarEvent remind = new CalendarEvent(1);
        remind.templet = "remind";
        remind.setStartDate(DDate.create(2024, 3, 1, 0, 0, 0));
        remind.setEndDate(DDate.create(2024, 3, 1, 0, 0, 0));
        db.saveEntry(remind);
        // nor is a deleted period at the same start
        CalendarEvent gone = new CalendarEvent(1);
        gone.templet = "aunt";
        gone.syncStatus = CalendarEvent.SyncStatus.syncStatusDeleted;
        gone.setStartDate(DDate.create(2024, 3, 1, 0, 0, 0));
        gone.setEndDate(DDate.create(2024, 3, 1, 0, 0, 0));
        db.saveEntry(gone);

        // Choosing 3-7 and the end button makes the period end there.
        cell(2024, 3, 7);
        press(R.id.aunt_end);
        assertEquals(color(R.color.aunt_day), mark(2024, 3, 7));
        // Begin on 2-27 moves the start earlier.
        cell(2024, 2, 27);
        press(R.id.aunt_begin);
        assertEquals(color(R.color.aunt_day), mark(2024, 2, 27));

        // 2-27 to 3-13 would be 16 days: refused, the end stays
        cell(2024, 3, 13);
        // Month 2 of 2024 has 29 days, so 2-27 to 3-13 is 3 + 13 = 16 days.
        press(R.id.aunt_end);
        assertEquals(app.getString(R.string.aunt_out_of_limit), ShadowToast.getTextOfLatestToast());
        // With the move refused, the end stays at 3-7, so 3-8 is not marked.
        assertNotEquals(color(R.color.aunt_day), mark(2024, 3, 8));

        // The remind row still spans only its original day.
        Cursor c = db.getReadableDatabase().rawQuery("select startTime, endTime from feedEntry where templet='remind'", null);
        assertTrue(c.moveToFirst());
        assertEquals(remind.getStartDate().dateToLong(), c.getLong(0));
        assertEquals(remind.getStartDate().dateToLong(), c.getLong(1));
        c.close();
        // The deleted period row keeps its start, end and deleted status.
        c = db.getReadableDatabase().rawQuery("select startTime, endTime, syncStatus from feedEntry where entryDBId=?",
                new String[]{String.valueOf(gone.entryDbId)});
        assertTrue(c.moveToFirst());
        assertEquals(gone.getStartDate().dateToLong(), c.getLong(0));
        assertEquals(gone.getStartDate().dateToLong(), c.getLong(1));
        assertEquals(CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), c.getInt(2));
        c.close();

        cell(2024, 3, 3);
        // Delete on a day inside the period removes its marks, and the store then reports no
        // entries.
        press(R.id.aunt_delete);
        assertEquals(0, mark(2024, 3, 3));
        assertFalse(db.getEntryStore().hasEntries());
        db.close();
    }

    @Test
    public void aStartInTheFutureBecomesToday() {
        start();
        DDate today = DDate.today();
        // A start in next year's same month is taken as today: today is marked and yesterday is
        // not.
        setPeriod(today.year + 1, today.month, 1, 3);
        assertEquals(color(R.color.aunt_day), mark(today.year, today.month, today.day));
        DDate before = today.copy();
        before.dateDayCompute(-1);
        assertEquals(0, mark(before.year, before.month, before.day));
    }

    @Test
    public void aSwipeDownShowsThePreviousMonthWithItsMarksAndUpTheNext() {
        start();
        setPeriod(2026, 10, 5, 5);
        // Selecting 12-16 shows month 12; a positive dy moves the finger down and pages back one
        // month.
        cell(2026, 12, 16);
        swipe(150);
        // forecast every 28 days from 10-05: 11-02 to 11-06 and 11-30 to 12-04
        assertEquals(color(R.color.aunt_guess_day), shown(2026, 11, 2));
        assertEquals(color(R.color.aunt_guess_day), shown(2026, 11, 6));
        assertEquals(0, shown(2026, 11, 7));
        swipe(150);
        // A second swipe down shows month 10 with the saved period 10-05 to 10-09.
        assertEquals(color(R.color.aunt_day), shown(2026, 10, 5));
        assertEquals(color(R.color.aunt_day), shown(2026, 10, 9));
        assertEquals(0, shown(2026, 10, 10));
        // A negative dy pages forward: month 11 shows the forecast starting 11-30, which is 11-02
        // + 28 days.
        swipe(-150);
        assertEquals(color(R.color.aunt_guess_day), shown(2026, 11, 30));
        // Another swipe up shows month 12, where that forecast ends on 12-04.
        swipe(-150);
        assertEquals(color(R.color.aunt_guess_day), shown(2026, 12, 4));
        assertEquals(0, shown(2026, 12, 5));
    }
}
