/*
 * Tests CardNewActivity from start to finish under Robolectric. Entries are opened through intents
 * carrying an entry and a type, or through ACTION_INSERT and ACTION_SEND. They are edited by
 * typing and through the date, time and cycle popups, then saved with the action bar's finish
 * button. Saves are checked by reading the feedEntry table directly, and reminders by running
 * remindAlarmService and firing the scheduled alarm to see its notification. Entries seeded with
 * RemindPlugin.saveEntry and scheduled by ReminderScheduler let the edit and delete tests check
 * that the old alarm is replaced or removed.
 */
package me.iweek.rili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.entry.EntryDatabase;
import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.remind.remindAlarmService;
import me.iweek.rili.reminder.ReminderScheduler;
import me.iweek.widget.wheel.WheelView;
import model.CalendarEvent;

/** The card screen: reminds and notes written, dated, saved, edited, shared and deleted; INSERT and shared text. */
@RunWith(RobolectricTestRunner.class)
public class CardNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last card started by open; close() finishes it if the test did not.
     */
    private CardNewActivity activity;

    @After
    public void close() {
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    private static void idle() {
        // 600 ms of looper time lets delayed posts such as popup and save work run between steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private CardNewActivity open(Intent intent) {
        // setClass lets intents that carry only an action, such as ACTION_SEND and ACTION_INSERT,
        // still start the card.
        intent.setClass(app, CardNewActivity.class);
        activity = Robolectric.buildActivity(CardNewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the card of entry as MainActivity's openNewEntry / openEntryCard do. */
    private CardNewActivity openEntry(CalendarEvent entry, String type) {
        Intent intent = new Intent();
        intent.putExtra("entry", entry);
        intent.putExtra("type", type);
        return open(intent);
    }

    private CalendarEvent newEntry(String templet, DDate start) {
        // A new entry with an empty title; callers set the templet and start date.
        CalendarEvent entry = new CalendarEvent(0);
        entry.templet = templet;
        entry.title = "";
        entry.setStartDate(start);
        return entry;
    }

    private CalendarEvent stored(String title, String templet, DDate start) {
        // A PlugManager with an empty listener gives access to the remind plug. It is released
        // once the entry is saved.
        PlugManager host = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        RemindPlugin remind = (RemindPlugin) host.getPlug("remind");
        CalendarEvent entry = newEntry(templet, start);
        entry.title = title;
        remind.saveEntry(entry, null, null);
        host.release();
        return entry;
    }

    private List<CalendarEvent> storedEntries() {
        List<CalendarEvent> list = new ArrayList<>();
        EntryDatabase db = new EntryDatabase(app);
        // Leaves rows with templet aunt out of the count and orders by entryDBId, so list index
        // follows save order.
        Cursor c = db.getReadableDatabase().rawQuery("select * from feedEntry where templet!=? order by entryDBId",
                new String[]{"aunt"});
        while (c.moveToNext()) {
            list.add(CalendarEvent.fromCursor(c));
        }
        c.close();
        db.close();
        return list;
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.remind_input_infoView_edit)).setText(text);
        // Lets work posted by the text change run before the next step.
        idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a row of the date and time view and returns the picker that pops up. */
    private View popup(int row) {
        tap(row);
        // The popup the tap just showed; isShowing checks that it is the open one.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private void wheel(View picker, int id, int item) {
        ((WheelView) picker.findViewById(id)).setCurrentItem(item);
    }

    private void pickDate(int year, int month, int day, boolean lunar) {
        View picker = popup(R.id.remind_input_dateTimeView_dateLayout);
        if (lunar) {
            // Takes the first CompoundButton found depth-first in the picker as the lunar switch.
            CompoundButton lunarSwitch = findSwitch(picker);
            lunarSwitch.setChecked(true);
        }
        // The year wheel starts at 1901, so 2031 is item 130. Months and days are zero-based, so
        // April is item 3 and the 6th is item 5.
        wheel(picker, R.id.y_wheel, year - 1901);
        wheel(picker, R.id.m_wheel, month - 1);
        wheel(picker, R.id.d_wheel, day - 1);
    }

    /**
     * Depth-first search of the view tree; returns null when it finds no CompoundButton.
     */
    private CompoundButton findSwitch(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                CompoundButton b = findSwitch(g.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void typedRemindWithDateTimeAndYearlyRepeatIsSaved() {
        openEntry(newEntry("remind", DDate.create(2030, 3, 5, 10, 0, 0)), "remind");
        type("Mum's birthday");
        pickDate(2031, 4, 6, false);
        View time = popup(R.id.remind_input_dateTimeView_timeLayout);
        // Hour item 18 and minute item 30 give 18:30, the start time asserted below.
        wheel(time, R.id.remind_input_timeSelect_hourWheel, 18);
        wheel(time, R.id.remind_input_timeSelect_minuteWheel, 30);
        // Advance item 4 is saved as remindTime 3600 seconds, as asserted below.
        wheel(time, R.id.remind_input_timeSelect_advanceWheel, 4);
        View cycle = popup(R.id.remind_input_dateTimeView_cycleLayout);
        // Cycle item 1 is the yearly repeat; the next line checks the label it shows.
        wheel(cycle, R.id.remind_input_cycleSelect_wheel, 1);
        assertEquals("每年", ((TextView) activity.findViewById(R.id.remind_input_dateTimeView_cycleText)).getText().toString());
        tap(R.id.remind_input_actionBar_finish);

        assertTrue(activity.isFinishing());
        List<CalendarEvent> saved = storedEntries();
        assertEquals(1, saved.size());
        CalendarEvent e = saved.get(0);
        assertEquals("Mum's birthday", e.title);
        assertEquals("remind", e.templet);
        // Compares dateToLong values, so the whole date and time must match.
        assertEquals(DDate.create(2031, 4, 6, 18, 30, 0).dateToLong(), e.getStartDate().dateToLong());
        assertEquals(CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal(), e.repeatType);
        assertEquals(3600, e.remindTime);
        assertFalse(e.isLunar());
    }

    @Test
    public void noteAndLunarRemindAreSaved() {
        openEntry(newEntry("note", DDate.create(2030, 6, 1, 10, 0, 0)), "note");
        type("Buy paint");
        tap(R.id.remind_input_actionBar_finish);

        // The card type everyYearRemind is used with a remind templet; the saved entry is expected
        // to repeat yearly.
        openEntry(newEntry("remind", DDate.create(2030, 6, 1, 10, 0, 0)), "everyYearRemind");
        type("Grandpa's birthday");
        // The lunar switch is turned on before the wheels are set, so the wheels pick lunar
        // 2030-8-15.
        pickDate(2030, 8, 15, true);
        tap(R.id.remind_input_actionBar_finish);

        List<CalendarEvent> saved = storedEntries();
        assertEquals(2, saved.size());
        assertEquals("Buy paint", saved.get(0).title);
        assertEquals("note", saved.get(0).templet);
        CalendarEvent lunar = saved.get(1);
        assertEquals("Grandpa's birthday", lunar.title);
        assertTrue(lunar.isLunar());
        DLunarDate ld = new DLunarDate();
        ld.year = 2030;
        ld.month = 8;
        ld.day = 15;
        // Converts the same lunar date to its solar date, which the stored start must match.
        DDate solar = ld.dateToSolarDate();
        DDate start = lunar.getStartDate();
        assertEquals(solar.year + "-" + solar.month + "-" + solar.day, start.year + "-" + start.month + "-" + start.day);
        // The time of day stays at the entry's 10:00; only the date was picked.
        assertEquals(10, start.hour);
        assertEquals(CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal(), lunar.repeatType);
    }

    @Test
    public void emptyTitleIsNotSaved() {
        openEntry(newEntry("remind", DDate.create(2030, 3, 5, 10, 0, 0)), "remind");
        // Finish with no text typed still closes the card but writes nothing.
        tap(R.id.remind_input_actionBar_finish);
        assertTrue(activity.isFinishing());
        assertEquals(0, storedEntries().size());
    }

    /** Runs the alarm service that the last save started, as the host would, and waits for its alarms. */
    public static List<ShadowAlarmManager.ScheduledAlarm> alarmsAfterSave() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // Drains every started service and keeps the last one, which the latest save started.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = next;
        }
        assertEquals(remindAlarmService.class.getName(), started.getComponent().getClassName());
        // Starts the service by hand with start id 1, as the system would. Its alarms may be set
        // off the main thread, so the loop below waits for them.
        Robolectric.buildService(remindAlarmService.class, started).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Waits up to 250 rounds of 20 ms, about five seconds, for an alarm to appear.
        for (int i = 0; i < 250 && shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return shadowOf(alarms).getScheduledAlarms();
    }

    /** Fires the alarm as AlarmManager would and returns the notification it posts. */
    public static Notification ring(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's PendingIntent delivers it as AlarmManager would; the idle that
        // follows lets it post its notification.
        alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification: the one for this alarm.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void remindSavedWhileTheAppRunsRingsAtItsTime() throws Exception {
        // Two minutes ahead with the seconds set to zero, so the alarm lies in the future on a
        // whole minute.
        DDate due = DDate.fromTimestamp(DDate.now().dateToTimestamp() + 120);
        due.second = 0;
        openEntry(newEntry("remind", due), "remind");
        type("Take the cake out");
        tap(R.id.remind_input_actionBar_finish);

        List<ShadowAlarmManager.ScheduledAlarm> set = alarmsAfterSave();
        assertEquals(1, set.size());
        // AlarmManager works in milliseconds and DDate timestamps in seconds, hence the factor of
        // 1000. The trigger equals the start itself here.
        assertEquals(due.dateToTimestamp() * 1000L, set.get(0).getTriggerAtMs());
        assertEquals("Take the cake out", shadowOf(ring(set.get(0))).getContentTitle());
    }

    @Test
    public void editedRemindReplacesTheStoredOne() throws Exception {
        DDate tomorrow = DDate.fromTimestamp(DDate.now().dateToTimestamp() + 86400);
        // Seeded for 10:00 tomorrow and scheduled at once, giving one alarm before the edit.
        CalendarEvent entry = stored("Dentist", "remind", DDate.create(tomorrow.year, tomorrow.month, tomorrow.day, 10, 0, 0));
        ReminderScheduler.scheduleAlarms(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        openEntry(entry, "remind");
        EditText edit = activity.findViewById(R.id.remind_input_infoView_edit);
        assertEquals("Dentist", edit.getText().toString());
        type("Dentist, bring the card");
        View time = popup(R.id.remind_input_dateTimeView_timeLayout);
        wheel(time, R.id.remind_input_timeSelect_hourWheel, 15);
        wheel(time, R.id.remind_input_timeSelect_minuteWheel, 30);
        tap(R.id.remind_input_actionBar_finish);

        List<CalendarEvent> saved = storedEntries();
        assertEquals(1, saved.size());
        // The same entryDbId shows the edit updated the stored row instead of adding a second one.
        assertEquals(entry.entryDbId, saved.get(0).entryDbId);
        assertEquals("Dentist, bring the card", saved.get(0).title);
        // the stored version's alarm is gone; the edited one rings at its new time
        List<ShadowAlarmManager.ScheduledAlarm> set = alarmsAfterSave();
        assertEquals(1, set.size());
        DDate newTime = DDate.create(tomorrow.year, tomorrow.month, tomorrow.day, 15, 30, 0);
        // The trigger is the new start minus the remind's advance in seconds, converted to
        // milliseconds.
        assertEquals((newTime.dateToTimestamp() - saved.get(0).remindTime) * 1000L, set.get(0).getTriggerAtMs());
        assertEquals("Dentist, bring the card", shadowOf(ring(set.get(0))).getContentTitle());
    }

    @Test
    public void shareSendsTheCardPictureThroughTheFileProvider() {
        openEntry(stored("Concert", "remind", DDate.create(2030, 3, 5, 20, 0, 0)), "remind");
        tap(R.id.remind_input_actionBar_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("me.iweek.rili.fileprovider", uri.getAuthority());
        // The card's picture is written as share.png and handed over as a content URI under the
        // app's FileProvider authority.
        assertTrue(uri.getPath().endsWith("share.png"));
        // the menu comes back once shared
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remind_input_actionBar_share).getVisibility());
    }

    @Test
    public void aSharedTextsCardOpenedOverAnotherIsSavedAfterTheOtherCloses() {
        Intent first = new Intent(app, CardNewActivity.class).putExtra("type", "remind")
                .putExtra("entry", stored("Concert", "remind", DDate.create(2030, 3, 5, 20, 0, 0)));
        // The first card, for a stored entry, stays open behind the shared-text card.
        ActivityController<CardNewActivity> older = Robolectric.buildActivity(CardNewActivity.class, first).setup();
        idle();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "Pick up the parcel");
        open(send);
        // The older card is paused, stopped and destroyed only after the new card is up, before
        // the new card saves.
        older.pause().stop().destroy();
        tap(R.id.remind_input_actionBar_finish);
        assertTrue(activity.isFinishing());
        // Index 1, because the stored Concert entry comes first in entryDBId order.
        assertEquals("Pick up the parcel", storedEntries().get(1).title);
    }

    @Test
    public void deleteRemovesTheEntryAndItsAlarm() {
        DDate soon = DDate.fromTimestamp(DDate.now().dateToTimestamp() + 2 * 3600);
        CalendarEvent entry = stored("Call Anna", "remind", soon);
        ReminderScheduler.scheduleAlarms(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        openEntry(entry, "remind");
        tap(R.id.remind_input_actionBar_delete);
        // The confirmation the delete tap showed; its positive button confirms the delete.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(0, storedEntries().size());
        // The reminder's scheduled alarm is gone along with the row.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** A calendar app's INSERT of an event lasting seconds from begin, repeating by rrule. */
    private static Intent insert(String title, DDate begin, long seconds, String rrule) {
        Intent insert = new Intent(Intent.ACTION_INSERT);
        insert.setType("vnd.android.cursor.dir/event");
        insert.putExtra("title", title);
        // Calendar intents carry milliseconds, while DDate timestamps are seconds, hence the
        // factor of 1000.
        insert.putExtra("beginTime", begin.dateToTimestamp() * 1000L);
        insert.putExtra("endTime", (begin.dateToTimestamp() + seconds) * 1000L);
        insert.putExtra("rrule", rrule);
        return insert;
    }

    @Test
    public void calendarInsertAndSharedTextBecomeReminds() {
        DDate begin = DDate.create(2030, 9, 1, 0, 0, 0);
        // A one-day, all-day event with a yearly rrule limited to five times. The card saves it as
        // a full-day remind repeating yearly.
        open(insert("Team day", begin, 86400, "FREQ=YEARLY;COUNT=5").putExtra("allDay", true));
        // The INSERT's title fills the card's text field before anything is typed.
        assertEquals("Team day", ((EditText) activity.findViewById(R.id.remind_input_infoView_edit)).getText().toString());
        tap(R.id.remind_input_actionBar_finish);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "Pick up the parcel");
        open(send);
        tap(R.id.remind_input_actionBar_finish);

        List<CalendarEvent> saved = storedEntries();
        assertEquals(2, saved.size());
        CalendarEvent fromCalendar = saved.get(0);
        assertEquals("Team day", fromCalendar.title);
        assertEquals("remind", fromCalendar.templet);
        assertEquals(begin.dateToLong(), fromCalendar.getStartDate().dateToLong());
        assertTrue(fromCalendar.isFullDay);
        assertEquals(CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal(), fromCalendar.repeatType);
        assertEquals("Pick up the parcel", saved.get(1).title);
        // A shared-text remind still gets a start date, although the intent carries none.
        assertNotNull(saved.get(1).getStartDate());
    }

    @Test
    public void weeklyInsertRepeatsOnTheFollowingWeeks() {
        DDate begin = DDate.create(2030, 10, 8, 14, 0, 0);
        // A weekly event 5400 seconds, or 90 minutes, long.
        open(insert("Choir", begin, 5400, "FREQ=WEEKLY"));
        tap(R.id.remind_input_actionBar_finish);

        // each day's timeline asks the store as calendarTimelineView does
        EntryDatabase db = new EntryDatabase(app);
        // The begin day and the same weekday one and two weeks later.
        for (int day : new int[]{8, 15, 22}) {
            DDate start = DDate.create(2030, 10, day, 0, 0, 0);
            DDate end = DDate.create(2030, 10, day + 1, 0, 0, 0);
            // Queries one whole day, midnight to the next midnight, and expects exactly the one
            // weekly occurrence at 14:00.
            List<CalendarEvent> found = db.queryEntries(start, end, 0, null, null, true, null);
            assertEquals("2030-10-" + day, 1, found.size());
            assertEquals("Choir", found.get(0).title);
            assertEquals(14, found.get(0).getStartDate().hour);
        }
        db.close();
    }
}
