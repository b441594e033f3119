/*
 * Keeps the rows of the feedEntry table whose templet is "aunt" and derives one month's day marks
 * from them. Each row has a start and end time, held as DDate.dateToLong values whose differences
 * are divided by 86400 to give days, and a remindTime that updateRemindTime sets to the day gap to
 * the next start. Most write methods change rows and then call updateRemindTime around the
 * affected start. getMonthEntries collects stored rows, projects further spans from the weighted
 * averages of getAverageRemindDays and getAverageCycle, and hands them all to buildMonthMarks.
 * Rows marked syncStatusDeleted stay in the table when they were synced, and most queries skip
 * them.
 */
package me.iweek.rili.plugs.aunt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.entry.EntryDatabase;
import me.iweek.DDate.DDate;

import entry.CalendarEntry;
import model.CalendarEvent;

public class FeedEntryStore {

    /**
     * Opened once in the constructor and used by every method that runs a query; this class never
     * closes it.
     */
    private final SQLiteDatabase db;

    public FeedEntryStore(EntryDatabase entryDatabase) {
        db = entryDatabase.getWritableDatabase();
    }

    public void insertEntry(CalendarEvent entry) {
        // Numeric columns are formatted into the SQL text, while entryId, title and templet go as
        // bound arguments in that order, matching the three ? marks. isFullDay is stored as 1 or 0
        // and syncStatus as its enum ordinal, so reordering SyncStatus changes the meaning of
        // stored rows.
        String sql = String.format(
                "insert into feedEntry (remindTime,startTime,endTime,dateType,isFullDay,repeatType,syncStatus,feedDBId,entryId,title,templet) values(%d,%d,%d,%d,%d,%d,%d,%d,?,?,?)",
                entry.remindTime, entry.getStartDate().dateToLong(), entry.getEndDate().dateToLong(), entry.dateType,
                entry.isFullDay ? 1 : 0, entry.repeatType, entry.syncStatus.ordinal(),
                entry.feedDbId);
        db.execSQL(sql, new String[]{entry.entryId, entry.title, entry.templet});
        // Recomputes the gap from this start to the next stored start and the gap from the
        // previous start to this one. For example, with rows at day 0 and day 56, inserting day 28
        // gives the day 0 row a remindTime of 28, and gives the new row 28 unless the day 56 row
        // already holds 28.
        updateRemindTime(entry.getStartDate().dateToLong(), (int) entry.remindTime);
    }

