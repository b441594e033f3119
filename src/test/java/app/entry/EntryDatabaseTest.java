/*
 * Exercises EntryDatabase in a Robolectric application. Entries saved through the save helper
 * under feed 1 are read back either by queryEntries over a window or by queryRemindRepeatEntries
 * for their next occurrence. The expected dates spell out how yearly, monthly, weekly and lunar
 * repeats expand. Other tests cover removal with and without sync, the append table reached
 * through appends(), and the refusal of an entry without a feed. The database is opened before
 * each test and closed after it.
 */
package app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.EntryAppend;
import me.iweek.DDate.DDate;
import model.CalendarEvent;
import model.EntryList;

@RunWith(RobolectricTestRunner.class)
public class EntryDatabaseTest {
    /**
     * Feed id used by every saved entry and every feed filter here; feed 0 is refused, as the last
     * test shows.
     */
    private static final int FEED = 1;
    private EntryDatabase db;

    @Before
    public void open() {
        db = new EntryDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Saves a remind entry of one instant, with start and end equal. repeatType 0 means no repeat,
     * and the repeat constants are passed as their ordinal. A plain number such as 7 * 24 * 3600
     * acts as an interval in seconds, as the weekly expectations show.
     */
    private CalendarEvent save(String title, DDate start, int repeatType, boolean lunar) {
        CalendarEvent e = new CalendarEvent(FEED);
        e.title = title;
        e.templet = "remind";
        e.setStartDate(start);
        e.setEndDate(start);
        e.repeatType = repeatType;
        if (lunar) e.setLunarDate();
        db.saveEntry(e);
        return e;
    }

    /**
     * Minutes and seconds are zero, so the "yyyy-MM-dd HH" strings of dates() pin down an
     * occurrence exactly.
     */
    private static DDate day(int y, int m, int d, int h) {
        return DDate.create(y, m, d, h, 0, 0);
    }

    /** "title yyyy-MM-dd HH" of each entry of the list whose title is given, in list order. */
    private static List<String> dates(EntryList list, String title) {
        List<String> out = new ArrayList<>();
        for (CalendarEvent e : list) {
            // Filtering by title keeps each expectation independent of where other entries fall in
            // the sorted list.
            if (e.title.equals(title)) out.add(e.getStartDate().format("yyyy-MM-dd HH"));
        }
        return out;
    }

    /**
     * Calendar year 2025, from 2025-01-01 00:00 to 2026-01-01 00:00, feed 1 only, with limit 0;
     * under that limit the year test gets all its dozens of occurrences.
     */
    private EntryList year2025() {
        List<Integer> feeds = Collections.singletonList(FEED);
        return db.queryEntries(day(2025, 1, 1, 0), day(2026, 1, 1, 0), 0, feeds, null, false, null);
    }

    @Test
    public void savedEntriesAndTheirRepeatsAreFoundOnTheirDates() {
        int yearly = CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal();
        int monthly = CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal();
        save("once", day(2025, 3, 10, 9), 0, false);
        // A one-off entry of 2024 lies outside the window and must not show up.
        save("before", day(2024, 3, 10, 9), 0, false);
        save("birthday", day(1990, 5, 20, 8), yearly, false);
        // 2025 has no Feb 29, and the expectation is 2025-02-28 rather than a skipped year.
        save("leapday", day(2024, 2, 29, 8), yearly, false);
        save("monthly", day(2024, 11, 15, 10), monthly, false);
        // Monthly from a 31st: only the seven months of 2025 with 31 days get a date, so short
        // months are skipped, unlike the yearly leap day, which moves to Feb 28.
        save("day31", day(2024, 12, 31, 10), monthly, false);
        // One week in seconds, starting Monday 2024-12-30.
        save("weekly", day(2024, 12, 30, 7), 7 * 24 * 3600, false);
        // lunar 8/15 (Mid-Autumn, 2020-10-01); 2025 has a leap sixth month before it
        save("midautumn", day(2020, 10, 1, 0), yearly, true);
        // lunar 5/5 of 2023 (2023 has a leap second month) on 2023-06-22
        save("dragonboat", day(2023, 6, 22, 0), yearly, true);
        // lunar 6/10 of 2024: in 2025 both the sixth month and its leap repeat, once each
        save("sixth", day(2024, 7, 15, 0), yearly, true);
        // lunar 11/30 of 2024, monthly: only months of 30 days have the day
        save("lunar30", day(2024, 12, 30, 0), monthly, true);

        EntryList list = year2025();

        assertEquals(Collections.singletonList("2025-03-10 09"), dates(list, "once"));
        assertTrue(dates(list, "before").isEmpty());
        assertEquals(Collections.singletonList("2025-05-20 08"), dates(list, "birthday"));
        assertEquals(Collections.singletonList("2025-02-28 08"), dates(list, "leapday"));
        List<String> monthlyDates = dates(list, "monthly");
        // 2024-11-15 repeating monthly gives the 15th of each of the 12 months, at 10:00.
        assertEquals(12, monthlyDates.size());
        assertEquals("2025-01-15 10", monthlyDates.get(0));
        assertEquals("2025-12-15 10", monthlyDates.get(11));
        assertEquals(Arrays.asList("2025-01-31 10", "2025-03-31 10", "2025-05-31 10",
                "2025-07-31 10", "2025-08-31 10", "2025-10-31 10", "2025-12-31 10"), dates(list, "day31"));
        List<String> weekly = dates(list, "weekly");
        // 2025-01-06 plus 51 weeks is 2025-12-29; the next one, 2026-01-05, falls past the window,
        // hence 52.
        assertEquals(52, weekly.size());
        assertEquals("2025-01-06 07", weekly.get(0));
        assertEquals("2025-12-29 07", weekly.get(51));
        assertEquals(Collections.singletonList("2025-10-06 00"), dates(list, "midautumn"));
        assertEquals(Collections.singletonList("2025-05-31 00"), dates(list, "dragonboat"));
        // Both lunar sixth months of 2025 hold a 10th, so one yearly lunar entry yields two dates
        // a month apart.
        assertEquals(Arrays.asList("2025-07-04 00", "2025-08-03 00"), dates(list, "sixth"));
        assertEquals(Arrays.asList("2025-02-27 00", "2025-04-27 00", "2025-07-24 00",
                "2025-09-21 00", "2025-11-19 00", "2025-12-19 00"), dates(list, "lunar30"));
        // the list comes sorted by start
        for (int i = 1; i < list.size(); i++) {
            // Non-decreasing start instants across all entries, so entries at the same instant may
            // come in either order.
            assertTrue(list.get(i - 1).getStartDate().dateToLong() <= list.get(i).getStartDate().dateToLong());
        }
    }

    @Test
    public void nextOccurrenceOfRepeatingEntriesWithinAYear() {
        // The time is dropped and hour set to 9, so start and expected occurrence differ only in
        // year. For example, today 2025-03-01 gives a start of 2022-03-11 09 and an expected
        // 2025-03-11 09.
        DDate today = DDate.now().startOfDay();
        DDate past = today.copy();
        past.year -= 3;
        past.dateDayCompute(10);
        past.hour = 9;
        save("yearly", past, CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal(), false);
        // A single yearly remind yields one entry, carrying its next occurrence as its start date.
        EntryList next = db.queryRemindRepeatEntries(FEED, "remind");
        assertEquals(1, next.size());
        DDate expected = today.copy();
        expected.dateDayCompute(10);
        expected.hour = 9;
        assertEquals(expected.format("yyyy-MM-dd HH"), next.get(0).getStartDate().format("yyyy-MM-dd HH"));
    }

    @Test
    public void aLimitedQueryWithoutFeedsListsTheEarliestEntriesInOrder() {
        save("once", day(2025, 1, 10, 9), 0, false);
        save("weekly", day(2024, 12, 30, 7), 7 * 24 * 3600, false);
        // The note is saved again with templet "note". If this had added a second row, a remind
        // copy on Jan 2 would be among the two earliest results, so only the changed row is
        // expected.
        CalendarEvent note = save("note", day(2025, 1, 2, 9), 0, false);
        note.templet = "note";
        db.saveEntry(note);

        // Limit 2, no feed filter, and templet "note" excluded. Of the weekly Jan 6, 13, 20 and
        // 27, once on Jan 10 and the note on Jan 2, the two earliest left are weekly Jan 6 and
        // once Jan 10.
        EntryList list = db.queryEntries(day(2025, 1, 1, 0), day(2025, 2, 1, 0), 2, null,
                Collections.singletonList("note"), false, null);

        assertEquals(2, list.size());
        // Each occurrence counts toward the limit, so only the weekly entry's first date fits.
        assertEquals(Collections.singletonList("2025-01-06 07"), dates(list, "weekly"));
        assertEquals("once", list.get(1).title);
    }

    @Test
    public void aMonthlyEntryStartingInALaterYearKeepsItsFirstDates() {
        int monthly = CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal();
        // next January, in the year after today's
        DDate january = day(DDate.now().year + 1, 1, 10, 9);
        save("monthly", january, monthly, false);
        // A monthly entry whose start still lies ahead comes back at that start, not a month
        // later.
        EntryList next = db.queryRemindRepeatEntries(FEED, "remind");
        assertEquals(Collections.singletonList(january.format("yyyy-MM-dd HH")), dates(next, "monthly"));

        // the month grid of January 2025, which starts in December 2024
        save("rent", day(2025, 1, 8, 8), monthly, false);
        // Window 2024-12-29 to 2025-02-09, with "main" as the last argument. Rent begins
        // 2025-01-08, so no December 2024 date is produced before its start, and Jan 8 and Feb 8
        // fall inside.
        EntryList grid = db.queryEntries(day(2024, 12, 29, 0), day(2025, 2, 9, 0), 0,
                Collections.singletonList(FEED), null, false, "main");
        assertEquals(Arrays.asList("2025-01-08 08", "2025-02-08 08"), dates(grid, "rent"));
    }

    @Test
    public void removingAnUnsyncedEntryDeletesItAndASyncedOneWaitsForSync() {
        CalendarEvent local = save("local", day(2025, 4, 1, 9), 0, false);
        CalendarEvent synced = save("synced", day(2025, 4, 2, 9), 0, false);
        // Marked as synced and saved again, so its removal is expected to leave a row that counts
        // as unsynced.
        synced.syncStatus = CalendarEvent.SyncStatus.syncStatusSynced;
        db.saveEntry(synced);
        // Neither entry counts as unsynced before the removals.
        assertEquals(0, db.countUnsyncedEntries(FEED));

        db.removeEntry(local);
        db.removeEntry(synced);

        assertTrue(year2025().isEmpty());
        // The removed synced entry is the one counted; it is not active and is not listed for
        // 2025, while local leaves no row behind.
        assertEquals(1, db.countUnsyncedEntries(FEED));
        assertEquals(0, db.countActiveEntries(FEED));
    }

    @Test
    public void appendsOfAnEntryRoundTrip() {
        CalendarEvent entry = save("with files", day(2025, 4, 1, 9), 0, false);
        CalendarEvent other = save("other", day(2025, 4, 2, 9), 0, false);
        // Two appends under the same entry and key, differing only in path.
        for (String path : new String[]{"/sd/a.jpg", "/sd/b.jpg"}) {
            EntryAppend a = new EntryAppend();
            a.entryId = entry.entryDbId;
            a.entryKey = "key1";
            a.appendName = path;
            a.fileType = "image/jpg";
            a.fileSize = 100;
            db.appends().insert(a);
        }
        ArrayList<EntryAppend> found = db.appends().findByEntry(entry);
        assertEquals(2, found.size());
        // findByEntry lists the appends in insertion order, and only those of the given entry.
        assertEquals("/sd/b.jpg", found.get(1).appendName);
        assertEquals(100, found.get(1).fileSize);
        assertTrue(db.appends().findByEntry(other).isEmpty());
        assertEquals("/sd/a.jpg", db.appends().findByName("key1", "/sd/a.jpg").appendName);

        // Once saved after markRemoved, the append drops out of findByEntry, leaving only b.
        found.get(0).markRemoved();
        db.appends().save(found.get(0));
        assertEquals(1, db.appends().findByEntry(entry).size());
    }

    @Test
    public void anEntryWithoutFeedIsNotSaved() {
        // Feed 0 makes saveEntry throw an Error with the message checked below.
        CalendarEvent e = new CalendarEvent(0);
        e.setStartDate(day(2025, 6, 1, 9));
        try {
            db.saveEntry(e);
            fail("saved without a feed");
        } catch (Error expected) {
            assertEquals("entry feedDBId is null!", expected.getMessage());
        }
        // The refused save left nothing in 2025.
        assertTrue(year2025().isEmpty());
    }
}
