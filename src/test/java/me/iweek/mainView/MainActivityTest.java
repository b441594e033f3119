/*
 * Robolectric tests for the main screen. They cover tab switching, the calendar tab's month grid
 * and timeline filled from stored entries, the editors and pages its views open, and the remind
 * alarms and notifications. Entries are written before the activity starts, through saveEntry().
 * saveEntry() builds its own PlugManager and releases it, so the activity later reads them back
 * from the shared store. start() builds the activity and advances the main looper 500 ms, and each
 * click or broadcast is followed by running the looper before assertions. Several tests use times
 * relative to now; minutesLaterToday() keeps such entries on today's page.
 */
package me.iweek.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.apis.ApiConfig;
import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.apiList.iweekScriptActivity;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.R;
import me.iweek.rili.calendarSubView.LazyScrollView;
import me.iweek.rili.calendarSubView.calendarDayView;
import me.iweek.rili.calendarSubView.calendarGuideView;
import me.iweek.rili.calendarSubView.calendarMonthView;
import me.iweek.rili.calendarSubView.timelineDayView;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.remind.remindAlarmService;
import me.iweek.rili.plugs.remind.remindTimelineView;
import me.iweek.rili.reminder.ReminderScheduler;
import me.iweek.rili.staticView.popWebview;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.util.PrefsHelper;
import model.CalendarEvent;

