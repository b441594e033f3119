package me.iweek.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;

import app.apis.ApiConfig;
import app.birthday.ContactCache;
import app.http.HttpUtil;
import app.plugs.RemindPlugin;
import host.ContactsStandIn;
import me.iweek.DDate.DDate;
import me.iweek.mainView.MainActivity;
import me.iweek.rili.CardNewActivityTest;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.remind.remindTimelineView;
import me.iweek.rili.util.PrefsHelper;
import model.CalendarEvent;
import server.AppServer;

/** Birthdays from the contacts: imported, made reminds (one lunar), listed as coming, deleted; the permission refused. */
@RunWith(RobolectricTestRunner.class)
public class BirthdaysTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Owns the calendar database that calendarBirthdays queries; released in tearDown.
     */
    private PlugManager host;
    private RemindPlugin remind;

    /** The contact cache is process-wide: each test starts with its own. */
    private static void forgetContactCache() throws Exception {
        Field cache = ContactCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        // Setting the static field to null leaves the next getInstance call without a cache from
        // an earlier test.
        cache.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        forgetContactCache();
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        HttpUtil.initClient(app);
        // Port 0 lets the server take any free port, which port() then reports for the API base
        // address.
        AppServer.start(0);
        String base = "http://127.0.0.1:" + AppServer.port() + "/api/";
        // Only these three APIs are pointed at the local server.
        ApiConfig.saveCloudApis(app, new JSONObject().put("main", base + "main")
                .put("clientUser", base + "clientUser").put("birthdayInfo", base + "birthdayInfo"));
        host = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        // Runs what the host posted on the main looper while it was built, before the remind
        // plug-in is taken from it.
        idle();
        remind = (RemindPlugin) host.getPlug("remind");
    }

    @After
    public void tearDown() throws Exception {
        host.release();
        AppServer.stop();
        forgetContactCache();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where background results arrive) until done holds, at most 10 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; done is asked once more after the loop so the
        // caller gets its final state.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private void row(int rawId, String mime, String data1, Object data2, String data3) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        v.put("mimetype", mime);
        v.put("data1", data1);
        // data2 is stored as a string, so the numeric types below arrive as "2" or "3".
        v.put("data2", String.valueOf(data2));
        v.put("data3", data3);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    private void addContact(int rawId, String family, String given, String phone, String birthday) {
        // Structured name row: data2 is the given name and data3 the family name.
        row(rawId, "vnd.android.cursor.item/name", null, given, family);
        // Phone row with type 2, a mobile number in the contacts contract.
        row(rawId, "vnd.android.cursor.item/phone_v2", phone, 2, null);
        if (birthday != null) {
            // Event row with type 3, a birthday in the contacts contract, with data1 in yyyy-MM-dd
            // form.
            row(rawId, "vnd.android.cursor.item/contact_event", birthday, 3, null);
        }
    }

    private ContactsGetActivity openContacts() throws InterruptedException {
        ContactsGetActivity a = Robolectric.buildActivity(ContactsGetActivity.class,
                new Intent(app, ContactsGetActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.contacts_list_view);
        // The list gets its adapter only once its load has come back on the main looper, so it is
        // awaited rather than read at once.
        assertTrue(await(() -> list.getAdapter() != null));
        return a;
    }

    /** The row texts of the contact list: name, date, birthday with days to go, button. */
    private static List<String> rows(ContactsGetActivity a) {
        ListView list = a.findViewById(R.id.contacts_list_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View v = list.getAdapter().getView(i, null, list);
            out.add(text(v, R.id.item_contacts_name) + "|" + text(v, R.id.item_contacts_data) + "|"
                    + text(v, R.id.item_contacts_data_2) + "|" + text(v, R.id.item_contact_remind_button));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View field(BirthdayRemindActivity a, int index) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Walks content, its first child and that child's first child, then takes the child at
        // index; the tests use 2 for the lunar CheckBox, 3 for the TimePicker, 4 to save and 5 to
        // delete.
        return ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    /** Opens the remind screen as intent asks, lets the host get ready, optionally ticks lunar, then clicks button index. */
    private BirthdayRemindActivity remindScreen(Intent intent, boolean lunar, int button) {
        BirthdayRemindActivity a = Robolectric.buildActivity(BirthdayRemindActivity.class, intent).setup().get();
        idle();
        // Only the lunar box is ticked here; the date itself comes from the intent.
        if (lunar) ((CheckBox) field(a, 2)).setChecked(true);
        assertTrue(field(a, button).performClick());
        idle();
        return a;
    }

    /** The birthdays on the calendar in the coming year (a lunar one may come twice in it). */
    private Set<String> calendarBirthdays() {
        ArrayList<Integer> feeds = new ArrayList<>();
        feeds.add(remind.getPlugId());
        DDate start = DDate.now().startOfDay();
        DDate end = start.copy();
        // Runs from the start of today to the same moment a year on by raising the year field.
        end.year++;
        Set<String> out = new TreeSet<>();
        for (CalendarEvent e : host.getDatabase().queryEntries(start, end, 0, feeds, null, false, null)) {
            // Lunar entries get " lunar" so a solar and a lunar remind for one name differ, while
            // the set keeps a birthday that falls twice in the year once.
            if ("birthday".equals(e.templet)) out.add(e.title + (e.isLunar() ? " lunar" : ""));
        }
        return out;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void contactsBecomeBirthdayRemindsOnTheCalendarAndInTheComingList() throws Exception {
        // Waits for the temporary token before adding contacts, so the server has a user when the
        // birthdays are uploaded.
        assertTrue(await(() -> remind.hasTmpToken()));
        DDate today = DDate.now().startOfDay();
        DDate inTen = today.copy();
        inTen.dateDayCompute(10);
        DDate yesterday = today.copy();
        yesterday.dateDayCompute(-1);
        // Birthdays keep their birth year but take today's, in ten days' and yesterday's month and
        // day; the phone number here carries spaces and a dash.
        addContact(1, "赵", "一", "138 0000-0001", "1990" + today.format("-MM-dd"));
        addContact(2, "钱", "二", "13800000002", "1985" + inTen.format("-MM-dd"));
        addContact(3, "孙", "三", "13800000003", "2000" + yesterday.format("-MM-dd"));
        addContact(4, "李", "四", "13800000004", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        ContactsGetActivity contacts = openContacts();
        DDate nextYesterday = yesterday.copy();
        nextYesterday.year++;
        // Yesterday's birthday has passed, so the next one is a year after yesterday; the interval
        // divided by 86400, a day's seconds, gives 364 or 365 days.
        long daysToC = today.dateInterval(nextYesterday) / 86400;
        // The contact without a birthday comes first and today's last; row 1 is 钱二 and row 3 is
        // 赵一, the positions clicked below. Birth years are shown with two digits, 1985 as 85.
        assertEquals(List.of(
                "李四|||导入",
                "钱二|(85" + inTen.format("-MM-dd") + ")|公历:" + inTen.format("MM月dd日") + "(10天后)|导入",
                "孙三|(00" + yesterday.format("-MM-dd") + ")|公历:" + yesterday.format("MM月dd日") + "(" + daysToC + "天后)|导入",
                "赵一|(90" + today.format("-MM-dd") + ")|公历:" + today.format("MM月dd日") + "(今天)|导入"), rows(contacts));
        // the daily upload: the server took every birthday
        assertTrue(await(() -> ContactCache.getInstance(app).getUnsynced().isEmpty()));

        // 赵一 (today) as a solar remind, 钱二 as a lunar one, each through its row's import button
        ListView list = contacts.findViewById(R.id.contacts_list_view);
        // Row 3's import button starts the remind screen, whose intent is replayed by remindScreen
        // and saved with button 4.
        list.getAdapter().getView(3, null, list).findViewById(R.id.item_contact_remind_button).performClick();
        remindScreen(shadowOf(contacts).getNextStartedActivity(), false, 4);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_contact_remind_button).performClick();
        // Same for row 1, with lunar ticked before saving.
        remindScreen(shadowOf(contacts).getNextStartedActivity(), true, 4);
        assertEquals(Set.of("赵一", "钱二 lunar"), calendarBirthdays());

        // back on the contacts screen (read again) both are imported
        contacts.finish();
        // A fresh contacts screen reads again, so its rows reflect the two saved reminds.
        List<String> again = rows(openContacts());
        // The lunar import changes the label to 农历 while the expected date text is still formed
        // from the solar day; 孙三 below was never imported.
        assertEquals("钱二|(85" + inTen.format("-MM-dd") + ")|农历:" + inTen.format("MM月dd日") + "(10天后)|已导入", again.get(1));
        assertEquals("赵一|(90" + today.format("-MM-dd") + ")|公历:" + today.format("MM月dd日") + "(今天)|已导入", again.get(3));
        assertTrue(again.get(2).endsWith("|导入"));

        // the coming birthdays: today's first, under its month, each row opening its remind
        BirthdayActivity coming = Robolectric.buildActivity(BirthdayActivity.class,
                new Intent(app, BirthdayActivity.class)).setup().get();
        idle();
        ListView comingList = coming.findViewById(R.id.birthday_listView);
        // Only the two imported birthdays are in the coming list.
        assertEquals(2, comingList.getAdapter().getCount());
        View first = comingList.getAdapter().getView(0, null, comingList);
        assertEquals("赵一", text(first, R.id.birthdayRecentItemViewName));
        assertEquals(today.format("MM") + "月", text(first, R.id.birthdayItemViewTag));
        assertEquals(" 今天", text(first, R.id.birthdayRecentItemViewBirthDistance));
        // The birthday is today, so the age is this year minus 1990 with nothing taken off.
        assertEquals(String.valueOf(today.year - 1990) + "岁", text(first, R.id.birthdayRecentItemViewBirthAge));
        first.findViewById(R.id.birthdayRecentItemView).performClick();
        Intent open = shadowOf(coming).getNextStartedActivity();
        assertEquals("赵一", ((CalendarEvent) open.getSerializableExtra("entry")).title);

        // deleted from its card on the timeline: off the calendar, and the contact can be imported again
        RemindPlugin.openRemindCard(app, (CalendarEvent) open.getSerializableExtra("entry"));
        remindScreen(shadowOf(app).getNextStartedActivity(), false, 5);
        assertEquals(Set.of("钱二 lunar"), calendarBirthdays());
        // After deletion the cached contact's count drops to 0, which is what lets it show as
        // importable again.
        assertEquals(0, ContactCache.getInstance(app).findById(1).count);
    }

    /** Saves a birthday remind for the contact born on due's day, at due's time on the remind screen's time wheels. */
    private void birthdayRemindAt(DDate due) throws InterruptedException {
        // The only contact, so its row is at position 0 below.
        addContact(1, "周", "晓明", "13800000001", "1988" + due.format("-MM-dd"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsGetActivity contacts = openContacts();
        ListView list = contacts.findViewById(R.id.contacts_list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_contact_remind_button).performClick();
        BirthdayRemindActivity a = Robolectric.buildActivity(BirthdayRemindActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        idle();
        ((TimePicker) field(a, 3)).setHour(due.hour);
        ((TimePicker) field(a, 3)).setMinute(due.minute);
        assertTrue(field(a, 4).performClick());
        idle();
    }

    @Test
    public void aBirthdayRemindRingsAtTheTimeItsScreenSets() throws Exception {
        // Three minutes ahead with seconds cleared, so the time falls on a whole minute the wheels
        // can set; at 10:00:45 now, due is 10:03:00, still 135 s ahead.
        DDate due = DDate.fromTimestamp(DDate.now().dateToTimestamp() + 180);
        due.second = 0;
        birthdayRemindAt(due);

        // the host runs the alarm service that the save started
        List<ShadowAlarmManager.ScheduledAlarm> set = CardNewActivityTest.alarmsAfterSave();
        assertEquals(1, set.size());
        // The alarm trigger is in milliseconds while dateToTimestamp gives seconds, hence the
        // factor 1000.
        assertEquals(due.dateToTimestamp() * 1000L, set.get(0).getTriggerAtMs());
        assertEquals("周晓明", shadowOf(CardNewActivityTest.ring(set.get(0))).getContentTitle());
    }

    private static remindTimelineView timelineRow(View view) {
        // Depth-first search that returns the first remindTimelineView found under view, or null
        // when there is none.
        if (view instanceof remindTimelineView) return (remindTimelineView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            remindTimelineView row = timelineRow(((ViewGroup) view).getChildAt(i));
            if (row != null) return row;
        }
        return null;
    }

    @Test
    public void aBirthdayTappedOnTheTimelineOpensItsRemindScreen() throws Exception {
        // Due now, so the birthday falls today and is on the timeline that MainActivity opens
        // with.
        birthdayRemindAt(DDate.now());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of main-looper time for MainActivity to fill its timeline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        remindTimelineView row = timelineRow(main.findViewById(R.id.calendarTimelineView));
        assertEquals("周晓明", row.getEntry().title);
        // a real tap: down and up on the row, through the window
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The centre of the row in screen coordinates, where both touch events land.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down then up 80 ms later at the same point, sent through the activity so the tap travels
        // the view tree to the row as a real tap would.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BirthdayRemindActivity.class.getName(), open.getComponent().getClassName());
        // Button 5 deletes the birthday, so none is left on the calendar.
        remindScreen(open, false, 5);
        assertEquals(Set.of(), calendarBirthdays());
    }

    @Test
    public void refusingThePermissionLeadsToTheSettingsAndTheBroadcastClosesTheScreen() throws Exception {
        ContactsGetActivity a = Robolectric.buildActivity(ContactsGetActivity.class,
                new Intent(app, ContactsGetActivity.class)).setup().get();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(2131296540).getVisibility());
        a.findViewById(R.id.post_open_contacts).performClick();
        // The contacts button asks for the permission with request code 517, and the same code is
        // answered with -1, the denied result.
        assertEquals(517, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(517, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        // The dialog's positive button is what opens the app's details settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Refusing alone does not close the screen; the broadcast below does.
        assertFalse(a.isFinishing());
        app.sendBroadcast(new Intent("ME.IWEEK.RILI.PERMISSION").putExtra("code", 0));
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aContactAddedSinceTheListShowedComesInWithTheNextRefresh() throws Exception {
        // today's refresh was done already: no upload runs
        DDate tomorrow = DDate.now().startOfDay();
        tomorrow.dateDayCompute(1);
        // A refresh time of tomorrow's start makes today's refresh count as done, so no upload
        // runs during this test.
        PrefsHelper.edit(app).putLong("contactsRefreshTime", tomorrow.dateToLong()).commit();
        addContact(1, "赵", "一", "13800000001", "1990-03-01");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsGetActivity contacts = openContacts();
        ListView list = contacts.findViewById(R.id.contacts_list_view);
        // Only the first contact exists when the list is first shown.
        assertEquals(1, list.getCount());

        addContact(2, "钱", "二", "13800000002", "1985-05-02");
        contacts.refreshContacts();
        // the query, off the main thread, has read both; the list shown is left alone until its result is handled
        for (int i = 0; i < 1000 && ContactCache.getInstance(app).copyAll().size() < 2; i++) Thread.sleep(10);
        // Extra time for the background query to finish and post its result before the counts are
        // compared.
        Thread.sleep(200);
        // ListView's own count still matches its adapter, so the shown data was not changed off
        // the main thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Running the looper handles the result, and the list then shows both contacts with 钱二
        // first.
        idle();
        List<String> shown = rows(contacts);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).startsWith("钱二|"));
    }
}
