/*
 * Drives the remind plug-in through a real PlugManager under Robolectric. Each test builds a fresh
 * activity and manager, then saves or deletes entries with saveEntry and deleteEntry. It reads
 * them back with the manager's database query, limited to the plug-in's feed id. The listener
 * records every date-changed callback so a test can count them. The main looper is idled after
 * construction and after saves so queued work runs before assertions. The battery test looks
 * through the timeline views the plug-in builds for today to find its permission card.
 */
package app.plugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import model.CalendarEvent;
import model.EntryList;

/** Entries saved and deleted through the remind plug-in, as the screens do, read back through the store. */
@RunWith(RobolectricTestRunner.class)
public class RemindPluginTest {
    private PlugManager manager;
    private RemindPlugin remind;
    /**
     * Filled by the manager's listener; the first test expects one entry per saved reminder, so
     * two saves give a size of 2.
     */
    private final List<DDate> changedDates = new ArrayList<>();

    @Before
    public void open() {
        // setup() runs the activity through its create, start and resume lifecycle, so the manager
        // gets a live Activity as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PlugManager(activity, new PlugEvents.PlugEventListener() {
            @Override
            public void onDateChanged(DDate date) {
                changedDates.add(date);
            }
        });
        // Runs any tasks queued on the main looper during construction before the plug is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast depends on the "remind" id giving a RemindPlugin; any other type fails here
        // with a ClassCastException.
        remind = (RemindPlugin) manager.getPlug("remind");
    }

    @After
    public void close() {
        // Runs after every test, failed ones included, so each test's manager is released before
        // the next is built.
        manager.release();
    }

    /**
     * Builds an unsaved entry in the remind feed whose start and end are the same moment;
     * repeatType takes a RepeatType ordinal.
     */
    private CalendarEvent newEntry(String title, DDate start, int repeatType) {
        CalendarEvent e = new CalendarEvent(remind.getPlugId());
        e.title = title;
        e.templet = "remind";
        e.setStartDate(start);
        e.setEndDate(start);
        e.repeatType = repeatType;
        return e;
    }

    /**
     * Queries the store for this plug-in's feed between start and end and returns sorted "title
     * yyyy-MM-dd" strings, so assertions do not depend on query order; a repeating entry shows
     * once per occurrence in the range, dated to that occurrence.
     */
    private List<String> titlesBetween(DDate start, DDate end) {
        ArrayList feeds = new ArrayList();
        feeds.add(remind.getPlugId());
        // Only the range and the feed list vary between the queries in these tests; the other
        // arguments stay 0, null, false, null.
        EntryList list = manager.getDatabase().queryEntries(start, end, 0, feeds, null, false, null);
        List<String> titles = new ArrayList<>();
        for (CalendarEvent e : list) titles.add(e.title + " " + e.getStartDate().format("yyyy-MM-dd"));
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void savedEntriesAndTheirRepeatsAreFoundByTheStoreQueries() {
        remind.saveEntry(newEntry("dentist", DDate.create(2030, 3, 5, 10, 0, 0), CalendarEvent.RepeatType.repeatTypeNone.ordinal()), null, null);
        remind.saveEntry(newEntry("anniversary", DDate.create(2030, 3, 20, 9, 0, 0), CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal()), null, null);
        // Idled so callbacks delivered through the main looper reach changedDates before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, changedDates.size());
        assertEquals("[anniversary 2030-03-20, dentist 2030-03-05]",
                titlesBetween(DDate.create(2030, 3, 1, 0, 0, 0), DDate.create(2030, 4, 1, 0, 0, 0)).toString());
        // A year later only the yearly entry shows, moved to 2031-03-20; the non-repeating dentist
        // entry is absent.
        assertEquals("[anniversary 2031-03-20]",
                titlesBetween(DDate.create(2031, 3, 1, 0, 0, 0), DDate.create(2031, 4, 1, 0, 0, 0)).toString());
        // Both counts are 2: the two entries are stored, and both still wait for upload because no
        // sync runs in this test.
        assertEquals(2, remind.getPendingCount());
        assertEquals(2, remind.getSyncCount());
    }

    /** Today's card that asks to let the reminders run in the background, or null. */
    private View batteryCard() {
        DDate today = DDate.now().startOfDay();
        // copy() keeps today unchanged, since dateDayCompute moves the date it is called on.
        DDate tomorrow = today.copy();
        tomorrow.dateDayCompute(1);
        // Uses an empty entry list for the span from today's start to tomorrow's start, so only
        // the plug-in's own cards come back.
        for (Object view : remind.createTimelineViews(new EntryList(), today, tomorrow)) {
            TextView text = ((View) view).findViewById(R.id.permissionsTimelineText);
            // The null check skips views that have no permissionsTimelineText child; the card is
            // matched by its exact text.
            if (text != null && text.getText().toString().equals("请允许后台运行提醒才能准时提醒")) return (View) view;
        }
        return null;
    }

    @Test
    public void theBatteryCardStaysAwayForADayAfterItsTap() {
        // The check comes first so the card is there; if batteryCard returned null, the click on
        // the next line would throw.
        remind.checkPermissionsAndBattery();
        batteryCard().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the change that follows the tap
        remind.checkPermissionsAndBattery();
        // After the tap and a fresh check, no card is offered for today.
        assertNull(batteryCard());
    }

    @Test
    public void deletedEntryIsGoneFromTheQueries() {
        CalendarEvent keep = newEntry("keep", DDate.create(2030, 5, 1, 8, 0, 0), 0);
        CalendarEvent drop = newEntry("drop", DDate.create(2030, 5, 2, 8, 0, 0), 0);
        remind.saveEntry(keep, null, null);
        remind.saveEntry(drop, null, null);

        remind.deleteEntry(drop);

        assertEquals("[keep 2030-05-01]",
                titlesBetween(DDate.create(2030, 5, 1, 0, 0, 0), DDate.create(2030, 6, 1, 0, 0, 0)).toString());
        assertEquals(1, remind.getPendingCount());
    }
}