/** The main screen: its tabs, the calendar tab with the store's entries, the editors it opens, the alarms. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric's application for the running test; system services and shadows are all reached
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Runs before every test, so the activity never needs to ask for these permissions at
        // startup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Saves a remind (or note) through the remind plug-in, minutesFromNow from now. */
    private CalendarEvent saveEntry(String title, String templet, int minutesFromNow) {
        // A listener with no overrides is enough here: the manager is only used to reach the
        // remind plug-in and save through it.
        PlugManager host = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        RemindPlugin remind = (RemindPlugin) host.getPlug("remind");
        CalendarEvent entry = new CalendarEvent(remind.getPlugId());
        entry.title = title;
        entry.templet = templet;
        // Timestamps are in seconds, so minutes are multiplied by 60 as a long: 90 minutes adds
        // 5400 s. A negative count gives a past start; -1440 is one day back.
        entry.setStartDate(DDate.fromTimestamp(DDate.now().dateToTimestamp() + minutesFromNow * 60L));
        remind.saveEntry(entry, null, null);
        // Released once the entry is saved, so this manager does not stay alive alongside the one
        // the activity creates.
        host.release();
        return entry;
    }

    /** minutes, or fewer where that would reach tomorrow: late in the evening an entry a set time from now leaves today's page. */
    private static int minutesLaterToday(int minutes) {
        DDate now = DDate.now();
        // Caps at the whole minutes left before endOfDay(); at 23:30 about 30 minutes remain, so
        // minutesLaterToday(60) gives about 30, while at noon it gives 60.
        return (int) Math.min(minutes, (now.endOfDay().dateToTimestamp() - now.dateToTimestamp()) / 60);
    }

    private MainActivity start() {
        // setup() carries the activity through create, start and resume, so its views and
        // fragments exist when the looper is advanced.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /**
     * Depth-first and parent before children, so the list holds the texts in view-tree order.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the list it was given, so callers can write find(...).size() or find(...).get(0) in
     * one expression.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Finds the fragment whose view is visible and fails if there is more than one. It returns
     * null if none is visible, and the cast fails if the visible one is not a PageFragment.
     */
    private static PageFragment shown(MainActivity activity) {
        PageFragment shown = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().getVisibility() == View.VISIBLE) {
                assertTrue("one page at a time", shown == null);
                shown = (PageFragment) f;
            }
        }
        return shown;
    }

    @Test
    public void calendarTabShowsThisMonthWithLunarTextsAndTheStoredEntries() {
        // Kept within today, so the entry both marks today's cell and appears on today's timeline.
        saveEntry("交房租", "remind", minutesLaterToday(60));
        MainActivity activity = start();

        PageFragment page = shown(activity);
        assertTrue(page instanceof CalendarFragment);
        calendarMonthView month = activity.findViewById(R.id.calendarMonthView);
        DDate today = DDate.today();
        assertEquals(today.year, month.getYear());
        assertEquals(today.month, month.getMonth());
        calendarDayView cell = month.findDayView(today);
        assertEquals(String.valueOf(today.day), cell.titleView.getText().toString());
        String lunar = ((TextView) cell.lunarContainer.getChildAt(0)).getText().toString();
        // The cell's first lunar label may be the lunar day text or the lunar month text, so
        // either is accepted.
        assertTrue(lunar, lunar.equals(today.toLunarDate().getDayText()) || lunar.equals(today.toLunarDate().getMonthText()));
        assertTrue(cell.titleView.isSelected());
        // the remind plug-in marks the day of the stored entry
        shadowOf(Looper.getMainLooper()).idle();
        // One overlay child on today's cell: the mark for the one stored entry.
        assertEquals(1, cell.overlayContainer.getChildCount());

        List<remindTimelineView> rows = find(activity.findViewById(R.id.calendarTimelineView), remindTimelineView.class, new ArrayList<>());
        // Exactly one remind row, so nothing but the saved entry is on the timeline.
        assertEquals(1, rows.size());
        assertEquals("交房租", rows.get(0).getEntry().title);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.calendarTimelineView), texts);
        // The timeline also shows today's full lunar date somewhere among its texts.
        assertTrue(texts.toString(), texts.contains(today.toLunarDate().toString()));
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        // Two hours ahead may fall on tomorrow; the recent list still shows it as its only item.
        saveEntry("开会", "remind", 120);
        // One menu group with one "inner" item. Its red dot "helpDot" has refresh 2, and clicking
        // the item later stores that 2 under helpDot.
        JSONObject menu = new JSONObject("{\"ToolboxMenu\":[{\"title\":\"工具\",\"list\":["
                + "{\"title\":\"帮助\",\"href\":\"http://127.0.0.1/help\",\"type\":\"inner\",\"redDot\":{\"name\":\"helpDot\",\"refresh\":2}}]}]}");
        ApiConfig.saveCloudApis(app, menu);
        MainActivity activity = start();
        MainTableView table = activity.findViewById(R.id.mainActivityTableView);

        // Each tab click is followed by running the looper, so the fragment switch has finished
        // before shown() checks visibility.
        table.findViewById(R.id.mainTableViewRecently).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof RecentlyFragment);
        ListView list = activity.findViewById(R.id.recentlyListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("开会", ((CalendarEvent) list.getAdapter().getItem(0)).title);

        table.findViewById(R.id.mainTableViewFound).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof FoundFragment);

        table.findViewById(R.id.mainTableViewOwner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof OwnerFragment);
        View redDot = activity.findViewById(R.id.ownerMenuItemRedDot);
        // The owner page shows the item's red dot before the item has been clicked.
        assertEquals(View.VISIBLE, redDot.getVisibility());
        android.widget.GridView grid = activity.findViewById(R.id.ownerMenuGroupGrid);
        // Clicking the first grid item opens the item's href in iweekScriptActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(iweekScriptActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", page.getStringExtra("url"));
        assertEquals(2, PrefsHelper.getPrefs(app).getInt("helpDot", 0));

        table.findViewById(R.id.mainTableViewCalendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof CalendarFragment);
    }

    @Test
    public void addingAndOpeningEntriesStartTheCardEditor() {
        CalendarEvent saved = saveEntry("看牙", "remind", minutesLaterToday(90));
        MainActivity activity = start();

        // The add button opens the card editor with a new "note" entry dated today, passed both as
        // the entry extra and as the type.
        activity.findViewById(R.id.calendarHeadAddNote).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(CardNewActivity.class.getName(), add.getComponent().getClassName());
        CalendarEvent entry = (CalendarEvent) add.getSerializableExtra("entry");
        assertEquals("note", entry.templet);
        assertEquals("note", add.getStringExtra("type"));
        assertTrue(entry.getStartDate().onSameDay(DDate.today()));

        remindTimelineView row = find(activity.findViewById(R.id.calendarTimelineView), remindTimelineView.class, new ArrayList<>()).get(0);
        // A null event is enough: the row opens the editor for its own entry with type "remind".
        row.onTouch(row, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CardNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("remind", open.getStringExtra("type"));
        assertEquals(saved.title, ((CalendarEvent) open.getSerializableExtra("entry")).title);
    }

    @Test
    public void aRemindDueSoonRaisesItsNotification() throws Exception {
        // One remind due in 5 minutes and one a day in the past; only one alarm should be
        // scheduled, so the past entry gets none.
        saveEntry("吃药", "remind", 5);
        saveEntry("昨天的事", "remind", -60 * 24);

        // Starts the alarm service directly, with flags 0 and start id 1, as the system would.
        Robolectric.buildService(remindAlarmService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of wall-clock time, checking every 20 ms, for the service to schedule
        // its first alarm.
        while (alarms.getScheduledAlarms().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Expected trigger in milliseconds: now in seconds × 1000 plus 300 000 for the 5 minutes.
        // Within 60 s is accepted, since saving and this check happen at slightly different
        // moments.
        long due = DDate.now().dateToTimestamp() * 1000L + 5 * 60 * 1000L;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - due) < 60 * 1000L);

        // Fires the alarm's pending intent, as the alarm manager would at the due time; the
        // notification it leads to carries the entry's title.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("吃药", shadowOf(posted.get(0)).getContentTitle().toString());
        // Posting the notification also leaves a "remind" notification channel in place.
        assertNotNull(manager.getNotificationChannel("remind"));
    }

    @Test
    public void notesGetTheirOwnAlarms() {
        // A note and a remind, both 30 minutes ahead; scheduling notes leaves exactly one alarm.
        saveEntry("读书笔记", "note", 30);
        saveEntry("吃药", "remind", 30);
        ReminderScheduler.scheduleNotes(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
    @Test
    public void anAddRemindExtraIsSavedOnceTheUserAgrees() {
        // The extra asks for a remind starting on 2030-03-15 at 09:30; the activity saves it only
        // after the dialog's positive button.
        Intent intent = new Intent(app, MainActivity.class).putExtra("extInfo", "{\"action\":\"addRemind\",\"entry\":"
                + "{\"title\":\"还信用卡\",\"templet\":\"remind\",\"when\":{\"start\":\"2030-03-15T09:30:00\"}}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A full second of looper time lets the activity parse the extra and show its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Queries the one-day window from 2030-03-15 00:00 up to 2030-03-16 00:00, which must hold
        // just the added remind.
        List<CalendarEvent> stored = activity.getPlugManager().getDatabase().queryEntries(DDate.create(2030, 3, 15, 0, 0, 0),
                DDate.create(2030, 3, 16, 0, 0, 0), 0, null, null, true, null);
        assertEquals(1, stored.size());
        assertEquals("还信用卡", stored.get(0).title);
        DDate start = stored.get(0).getStartDate();
        assertEquals(2030, start.year);
        assertEquals(3, start.month);
        assertEquals(15, start.day);
        assertEquals(9, start.hour);
        assertEquals(30, start.minute);
    }

    @Test
    public void theOpenCalendarScriptBroadcastShowsThatDate() {
        MainActivity activity = start();
        // Advances the looper 11 s after startup before the receiver registrations are checked and
        // the broadcasts sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // the app's own pages send it: the receiver takes no other app's broadcasts, and one without extras is ignored
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction("IWEEK.SCRIPT.ACTION")
                && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // A bare broadcast, sent first, must leave the activity working for the real one that
        // follows.
        app.sendBroadcast(new Intent("IWEEK.SCRIPT.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();

        // The date goes in the "data" extra as yyyy-MM-dd; the month view then turns to July 2031
        // and selects the 4th.
        app.sendBroadcast(new Intent("IWEEK.SCRIPT.ACTION").putExtra("type", "iWeekScript").putExtra("action", "openCalendar")
                .putExtra("data", "2031-07-04"));
        shadowOf(Looper.getMainLooper()).idle();
        calendarMonthView month = activity.findViewById(R.id.calendarMonthView);
        assertEquals(2031, month.getYear());
        assertEquals(7, month.getMonth());
        assertTrue(month.findDayView(DDate.create(2031, 7, 4, 0, 0, 0)).titleView.isSelected());
    }

    @Test
    public void aRemindAtMidnightIsOnItsDaysTimeline() {
        PlugManager host = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        RemindPlugin remind = (RemindPlugin) host.getPlug("remind");
        CalendarEvent entry = new CalendarEvent(remind.getPlugId());
        entry.title = "零点抢火车票";
        entry.templet = "remind";
        // Starts exactly at midnight, the boundary between two days; the timeline must list it
        // under 1 February and not under 31 January.
        entry.setStartDate(DDate.create(2027, 2, 1, 0, 0, 0));
        remind.saveEntry(entry, null, null);
        host.release();
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        app.sendBroadcast(new Intent("IWEEK.SCRIPT.ACTION").putExtra("type", "iWeekScript").putExtra("action", "openCalendar")
                .putExtra("data", "2027-02-01"));
        shadowOf(Looper.getMainLooper()).idle();
        List<remindTimelineView> rows = find(activity.findViewById(R.id.calendarTimelineView), remindTimelineView.class, new ArrayList<>());
        List<String> titles = new ArrayList<>();
        for (remindTimelineView row : rows) {
            // Each row becomes "title yyyy-MM-dd", so the assertions check both the entry and the
            // day it is shown under.
            titles.add(row.getEntry().title + " " + row.getEntry().getStartDate().format("yyyy-MM-dd"));
        }
        assertTrue(titles.toString(), titles.contains("零点抢火车票 2027-02-01"));
        assertFalse(titles.toString(), titles.contains("零点抢火车票 2027-01-31"));
    }

    /**
     * Searches the timeline's day headers for today's; fails the test if there is none.
     */
    private static timelineDayView todaysHeader(MainActivity activity) {
        for (timelineDayView day : find(activity.findViewById(R.id.calendarTimelineView), timelineDayView.class, new ArrayList<>())) {
            if (day.date.onSameDay(DDate.today())) return day;
        }
        throw new AssertionError("no header for today");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theDayHeaderTakesTheLayoutOfTheLanguage() {
        timelineDayView day = todaysHeader(start());
        DDate today = DDate.today();
        // In Chinese the collapsed date reads month, "月", day, "日", and the lunar and almanac
        // lines are shown.
        assertEquals(today.month + "月" + today.day + "日", ((TextView) day.findViewById(R.id.timeline_item_collapsed_date)).getText().toString());
        assertEquals(View.VISIBLE, day.findViewById(R.id.line_item_expanded_date_lunar).getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.line_item_expanded_almanac).getVisibility());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Earlier started activities have been drained, so the next one read is the page this
        // click opens: the local almanac page with today's date as its query.
        day.findViewById(R.id.timeline_item_expanded_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(popWebview.class.getName(), opened.getComponent().getClassName());
        assertEquals("file:///android_asset/huangli.html?" + today.format("yyyy-MM-dd"), opened.getStringExtra("url"));

        // Switches the locale and builds a new activity. In English the week line starts with
        // "Week " and the almanac line is gone.
        RuntimeEnvironment.setQualifiers("en-rUS");
        day = todaysHeader(start());
        String week = ((TextView) day.findViewById(R.id.line_item_expanded_date_week)).getText().toString();
        assertTrue(week, week.startsWith("Week "));
        assertEquals(View.GONE, day.findViewById(R.id.line_item_expanded_almanac).getVisibility());
    }

    @Test
    public void aTimelineReleasedJustAfterAFingerLiftIsLeftAlone() throws Exception {
        MainActivity activity = start();
        View timeline = activity.findViewById(R.id.calendarTimelineView);
        long t = SystemClock.uptimeMillis();
        // A drag upward from y 300 to y 100 over 50 ms, with the finger lifted 50 ms later.
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        // release() is private, so it is called by reflection right after the lift; the looper is
        // then run past the time of the pending touch-up work, and the test passes if nothing
        // throws.
        Method release = LazyScrollView.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(timeline);
        // the touch-up run would have come 50 ms after the lift
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theSwipeGuidePlacesItsIconAndTextInItsOwnBounds() {
        // The guide finds its children by these ids, so bare views with the right ids are enough
        // to test its layout.
        calendarGuideView guide = new calendarGuideView(app, null);
        View icon = new View(app);
        icon.setId(R.id.swipe_animation_view);
        guide.addView(icon);
        TextView text = new TextView(app);
        text.setId(R.id.swipe_text_view);
        guide.addView(text);
        // 360 x 500, 20 px from the parent's left and below a 100 px bar
        guide.layout(20, 100, 380, 600);
        // Positions are in the guide's own coordinates, so the 100 px offset does not count. Where
        // one dp is one pixel, the icon top is 500 − 32 − 17 − 1 = 450.
        assertEquals(500 - DisplayUtil.dpToPx(app, 32) - DisplayUtil.dpToPx(app, 17) - 1, icon.getTop());
        assertEquals(icon.getBottom(), text.getTop());
        // The text spans the guide's full 360 px width, from 0 to 360, not the parent's 20 to 380.
        assertEquals(0, text.getLeft());
        assertEquals(360, text.getRight());
    }

    @Test
    public void bootCompletedStartsTheRemindAlarmService() {
        // The boot broadcast alone must start the remind alarm service, with no activity running.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(remindAlarmService.class.getName(), service.getComponent().getClassName());
    }
}