    /**
     * With isCreate the event is inserted. Otherwise the nearest non-deleted row starting at or
     * after (after) or at or before (not after) the event's start gets its start or end moved to
     * that day, and its syncStatus is reset to syncStatusNone.
     */
    public void saveEntry(CalendarEvent evt, boolean isCreate, boolean after) {
        // Forcing the templet makes the row visible to every query here, since each one filters on
        // "aunt".
        evt.templet = "aunt";
        if (isCreate) {
            // The weighted average of up to six rows starting at or before this date, or 28 when
            // there are none.
            evt.remindTime = getAverageRemindDays(evt.getStartDate());
            insertEntry(evt);
        } else {
            // Stays 0 when no row is found, and a found start of 0 would be treated the same way.
            long findDate = 0;
            String findSql = "select * from feedEntry where  templet=? and syncStatus!=%d and ";
            findSql += after ? "startTime>=%d " : "startTime<=%d ";
            findSql += "order by startTime ";
            // Ascending order picks the earliest start at or after the date. DESC picks the latest
            // start at or before it, whose end is then the one moved.
            findSql += after ? "" : "DESC";
            // The first %d receives the deleted ordinal and the second the event's start.
            findSql = String.format(findSql + " limit 1", CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), evt.getStartDate().dateToLong());
            Cursor findCursor = db.rawQuery(findSql, new String[]{"aunt"});
            if (findCursor != null) {
                if (findCursor.moveToFirst()) {
                    findDate = findCursor.getLong(findCursor.getColumnIndexOrThrow("startTime"));
                }
                findCursor.close();
            }
            if (findDate != 0) {
                String sql = "update feedEntry set syncStatus=%d, ";
                sql += after ? "startTime= " : "endTime= ";
                // Deleted rows at the same start are left as they are, as the search above left them.
                sql = String.format(sql + "%d where templet=? and syncStatus!=? and startTime= %d", CalendarEvent.SyncStatus.syncStatusNone.ordinal(), evt.getStartDate().dateToLong(), findDate);
                db.execSQL(sql, new String[]{"aunt", String.valueOf(CalendarEvent.SyncStatus.syncStatusDeleted.ordinal())});
                // Only a moved start changes the gaps between starts, so a moved end needs no
                // remindTime update.
                if (after) {
                    updateRemindTime(evt.getStartDate().dateToLong(), 0);
                }
            }
        }
    }

    /**
     * Removes every row that overlaps 1900-01-01 to 2099-12-31: a row whose start is at or before
     * the upper bound and whose end is at or after the lower bound.
     */
    public void clearAllEntries() {
        int status = 0;
        DDate clearSatrt = new DDate();
        DDate clearEndTime = new DDate();

        clearSatrt.setDateTime(1900, 1, 1, 0, 0, 0);
        clearEndTime.setDateTime(2099, 12, 31, 0, 0, 0);

        String createSql = "select * from feedEntry where  templet=? and %d>=startTime and %d<=endTime";
        // The upper bound fills the first %d, which is compared with startTime, and the lower
        // bound fills the second, which is compared with endTime.
        createSql = String.format(createSql, clearEndTime.dateToLong(), clearSatrt.dateToLong());

        Cursor c = db.rawQuery(createSql, new String[]{"aunt"});
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndexOrThrow("syncStatus"));
            }
            c.close();
        }
        // The choice is taken from the first row the unordered select returns and applied to all
        // matching rows. If that row is synced, every match is marked deleted and so kept;
        // otherwise every match is removed. With no match, status keeps 0 and either statement
        // touches nothing.
        if (status != CalendarEvent.SyncStatus.syncStatusSynced.ordinal()) {
            String deleteSql = "delete from feedEntry where  templet=? and %d>=startTime and %d<=endTime";
            deleteSql = String.format(deleteSql, clearEndTime.dateToLong(), clearSatrt.dateToLong());
            db.execSQL(deleteSql, new String[]{"aunt"});
        } else {
            String deleteSql = "update feedEntry set syncStatus=%d where templet=? and %d>=startTime and %d<=endTime";
            deleteSql = String.format(deleteSql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), clearEndTime.dateToLong(), clearSatrt.dateToLong());
            db.execSQL(deleteSql, new String[]{"aunt"});
        }
        // Recomputes the gaps around the latest surviving start before the upper bound, if any row
        // remains.
        long remin = 0;
        String reminSql = "select * from feedEntry where templet=? and startTime<%d and syncStatus !=%d order by startTime desc limit 1";
        reminSql = String.format(reminSql, clearEndTime.dateToLong(), CalendarEvent.SyncStatus.syncStatusDeleted.ordinal());
        Cursor reminCursor = db.rawQuery(reminSql, new String[]{"aunt"});
        if (reminCursor != null) {
            if (reminCursor.moveToFirst()) {
                remin = reminCursor.getLong(reminCursor.getColumnIndexOrThrow("startTime"));
            }
            reminCursor.close();
        }
        if (remin != 0) {
            updateRemindTime(remin, 0);
        }
    }

    public void deleteEntriesOnDate(DDate createDate) {
        createDate.localdateToUTC(createDate);
        String createSql = "select * from feedEntry where  templet=? and %d>=startTime and %d<=endTime";
        // Both placeholders get the same time, so only rows with startTime <= date <= endTime
        // match, meaning the span that covers that moment.
        createSql = String.format(createSql, createDate.dateToLong(), createDate.dateToLong());
        int status = 0;
        Cursor c = db.rawQuery(createSql, new String[]{"aunt"});
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndexOrThrow("syncStatus"));
            }
            c.close();
        }
        // Works as in clearAllEntries: the first matching row's status decides between removing
        // all matches and marking them all deleted.
        if (status != CalendarEvent.SyncStatus.syncStatusSynced.ordinal()) {
            String deleteSql = "delete from feedEntry where  templet=? and %d>=startTime and %d<=endTime";
            deleteSql = String.format(deleteSql, createDate.dateToLong(), createDate.dateToLong());
            db.execSQL(deleteSql, new String[]{"aunt"});
        } else {
            String deleteSql = "update feedEntry set syncStatus=%d where templet=? and %d>=startTime and %d<=endTime";
            deleteSql = String.format(deleteSql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), createDate.dateToLong(), createDate.dateToLong());
            db.execSQL(deleteSql, new String[]{"aunt"});
        }
        // The row before the removed span gets its gap measured to the next surviving start. For
        // starts at days 0, 28 and 56, removing day 28 measures a gap of 56 for day 0, which
        // exceeds 50 and is stored as 28 unless the day 56 row already holds 56.
        long remin = 0;
        String reminSql = "select * from feedEntry where templet=? and startTime<%d and syncStatus !=%d order by startTime desc limit 1";
        reminSql = String.format(reminSql, createDate.dateToLong(), CalendarEvent.SyncStatus.syncStatusDeleted.ordinal());
        Cursor reminCursor = db.rawQuery(reminSql, new String[]{"aunt"});
        if (reminCursor != null) {
            if (reminCursor.moveToFirst()) {
                remin = reminCursor.getLong(reminCursor.getColumnIndexOrThrow("startTime"));
            }
            reminCursor.close();
        }
        if (remin != 0) {
            updateRemindTime(remin, 0);
        }
    }

    /**
     * Returns a weighted average span length in whole days from the newest six non-deleted rows
     * starting at or before date, newest first. The weights are 3, 5, 7, 9, 11 and 13, so the
     * newest row counts least. For durations of 4 and 6 days: (4·3 + 6·5) / 8 = 42 / 8 = 5.
     */
    public int getAverageCycle(DDate date) {
        int days = 1;
        int addDays = 0;
        int totalDays = 0;
        String sql = "select endTime-startTime from feedEntry where syncStatus!=%d and templet=? and startTime<=%d order by startTime desc limit 6";
        sql = String.format(sql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), date.dateToLong());
        Cursor cursor = db.rawQuery(sql, new String[]{"aunt"});
        ArrayList<Long> entriesDuration = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    entriesDuration.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // weighted average of up to six period lengths in days
        for (int i = 0; i < entriesDuration.size(); i++) {
            // The SQL limit already caps the list at six rows.
            if (i == 6) {
                break;
            }
            if (entriesDuration.get(i) == 0) {
                // A row whose start equals its end counts as four days (345600 seconds).
                entriesDuration.set(i, (long) 3600 * 24 * 4);
            }
            days += 2;
            // Each duration is cut to whole days before weighting, so 4 days and 20 hours counts
            // as 4.
            totalDays += (int) (entriesDuration.get(i) / (3600 * 24)) * days;
            addDays += days;
        }
        // Also reached when every duration rounds down to 0 days, which gives the same 5 as no
        // rows at all.
        if (totalDays != 0) {
            return totalDays / addDays;
        }
        return 5;
    }

    /**
     * Returns the Integer day marks from buildMonthMarks, not the entries. Stored rows come first:
     * those starting in the month as start entries, then those only ending in it. Forecast entries
     * are added last.
     */
    public ArrayList getMonthEntries(DDate date) {
        ArrayList<CalendarEntry> allEnrty = new ArrayList<>();
        DDate startDay = new DDate();
        DDate endDay = new DDate();
        startDay.setDateTime(date.year, date.month, 1, 0, 0, 0);
        // The range runs from the 1st at 00:00 to the last day at 00:00, both inclusive.
        endDay.setDateTime(date.year, date.month, date.daysInMonth(), 0, 0, 0);
        String startStr = "select * from feedEntry where syncStatus!=%d and  templet=? and startTime>=%d and startTime<=%d";
        startStr = String.format(startStr,
                CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
                startDay.dateToLong(), endDay.dateToLong());
        Cursor everyDayCursor = db.rawQuery(startStr, new String[]{"aunt"});
        // all entries that start in this month
        everyDayCursor.moveToFirst();
        while (!everyDayCursor.isAfterLast()) {
            CalendarEntry ent = new CalendarEntry();
            ent.setStart(true);
            ent.setForecast(false);
            // The ids are kept so the second query can exclude these rows.
            ent.setEntryDBId(everyDayCursor.getInt(everyDayCursor.getColumnIndexOrThrow("entryDBId")));
            DDate.now();
            ent.setDate(DDate.longToDate(everyDayCursor.getLong(everyDayCursor.getColumnIndexOrThrow("startTime"))));
            // The cast applies to the time difference, and the division then truncates to whole
            // days. A span of 4 days and 2 hours gives 4.
            ent.setDuration((int) (everyDayCursor.getLong(everyDayCursor.getColumnIndexOrThrow("endTime")) - everyDayCursor.getLong(everyDayCursor.getColumnIndexOrThrow("startTime"))) / (3600 * 24));
            ent.setRemindDays(everyDayCursor.getInt(everyDayCursor.getColumnIndexOrThrow("remindTime")));
            allEnrty.add(ent);
            everyDayCursor.moveToNext();
        }
        everyDayCursor.close();
        // all other entries that end in this month
        String allEndStr = "select * from feedEntry where syncStatus!=%d and  templet=?";
        for (int i = 0; i < allEnrty.size(); i++) {
            // Each id adds "and entryDBId != n", so a row that both starts and ends in the month
            // appears once, as a start.
            allEndStr += " and entryDBId !=" + allEnrty.get(i).getEntryDBId();
        }
        allEndStr += " and endTime>=%d and endTime<=%d";
        allEndStr = String.format(allEndStr, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
                startDay.dateToLong(), endDay.dateToLong());
        everyDayCursor = db.rawQuery(allEndStr, new String[]{"aunt"});
        if (everyDayCursor.moveToFirst()) {
            do {
                CalendarEntry ent = new CalendarEntry();
                ent.setStart(false);
                ent.setForecast(false);
                ent.setEntryDBId(everyDayCursor.getInt(everyDayCursor.getColumnIndexOrThrow("entryDBId")));
                // Dated at its end day, so buildMonthMarks fills the month from the 1st up to that
                // day.
                ent.setDate(DDate.longToDate(everyDayCursor.getLong(everyDayCursor.getColumnIndexOrThrow("endTime"))));
                ent.setDuration((int) (everyDayCursor.getLong(everyDayCursor.getColumnIndexOrThrow("endTime")) - everyDayCursor.getLong(everyDayCursor.getColumnIndexOrThrow("startTime"))) / (3600 * 24));
                ent.setRemindDays(everyDayCursor.getInt(everyDayCursor.getColumnIndexOrThrow("remindTime")));
                allEnrty.add(ent);
            } while (everyDayCursor.moveToNext());
        }
        everyDayCursor.close();
        // add generated forecast entries
        DDate lastDay = getLatestStartDate();
        if (lastDay == null) {
            return buildMonthMarks(date, allEnrty);
        } else {
            int thisRemin = getAverageRemindDays(lastDay);
            int thisCycle = getAverageCycle(lastDay);
            ArrayList<CalendarEntry> newPlug = new ArrayList<>();
            long remin = startDay.dateToLong();
            long end = endDay.dateToLong();
            long lasttime = lastDay.dateToLong();
            // Walks the month one day at a time and adds a forecast start on each day that is a
            // positive whole multiple of thisRemin days after the latest start.
            while (remin <= end) {
                long line = (remin - lasttime);
                if (line != 0 && (line / (3600 * 24)) % thisRemin == 0 && line > 0) {
                    CalendarEntry lifePlug = new CalendarEntry();
                    lifePlug.setStart(true);
                    lifePlug.setForecast(true);
                    lifePlug.setDate(DDate.longToDate(remin));
                    lifePlug.setRemindDays(thisRemin);
                    lifePlug.setDuration(thisCycle);
                    newPlug.add(lifePlug);
                }
                remin += ((3600 * 24));
            }
            // The backward pass starts at the first forecast start, or at the last day of the
            // month if there is none, and adds a forecast end on each day whose date minus
            // thisCycle days is a forecast start. With the latest start at day 0, gap 28 and
            // duration 5, a month spanning days 30 to 60 gets a start at day 56 and an end at day
            // 33, since 33 − 5 = 28.
            remin = newPlug.size() > 0 ? newPlug.get(0).getDate().copy().dateToLong() : endDay.copy().dateToLong();
            // With a zero duration the walk starts at the 1st, so it checks that single day.
            remin = thisCycle == 0 ? startDay.copy().dateToLong() : remin;
            while (remin >= startDay.dateToLong()) {
                long line = (remin - thisCycle * 86400);
                // An end whose start would be the latest stored start itself ends the walk.
                if (line - lasttime == 0) {
                    break;
                }
                if ((line - lasttime) / (3600 * 24) % thisRemin == 0 && line - lasttime > 0) {
                    CalendarEntry lifePlug = new CalendarEntry();
                    lifePlug.setStart(false);
                    lifePlug.setForecast(true);
                    lifePlug.setDate(DDate.longToDate(remin));
                    lifePlug.setRemindDays(thisRemin);
                    lifePlug.setDuration(thisCycle);
                    newPlug.add(lifePlug);
                }
                remin -= (3600 * 24);
            }
            // Forecasts are appended after stored entries, so where spans overlap, buildMonthMarks
            // writes their marks last.
            int count = newPlug.size();
            for (int i = 0; i < count; i++) {
                allEnrty.add(newPlug.get(i));
            }
            return buildMonthMarks(date, allEnrty);
        }
    }

    /**
     * Uses the same newest-first weights 3, 5, 7, 9, 11 and 13 as getAverageCycle, applied to
     * remindTime. For gaps of 30 and 26: (90 + 130) / 8 = 27. Zero values keep their full weight
     * here, and 28 is returned when the total is 0.
     */
    public int getAverageRemindDays(DDate date) {
        int days = 1;
        int addDays = 0;
        int totalDays = 0;
        String sql = "select remindTime from feedEntry where syncStatus!=%d and templet=? and startTime<=%d order by startTime desc limit 6";
        sql = String.format(sql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), date.dateToLong());
        Cursor cursor = db.rawQuery(sql, new String[]{"aunt"});
        ArrayList<Integer> entriesRemindDuration = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    entriesRemindDuration.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // weighted average of up to six cycle lengths in days
        for (int i = 0; i < entriesRemindDuration.size(); i++) {
            if (i == 6) {
                break;
            }
            days += 2;
            totalDays += (entriesRemindDuration.get(i)) * days;
            addDays += days;
        }
        if (totalDays != 0) {
            return totalDays / addDays;
        }
        return 28;
    }

    /**
     * Returns one code per day of date's month, at index day − 1. With no entries every day is -1.
     * Otherwise every day starts at 3, and each entry overwrites days in list order.
     */
    public ArrayList buildMonthMarks(DDate date, ArrayList<CalendarEntry> moonCycles) {
        final int MONTH_MARK_NODATA = -1;
        final int MONTH_MARK_NORMAL_LIFE = 0;
        final int MONTH_MARK_NORMAL_ENTRY = 1;
        final int MONTH_MARK_FORECAST = 2;
        final int MONTH_MARK_ENTRY_FINISHED = 3;

        ArrayList<Integer> monthMark = new ArrayList<>();
        int daterulerDays = date.daysInMonth();
        int entryCount = moonCycles.size();

        if (entryCount == 0) {
            for (int i = 1; i <= daterulerDays; i++) {
                monthMark.add(i - 1, MONTH_MARK_NODATA);
            }
        } else {
            for (int i = 1; i <= daterulerDays; i++) {
                monthMark.add(i - 1, MONTH_MARK_ENTRY_FINISHED);
            }
            ArrayList<Integer> isStart = new ArrayList<>();
            for (int i = 0; i < entryCount; i++) {
                boolean isFuture = moonCycles.get(i).isForecast();
                int ud = isFuture ? MONTH_MARK_NORMAL_LIFE : MONTH_MARK_NORMAL_ENTRY;
                // An end entry has its start in an earlier month, so every day from the 1st
                // through its date gets the entry's mark.
                if (!moonCycles.get(i).isStart()) {
                    int startDay = moonCycles.get(i).getDate().day;
                    for (int j = 0; j < startDay; j++) {
                        monthMark.set(j, ud);
                    }
                } else {
                    int startDay = moonCycles.get(i).getDate().day;
                    // The span is inclusive: a start on the 10th with duration 4 marks the 10th
                    // through the 14th, and it is cut at the month's last day.
                    int endDay = (moonCycles.get(i).getDate().day + moonCycles.get(i).getDuration());
                    int count = monthMark.size();
                    date.copy();
                    int k = i;
                    while (startDay <= endDay && startDay <= count) {
                        if (isFuture) {
                            monthMark.set(startDay - 1, MONTH_MARK_NORMAL_LIFE);
                        } else {
                            DDate thisDate = date.copy();
                            thisDate.day = startDay;
                            // Stored days get 0 when DDate.now().dateInterval(thatDay) is above 1,
                            // and 1 otherwise.
                            if (DDate.now().dateInterval(thisDate) > 1) {
                                monthMark.set(startDay - 1, MONTH_MARK_NORMAL_LIFE);
                            } else {
                                monthMark.set(startDay - 1, MONTH_MARK_NORMAL_ENTRY);
                            }
                        }
                        // k equals i only on the first pass, so only the first marked day of each
                        // start entry is recorded.
                        if (k == i) {
                            isStart.add(startDay - 1);
                        }
                        k++;
                        startDay++;
                    }
                }
            }

            // mark up to ten free days before each period start as forecast
            for (int i = 0; i < isStart.size(); i++) {
                int stop = 0;
                int start = 0;
                // Counts the unmarked days directly before the start, stopping at a day marked 0
                // or 1. stop is the number of those days and start is the lowest index reached.
                int lastStart = isStart.get(i) - 1;
                for (int j = lastStart; j >= 0; j--) {
                    if ((monthMark.get(j) == MONTH_MARK_NORMAL_ENTRY) ||
                            (monthMark.get(j) == MONTH_MARK_NORMAL_LIFE)) {
                        break;
                    } else {
                        start = j;
                    }
                    stop++;
                }

                int span = lastStart;
                // A run of fewer than ten days that reaches the 1st gets no forecast. A run
                // blocked within nine days is filled completely from the day before the start. A
                // run longer than nine days is marked from ten days before the start going back: a
                // start on the 25th with days 1 to 24 free marks the 15th back to the 6th.
                if (start == 0 && stop < 10) {
                    span = -1;
                } else if (stop > 9) {
                    span = isStart.get(i) - 10;
                }
                int count = 0;
                for (int j = span; j > -1; j--) {
                    if (count < 10) {
                        if ((monthMark.get(j) == MONTH_MARK_NORMAL_ENTRY) ||
                                (monthMark.get(j) == MONTH_MARK_NORMAL_LIFE)) {
                            break;
                        } else {
                            monthMark.set(j, MONTH_MARK_FORECAST);
                        }
                    }
                    count++;
                }
            }
        }
        return monthMark;
    }

    /**
     * Returns null when no non-deleted row exists.
     */
    public DDate getLatestStartDate() {
        DDate date = null;
        String sql = "select startTime from feedEntry where syncStatus!=%d and  templet=? order by startTime desc limit 1";
        sql = String.format(sql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal());

        Cursor cursor = db.rawQuery(sql, new String[]{"aunt"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                date = DDate.longToDate(cursor.getLong(0));
            }
            cursor.close();
        }
        return date;
    }

    public boolean hasEntries() {
        int count = 0;
        String sql = "select count(*) from feedEntry where syncStatus!=? and templet=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CalendarEvent.SyncStatus.syncStatusDeleted.ordinal()), "aunt"});
        if (cursor != null) {
            if (cursor.moveToFirst()) count = cursor.getInt(0);
            cursor.close();
        }
        return count > 0;
    }

    public boolean isInCycleLimit(DDate date, boolean after) {
        // The search and the day arithmetic below use date after this conversion.
        date.localdateToUTC(date);
        long tartime = 0;
        long endTime = 0;
        String cycloSql = "select * from feedEntry where  templet=? and syncStatus!=%d and ";
        cycloSql += after ? "startTime>=%d " : "startTime<=%d ";
        cycloSql += "order by startTime ";
        cycloSql += after ? "" : "DESC";
        cycloSql = String.format(cycloSql + " limit 1",
                CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), date.dateToLong());
        Cursor cycleCursor = db.rawQuery(cycloSql, new String[]{"aunt"});
        if (cycleCursor != null) {
            if (cycleCursor.moveToFirst()) {
                tartime = cycleCursor.getLong(cycleCursor.getColumnIndexOrThrow("startTime"));
                endTime = cycleCursor.getLong(cycleCursor.getColumnIndexOrThrow("endTime"));
            }
            cycleCursor.close();
        }
        // With no row in the chosen direction, the date is never within the limit.
        if (tartime == 0 || endTime == 0) {
            return false;
        } else {
            long cycle = 0;
            cycle = endTime - tartime;
            // A row whose start equals its end always counts as within the limit.
            if (cycle == 0) {
                return true;
            }
            // The span counts inclusive days, so a row from day 0 to day 4 gives 5. Spans of 15
            // days or more are never within the limit.
            int baby_days = (int) (cycle / (3600 * 24) + 1);
            if (baby_days >= 15) {
                return false;
            }
            if (after) {
                // The span's days plus the gap from date to the row's start must stay at most 15.
                // A 5-day row starting 3 days after date gives 8, which is within the limit.
                if (baby_days + (int) ((tartime - date.dateToLong()) / (3600 * 24))
                        <= 15) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // The same test going backward uses the gap from the row's end to date.
                if (baby_days + (int) ((date.dateToLong() - endTime) / (3600 * 24))
                        <= 15) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Moves the start or end of the entry covering date to date itself. Every non-deleted period
     * row with the old boundary value is updated.
     */
    public void updateBoundary(DDate date, boolean isStart) {

        date.localdateToUTC(date);
        long boundTime = 0;
        // The first covering row the unordered query returns supplies the old boundary value.
        String findSql = "select * from feedEntry where  templet=? and syncStatus!=?  and startTime <= ?  and ?<=endTime";
        Cursor findCursor = db.rawQuery(findSql, new String[]{"aunt", String.valueOf(CalendarEvent.SyncStatus.syncStatusDeleted.ordinal()),
                String.valueOf(date.dateToLong()), String.valueOf(date.dateToLong())});
        if (findCursor != null) {
            if (findCursor.moveToFirst()) {
                boundTime = isStart ? findCursor.getLong(findCursor.getColumnIndexOrThrow("startTime"))
                        : findCursor.getLong(findCursor.getColumnIndexOrThrow("endTime"));
            }
            findCursor.close();
        }
        // Nothing changes when no non-deleted row covers the date.
        if (boundTime == 0) {
            return;
        }
        String sql = "update feedEntry set ";
        sql += isStart ? "startTime= " : "endTime= ";
        sql += "%d where templet=? and syncStatus!=%d and ";
        sql += isStart ? "startTime= " : "endTime= ";
        sql = String.format(sql + "%d", date.dateToLong(),
                CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), boundTime);
        db.execSQL(sql, new String[]{"aunt"});
    }

    /**
     * Writes two remindTime values: the row at startTime gets its gap to the next start, and the
     * previous row gets its gap to startTime.
     */
    public void updateRemindTime(long startTime, int remin) {
        int add = 0;
        if (remin == 0) {
            remin = 28;
        }
        String nextSql = "select startTime,remindTime from feedEntry where  templet=? and syncStatus!=%d and startTime>%d ";
        nextSql += " order by startTime ";
        nextSql += " limit 1 ";
        nextSql = String.format(nextSql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
                startTime);

        Cursor c = db.rawQuery(nextSql, new String[]{"aunt"});
        long tartime = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                tartime = c.getLong(c.getColumnIndexOrThrow("startTime"));
                // When a next row exists, its own remindTime replaces the value passed in.
                remin = c.getInt(c.getColumnIndexOrThrow("remindTime"));
            }
            c.close();
        }
        if (tartime != 0) {
            add = (int) ((tartime - startTime) / (24 * 3600));
            // If the next row's remindTime already equals the gap, the row at startTime is left
            // unchanged.
            if (remin != add) {
                // Gaps outside 15 to 50 days are stored as 28, so a gap of 12 or of 60 is written
                // as 28.
                if (add > 50 || add < 15) {
                    add = 28;
                }
                String sql = "update feedEntry set remindTime=%d where  templet=? and syncStatus!=%d and startTime=%d";
                sql = String.format(sql, add, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), startTime);
                db.execSQL(sql, new String[]{"aunt"});
            }
        }
        String prevSql = "select startTime from feedEntry where  templet=? and syncStatus!=%d and startTime<%d ";
        prevSql += " order by startTime desc";
        prevSql += " limit 1 ";
        prevSql = String.format(prevSql, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
                startTime);
        Cursor preCursor = db.rawQuery(prevSql, new String[]{"aunt"});
        long prevTime = 0;
        if (preCursor != null) {
            if (preCursor.moveToFirst()) {
                prevTime = preCursor.getLong(preCursor.getColumnIndexOrThrow("startTime"));
            }
            preCursor.close();
        }
        if (prevTime != 0) {
            add = (int) ((startTime - prevTime) / (3600 * 24));
            // This branch has only the upper bound: a gap of 12 stays 12, while 60 becomes 28.
            add = add > 50 ? 28 : add;
            String sql = "update feedEntry set remindTime=%d where  templet=? and syncStatus!=%d and startTime==%d";
            sql = String.format(sql, add, CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(), prevTime);
            db.execSQL(sql, new String[]{"aunt"});
        }
    }

    /**
     * All non-deleted period rows, by start (SplashAdActivity shows no ad while today lies in one).
     */
    public ArrayList<CalendarEvent> getAll() {
        ArrayList<CalendarEvent> all = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from feedEntry where syncStatus!=? and templet=? order by startTime",
                new String[]{String.valueOf(CalendarEvent.SyncStatus.syncStatusDeleted.ordinal()), "aunt"});
        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext visits every row, and
            // fromCursor reads the current one.
            while (cursor.moveToNext()) {
                all.add(CalendarEvent.fromCursor(cursor));
            }
            cursor.close();
        }
        return all;
    }
}
