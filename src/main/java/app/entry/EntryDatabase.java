/*
 * Stores calendar entries, their attachments, feeds and contacts in one SQLite database, and
 * expands repeating entries into dated occurrences for a date window. onCreate and onUpgrade both
 * call createTables, which only adds missing tables and the externalinfo column. Writes go through
 * saveEntry, which updates by entryDBId or inserts and then reads back the new id. removeEntry
 * either deletes a row that was never synced or marks it deleted, and markAndSaveEntry flags
 * synced rows for upload. Reads go through queryEntries, which takes non-repeating rows straight
 * from SQL, expands repeating rows through collectRepeatEntries and addRepeatOccurrences against
 * solar or lunar DateKey values, and then merges, sorts and trims the list. A context other than
 * null or "main" keeps only the first occurrence from today of each repeating entry.
 */
package app.entry;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;

import model.CalendarEvent;
import model.EntryList;
import me.iweek.rili.plugs.aunt.FeedEntryStore;

public class EntryDatabase extends SQLiteOpenHelper {
    /**
     * Built by getEntryStore on its first call and reused afterwards; appendStore below follows
     * the same lazy rule through appends().
     */
    private FeedEntryStore entryStore =null;
    private AppendStore appendStore = null;
    
   

    public EntryDatabase(Context context) {
        // When the stored file has a lower version than 4, SQLiteOpenHelper calls onUpgrade
        // instead of onCreate.
        super(context, "entryDatabase.db", null , 4);
       
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }
    
    
    /**
     * Each table is created only when hasTable does not find it, so this runs on a new file and on
     * an old one alike. On an existing feedEntry table the only schema change it makes is adding
     * the externalinfo column.
     */
    private static void createTables(SQLiteDatabase db) {
        SQLiteStatement statement = null;

        if (!EntryDatabase.hasTable("feedList", db)) {
            String dbSql = "CREATE TABLE IF NOT EXISTS feedList (feedDBId INTEGER PRIMARY KEY autoincrement,"
                    + "feedId CHAR(100),"
                    + "externalInfo CHAR(1000),"
                    + "isSubscription bool, isOpen bool,"
                    + "createDate int64,lastModify int64"
                    + ")";
            statement = db.compileStatement(dbSql);
            statement.execute();
        }
        if (!EntryDatabase.hasTable("feedEntry", db)) {
            String dbSql = "create table if not exists feedEntry("
                    + "entryDBId INTEGER PRIMARY KEY autoincrement,"
                    + "feedDBId INTEGER,"
                    + "entryId varchar(255),"
                    + "title varchar(1000),"
                    + "remindTime int64,"
                    + "updateTime int64,"
                    + "startTime int64,"
                    + "endTime int64,"
                    + "dateType int,"
                    + "isFullDay int,"
                    + "repeatType int,"
                    + "syncStatus int,"
                    + "publishTime int64,"
                    + "templet CHAR(100)," + "externalinfo VARCHAR(512)"
                    + ")";
            statement = db.compileStatement(dbSql);
            statement.execute();

        } else {
            // An older feedEntry table without externalinfo gets the column here, because
            // saveEntry always writes externalinfo and would fail on a table that lacks it.
            if (!EntryDatabase.hasColumn(db, "feedEntry", "externalinfo")) {
                db.execSQL("ALTER TABLE feedEntry ADD externalinfo VARCHAR(512)");
            }
        }
        if (!EntryDatabase.hasTable("append", db)) {
            String dbSql = "create table if not exists append ("
                    + "syncImageStatus int,"
                    + " fileSize int64, appendName varchar(255),"
                    + "entrydbId INTEGER," + "appendId varchar(255),"
                    + "appendUrl varchar(255)," + "entryId varchar(255),"
                    + "syncStatus int," + "fileType varchar(255)" + ")";
            statement = db.compileStatement(dbSql);
            statement.execute();
        }

        if (!EntryDatabase.hasTable("contactInfo", db)) {
            String dbSql = "create table if not exists contactInfo("
                    + "id INTEGER PRIMARY KEY autoincrement," + "personId int,"
                    + "name varchar(255)," + "birthday int64,"
                    + "phones varchar(255)," + "emails varchar(255),"
                    + "dateType int," + "type int," + "uploadStatus int,"
                    + "entryDbId int," + "entryId varchar(255),"
                    + "note varchar(255),pinyin varchar(255) " + ")";
            statement = db.compileStatement(dbSql);
            statement.execute();
        }
        if (statement != null) statement.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps every existing row. Only missing tables and the externalinfo column are
        // added; no other column is altered or dropped.
        createTables(db);
    }
    public FeedEntryStore getEntryStore(){
    	if (entryStore==null) {
			entryStore=new FeedEntryStore(this);
		}
    	return entryStore;
    }

    /** The attachments of the entries (table append). */
    public AppendStore appends() {
        if (appendStore == null) {
            appendStore = new AppendStore(this);
        }
        return appendStore;
    }
    
    /**
     * Returns the int in the given column of the last row that the feedDBId select returns, or -1
     * when the feed has no row. saveEntry uses it to read back the id of a row it has just
     * inserted.
     */
    private int queryLastIntByFeedId(String table,String column,int feedDBId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                String.format(
                        "select %s from %s where feedDBId = %d ",column,table,  feedDBId),
                null);
        int result = -1;
        if (cursor != null) {
            if (cursor.moveToLast()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Removes every attachment row whose stored syncStatus equals the ordinal of syncStatusSynced;
     * rows with any other status are kept.
     */
    public void deleteSyncedAppends() {

        String sql = String
                .format("delete from append where  syncStatus==%d",
                        CalendarEvent.SyncStatus.syncStatusSynced.ordinal());
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);

    }

    public void deleteSyncedEntriesOfFeed( int feedDbId) {
        // A zero feed id is rejected with java.lang.Error rather than an Exception, so ordinary
        // catch (Exception) blocks around callers do not catch it.
        if (feedDbId == 0) {
            throw new Error("entry feedDBId is null!");
        }
        String sql = String
                .format("delete from feedEntry where feedDBId = %d  and syncStatus==%d",
                        feedDbId,
                        CalendarEvent.SyncStatus.syncStatusSynced.ordinal());
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);

    }

    /**
     * Both ids must match, so an entryDBId from another feed deletes nothing.
     */
    public void deleteEntryByDbId(int entryDbId,  int feedDbId) {
        if (feedDbId == 0) {
            throw new Error("entry feedDBId is null!");
        }
        String sql = String.format("delete from feedEntry  where entryDBId=%d and feedDBId = %d",
                        entryDbId,feedDbId);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);

    }
    
    public void deleteEntryByEntryId(String id,  int feedDbId) {
        if (feedDbId == 0) {
            throw new Error("entry feedDBId is null!");
        }
        // The entry id is bound as a parameter, so quotes in it need no escaping, unlike the
        // formatted queries elsewhere.
        String sql = "delete from feedEntry where entryId=? and feedDBId = ?";
        
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql,
        		new Object[]{id,feedDbId }
        		);
    }
    
    /**
     * An entry that was never synced (syncStatusNone) is removed from the table. Any other entry
     * stays as a row marked syncStatusDeleted, which the count and query methods treat as deleted,
     * and countUnsyncedEntries still counts it.
     */
    public void removeEntry(CalendarEvent e){
    	if (e.syncStatus==CalendarEvent.SyncStatus.syncStatusNone) {
    		deleteEntryByDbId(e.entryDbId, e.feedDbId);
		}else {
			e.syncStatus=CalendarEvent.SyncStatus.syncStatusDeleted;
			saveEntry(e);
		}
    }


    /**
     * Searches all feeds and returns the highest entryDBId carrying this entryId, or -1 when none
     * has it.
     */
    public int findEntryDbIdByEntryId(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select entryDBId from feedEntry where entryId=? order by entryDBId DESC limit 1";
        
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        int result = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }
    

   
    /**
     * Counts the feed's rows that are not marked deleted, including rows not yet synced.
     */
    public int countActiveEntries(int feedDbId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( String.format(
                        "select count(*) from feedEntry where feedDBId==%d and syncStatus!=%d",
                       feedDbId,
                        CalendarEvent.SyncStatus.syncStatusDeleted.ordinal()),
                null);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * Counts rows waiting to go to the server: edited ones (syncStatusNeedUpload) and ones marked
     * deleted. Rows still in syncStatusNone are not counted here.
     */
    public int countUnsyncedEntries(int feedDbId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                String.format(
                        "select count(*) from feedEntry where feedDBId==%d and (syncStatus==%d or syncStatus==%d)",
                        feedDbId,
                        CalendarEvent.SyncStatus.syncStatusNeedUpload.ordinal(),
                        CalendarEvent.SyncStatus.syncStatusDeleted.ordinal()

                ), null);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Counts every row of the feed whose status is anything other than syncStatusSynced, so it
     * also covers syncStatusNone rows that countUnsyncedEntries leaves out.
     */
    public int countNotSynced( int feedDbId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        String.format(

                                "select count(*) from feedEntry where feedDBId==%d and syncStatus!=%d",
                                feedDbId,
                                CalendarEvent.SyncStatus.syncStatusSynced
                                        .ordinal()), null);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }


    
    /**
     * Non-repeating rows are read first, already ordered and limited in SQL; repeating rows are
     * then expanded into occurrences and appended. The merged list is sorted only when some
     * repeating entry reported a match, then cut to limit. A limit of 0 or less means no limit.
     */
    public synchronized EntryList queryEntries(DDate startDate,
			DDate endDate, int limit, List feedList, List excludedTemplets,
			boolean isIncludWeekly, String context) {
		EntryList entryList = new EntryList();
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "";
		// For feedList [3, 5] the loop builds " feedDBId=3 or feedDBId=5", wrapped in parentheses
		// so the OR does not bind with the other conditions.
		if (feedList != null && feedList.size() > 0) {
			String feedWhere = "";
			for (int i = 0; i < feedList.size(); i++) {
				if (feedWhere.length() > 0) {
					feedWhere += " or";
				}
				// Each element must be an Integer, since anything else fails the cast with a
				// ClassCastException.
				feedWhere += String.format(" feedDBId=%d", (Integer) feedList.get(i));
			}
			where += String.format(" (%s) ", feedWhere);
		}

		if (excludedTemplets != null && excludedTemplets.size() > 0) {
			String templetWhere = "";
			for (int i = 0; i < excludedTemplets.size(); i++) {
				if (templetWhere.length() > 0) {
					templetWhere += " and";
				}
				// quotes are doubled so the value stays inside the SQL string literal
				templetWhere += String.format(" templet != '%s' ",
						String.valueOf(excludedTemplets.get(i)).replace("'", "''"));
			}
			where += String.format(where.length() > 0 ? " and  (%s) "
					: " (%s) ", templetWhere);
		}
		this.addNonRepeatEntries(db, entryList, startDate, endDate, limit,
				where, isIncludWeekly, context);
		// Non-repeating rows already come back in startTime order, so sorting is needed only after
		// repeating occurrences have been appended.
		if (this.collectRepeatEntries(db, entryList, startDate, endDate, where,
				isIncludWeekly, context)) {
			entryList.sortEntries();
		}

		// Trimming from the end keeps the earliest entries. The SQL limit in addNonRepeatEntries
		// does not bound the repeating occurrences, so the list can still be longer than limit
		// here.
		if (limit > 0) {
			if (entryList.size() > limit) {
				for (int i = entryList.size() - 1; i >= limit; i--)
					entryList.remove(i);
			}
		}

		return entryList;
	}
    
    /** The entries of feed feedDbId from start on (ten years ahead), with repeats as queryEntries lists them for context. */
    public EntryList query(DDate start, int feedDbId, String context) {
        // The window runs from start to the same date ten years later, with no limit and no
        // templet exclusion.
        DDate end = start.copy();
        end.year += 10;
        List<Integer> feeds = new ArrayList<>();
        feeds.add(feedDbId);
        return queryEntries(start, end, 0, feeds, null, false, context);
    }

    /**
     * Returns the column of the row with the highest feedDBId in the table, or -1 when the table
     * is empty. The table must have a feedDBId column, or rawQuery throws an SQLiteException.
     */
    public int queryMaxIntColumn(String table,String column) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                String.format(
                        "select %s from %s order by feedDBId DESC limit 1 ",column,table),
                null);
        int result = -1;
        if (cursor != null) {
            if (cursor.moveToLast()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * Appends rows with repeatType none that are not deleted, ordered by startTime, with the extra
     * where clause and the limit applied in SQL. Rows with templet "aunt" or "daysmatter" are left
     * out here only, not in the repeating queries. A null context counts as an empty string.
     */
    public void addNonRepeatEntries(SQLiteDatabase db, EntryList entryList ,
			 DDate startDate, DDate endDate, int limit, String where,
			boolean isIncludWeekly, String context) {
		String start = "";
		if (context == null)
			context = "";
		// The "note" context ignores the date window entirely. Otherwise isIncludWeekly selects
		// overlap instead of start-in-window; an entry without length (its end is its start)
		// overlaps the window it starts at, as in addRepeatOccurrences.
		if (!context.equals("note")) {
			start = String
					.format(isIncludWeekly ? " and  (endTime>%1$d or startTime=%1$d) and startTime<%2$d"
							: " and startTime >=%d and startTime<%d",
							startDate.dateToLong(), endDate.dateToLong());
		}

		String sql = String
				.format("select * from feedEntry where repeatType=%d %s and syncStatus!=%d %s and templet!='aunt' and templet !='daysmatter' order by startTime %s",
						CalendarEvent.RepeatType.repeatTypeNone.ordinal(),
						start,
						CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
						(where != null && where.length() > 0 ? " and " + where
								: ""), limit > 0 ? String.format("limit %d",
								limit) : "");

		// Each row becomes a CalendarEvent through CalendarEvent.fromCursor and is appended in
		// cursor order, so the list keeps startTime order.
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				CalendarEvent event = null;
				do {
					event = CalendarEvent.fromCursor(cursor);
					entryList.add(event);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}  

    /**
     * Collects the occurrences of the repeating entries of one feed from today
     * up to one year ahead, keeping only the next occurrence of each entry.
     */
    public EntryList queryRemindRepeatEntries(int feedDbId, String templet) {
		// The window starts at today's start of day and ends one year later. The query keeps
		// repeating rows of the feed that are not deleted and start before that end, optionally
		// only those with the given templet, quote-escaped.
		SQLiteDatabase db = this.getWritableDatabase();
		EntryList entryList = new EntryList();
		DDate startDate = DDate.now().startOfDay();
		DDate endDate = DDate.now().startOfDay();
		endDate.year++;
		String sql = String
				.format("select * from feedEntry where repeatType!=%d and startTime<%d and syncStatus!=%d %s %s ",
						CalendarEvent.RepeatType.repeatTypeNone.ordinal(),
						endDate.dateToLong(),
						CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
						" and (feedDBId=" + feedDbId + ")",
						templet != null ? " and (templet = '"
								+ templet.replace("'", "''") + "')" : "");

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			// Window bounds are built once in both calendars, so each entry can compare against
			// the pair that matches its own calendar.
			DateKey searchLunarStart = new DateKey();
			DateKey searchStart = new DateKey();
			DateKey searchLunarEnd = new DateKey();
			DateKey searchEnd = new DateKey();
			searchLunarStart.setFromDate(startDate, true);
			searchStart.setFromDate(startDate, false);
			searchEnd.setFromDate(endDate, false);
			searchLunarEnd.setFromDate(endDate, true);
			DateKey lunarYearEnd = new DateKey();
			// lunarFrom is endDate minus one year, i.e. today's start. Its lunar date moves to the
			// next lunar year, and its month index goes up by one when it lies after that year's
			// leap month, so it names the same month. Converted back, lunarEndDate is one lunar
			// year after today.
			DDate lunarFrom = endDate.copy();
			lunarFrom.year--;
			// end of the range for lunar entries: one lunar year ahead
			DLunarDate lunarEnd = lunarFrom.toLunarDate();
			int leapMonth = DLunarDate.lunarYearLeapMonth(++lunarEnd.year);
			int month = lunarEnd.month;
			if (month > leapMonth) {
				lunarEnd.month = month + 1;
			}
			DDate lunarEndDate = lunarEnd.dateToSolarDate();
			lunarYearEnd.setFromDate(lunarEndDate, true);
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
				CalendarEvent event = CalendarEvent.fromCursor(cursor);
				// Lunar entries are searched up to one lunar year ahead rather than one solar
				// year, in both the date and the key forms of the end.
				if (event.isLunar()) {
					endDate.setDate(lunarEndDate);
					searchLunarEnd = lunarYearEnd.copy();
				}
				DDate longEndDate;
				// An entry spanning days whose own end has a positive dateInterval to the window
				// end is searched up to its own end date instead.
				if (event.getStartDate().dateInterval(event.getEndDate()) != 0
						&& (longEndDate = event.getEndDate()).dateInterval(endDate) > 0) {
					DateKey longEnd = new DateKey();
					DateKey lunarLongEnd = new DateKey();
					longEnd.setFromDate(longEndDate, false);
					lunarLongEnd.setFromDate(longEndDate, true);
					// The "remind" context makes addRepeatOccurrences add at most the first
					// occurrence from today, and isWeekly false keeps the start-in-window rule.
					this.addRepeatOccurrences(event, searchLunarStart,
							lunarLongEnd, searchStart, longEnd, startDate,
							longEndDate, false, entryList, "remind");
				} else {
					this.addRepeatOccurrences(event, searchLunarStart,
							searchLunarEnd, searchStart, searchEnd, startDate,
							endDate, false, entryList, "remind");
				}
			}
			cursor.close();
		}
		return entryList;
	}
    
    /**
     * Expands every repeating, non-deleted row that starts before endDate and matches the where
     * clause. It returns true when any call to addRepeatOccurrences reported a match.
     */
    private boolean collectRepeatEntries(SQLiteDatabase db, EntryList entryList,
			 DDate startDate, DDate endDate, String where,
			boolean isIncludWeekly, String context) {
		boolean result = false;
		String sql = String
				.format("select * from feedEntry where repeatType!=%d and startTime<%d and syncStatus!=%d %s ",
						CalendarEvent.RepeatType.repeatTypeNone.ordinal(),
						endDate.dateToLong(),
						CalendarEvent.SyncStatus.syncStatusDeleted.ordinal(),
						(where != null && where.length() > 0 ? " and " + where
								: ""));

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				CalendarEvent event = null;
				DateKey searchLunarStart = new DateKey();
				DateKey searchStart = new DateKey();
				DateKey searchLunarEnd = new DateKey();
				DateKey searchEnd = new DateKey();
				searchLunarStart.setFromDate(startDate, true);
				searchStart.setFromDate(startDate, false);
				searchLunarEnd.setFromDate(endDate, true);
				searchEnd.setFromDate(endDate, false);
				do {
					event = CalendarEvent.fromCursor(cursor);
					// Entries spanning days use the same long-end choice as
					// queryRemindRepeatEntries. Entries with no length always use the plain
					// window.
					if (event.getStartDate().dateInterval(event.getEndDate()) != 0) {
						DDate longEndDate = event.getEndDate();
						if (longEndDate.dateInterval(endDate) > 0) {
							DateKey longEnd = new DateKey();
							DateKey lunarLongEnd = new DateKey();
							longEnd.setFromDate(longEndDate, false);
							lunarLongEnd.setFromDate(longEndDate, true);
							// addRepeatOccurrences is called before "|| result", so each row is
							// expanded even after an earlier row already returned true.
							result = this.addRepeatOccurrences(event,
									searchLunarStart, lunarLongEnd, searchStart,
									longEnd, startDate, longEndDate,
									isIncludWeekly, entryList, context)
									|| result;
						} else {
							result = this.addRepeatOccurrences(event,
									searchLunarStart, searchLunarEnd,
									searchStart, searchEnd, startDate, endDate,
									isIncludWeekly, entryList, context)
									|| result;
						}
					} else {
						result = this.addRepeatOccurrences(event,
								searchLunarStart, searchLunarEnd, searchStart,
								searchEnd, startDate, endDate, isIncludWeekly,
								entryList, context)
								|| result;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}  
    
    /**
     * Appends occurrences of one repeating entry that fall in the window. A true result means some
     * occurrence matched; outside "main", a matched occurrence before today sets true without
     * being added. The window is given as start and end DateKeys in both calendars plus
     * eventStartDate and eventEndDate.
     */
    private boolean addRepeatOccurrences(CalendarEvent originEvent,
			final DateKey searchLunarStart, final DateKey searchLunarEnd,
			final DateKey searchStart, final DateKey searchEnd,
			DDate eventStartDate, DDate eventEndDate, boolean isWeekly,
			EntryList entryList, String context) {
		boolean result = false;
		// Work is done on a copy whose start date is moved step by step. Each added occurrence is
		// a further copy, so the list never shares this moving instance.
		final CalendarEvent event = originEvent.copy(null);

		if (event.repeatType == CalendarEvent.RepeatType.repeatTypeNone
				.ordinal())
			return result;

		// Repeat types other than monthly and yearly step the start by repeatType itself, counted
		// in dateToLong units.
		if (event.repeatType != CalendarEvent.RepeatType.repeatTypeEveryMonth
				.ordinal()
				&& event.repeatType != CalendarEvent.RepeatType.repeatTypeEveryYear
						.ordinal()) {
			// any other repeat type is the repeat interval itself
			long repeatDate = event.getStartDate().dateToLong();
			long start = eventStartDate.dateToLong();
			long end = eventEndDate.dateToLong();
			long loopStart = repeatDate;
			if (start > repeatDate) {
				// This jumps to the first repeat at or after the window start on the entry's own
				// grid. With repeatDate 1000, start 1250 and repeatType 100, ceil(2.5) is 3, so
				// loopStart becomes 1300.
				loopStart += Math.ceil((start - repeatDate) * 1.0
						/ event.repeatType)
						* event.repeatType;
			}

			boolean excuted = false;
			int count = 0;
			while (!excuted) {
				event.setStartDate(DDate.longToDate(loopStart));
				long end_ = event.getEndDate().dateToLong();
				// With isWeekly an occurrence counts when it overlaps the window; otherwise its
				// start must lie in [start, end). An occurrence with no length exactly at the
				// window start counts in both modes.
				final boolean flag = (isWeekly ? (loopStart < end && end_ > start)
						: (start <= loopStart && end > loopStart))
						|| (loopStart == start && end_ == loopStart);
				// The loop ends at the first occurrence starting at or after the window end.
				if (loopStart >= end) {
					break;
				}
				if (loopStart >= repeatDate && flag) {

					// A null or "main" context adds every matching occurrence in the window.
					if (context == null || context.equals("main")) {
						entryList.add(event.copy(originEvent));
						++count;
						result = true;

					} else {
						// Other contexts skip occurrences before today's start of day and stop
						// after adding the first one, by setting excuted.
						final DDate day = DDate.now();
						day.second = day.minute = day.hour = 0;
						if (loopStart >= day.dateToLong()) {
							entryList.add(event.copy(originEvent));
							result = true;
							++count;
							if (count == 1) {
								excuted = !excuted;
							}
						} else {
							result = true;
						}

					}

				}
				loopStart += event.repeatType;
			}

		} else {

			// Monthly and yearly entries move a calendar date instead of adding a fixed step, and
			// use lunar fields for lunar entries. The names loopEnd and rangeEnd hold the window's
			// start and end in the entry's own calendar.
			DDate startDate = event.getStartDate().copy();
			DLunarDate lunarStart = null;
			if (event.isLunar()) {
				lunarStart = startDate.toLunarDate();
			}

			DateKey loopEnd = event.isLunar() ? searchLunarStart
					: searchStart;
			DateKey rangeEnd = event.isLunar() ? searchLunarEnd
					: searchEnd;
			long loopkey = loopEnd.toKey();
			long endKey = rangeEnd.toKey();
			DateKey repeatKey = new DateKey();

			repeatKey.setFromDate(startDate, event.isLunar());
			// repeat is the key of the entry's first date, so no occurrence earlier than the entry
			// itself is ever added.
			final long repeat = repeatKey.toKey();
			if (event.isLunar()) {
				if (event.repeatType == CalendarEvent.RepeatType.repeatTypeEveryMonth
						.ordinal()) {
					// A lunar monthly entry jumps straight to the window's lunar year and month,
					// keeping its day.
					lunarStart.month = loopEnd.month;
					lunarStart.year = loopEnd.year;
					// A month shorter than the entry's day is skipped, as in the steps below.
					while (DLunarDate.lunarMonthDaysCount(lunarStart.year, lunarStart.month) < lunarStart.day) {
						if (++lunarStart.month > DLunarDate.lunarYearMonthCount(lunarStart.year)) {
							lunarStart.month = 1;
							++lunarStart.year;
						}
					}
				} else {
					if (event.repeatType == CalendarEvent.RepeatType.repeatTypeEveryMonth
							.ordinal()) {
						if (lunarStart.month > DLunarDate
								.lunarYearLeapMonth(lunarStart.year))
							--lunarStart.month;
						lunarStart.year = loopEnd.year;
						if (lunarStart.month > DLunarDate
								.lunarYearLeapMonth(lunarStart.year))
							++lunarStart.month;
					}
				}
			} else {
				if (event.repeatType == CalendarEvent.RepeatType.repeatTypeEveryMonth
						.ordinal()) {
					// Outside "main", the month or year is moved to the window's only when it lies
					// before the current one. This keeps a later first date. A first date in a later
					// year than the window's start keeps its month.
					if (context != null && !context.equals("main")) {
						if (startDate.year <= DDate.now().year && startDate.month < DDate.now().month) {
							startDate.month = loopEnd.month;
						}
					} else if (startDate.year <= loopEnd.year) {
						startDate.month = loopEnd.month;
					}
				}
				// A solar yearly entry moves to the window's start year in "main". Elsewhere it
				// moves there only when its year is before the current year.
				if (event.repeatType == CalendarEvent.RepeatType.repeatTypeEveryYear
						.ordinal()) {
					if (context != null && !context.equals("main")) {
						if (startDate.year < DDate.now().year) {
							startDate.year = loopEnd.year;
						}
					} else {
						startDate.year = loopEnd.year;
					}
				}
			}

			int count = 0;
			while (true) {
				if (event.isLunar()) {
					// A lunar occurrence is converted to its solar date and given the time of day
					// of the entry's start.
					DDate eventDate = lunarStart.dateToSolarDate();
					eventDate.hour = startDate.hour;
					eventDate.minute = startDate.minute;
					eventDate.second = startDate.second;
					event.setStartDate(eventDate);
				} else {
					DDate eventDate = startDate.copy();
					// The day is clamped to the month length, and only on the copy. A yearly entry
					// on February 29 therefore shows on February 28 in years without that day, and
					// on the 29th again in leap years.
					eventDate.day = Math.min(
							DDate.dateDaysCountOfMonth(startDate.year,
									startDate.month), eventDate.day);
					event.setStartDate(eventDate);
				}
				DateKey dateEnd = new DateKey();
				DateKey dateStart = new DateKey();
				// Keys are built in the entry's own calendar so they compare directly with loopkey
				// and endKey from the matching window pair.
				dateEnd.setFromDate(event.getEndDate(), event.isLunar());
				dateStart.setFromDate(event.getStartDate(), event.isLunar());
				long key = dateStart.toKey();
				if (endKey <= key)
					break;
				boolean flag = false;

				if (eventEndDate != null) {
					// Same rule as the fixed-step branch: overlap when isWeekly, otherwise the
					// start must lie in [loopkey, endKey).
					flag = isWeekly ? (key < endKey && dateEnd.toKey() > loopkey)
							: (loopkey <= key && endKey > key);
				} else {
					flag = loopkey >= key && loopkey < dateEnd.toKey();
				}
				flag = flag || (key == loopkey && dateEnd.toKey() == key);

				if (flag && key >= repeat) {
					final CalendarEvent copy = event.copy(originEvent);
					if (context == null || context.equals("main")) {
						entryList.add(copy);
						// The loop goes on through the leap month itself, so no leap copy is
						// added here.
					} else {
						final DDate day = DDate.now();
						day.second = day.minute = day.hour = 0;
						// Outside "main" only occurrences from today's start onward are added, and
						// the loop breaks after the first one.
						if (copy.getStartDate().dateToLong() >= day
								.dateToLong()) {
							entryList.add(copy);

							if (copy.isLunar()) {
								DLunarDate lunar = copy.getStartDate()
										.toLunarDate();
								// When the lunar occurrence falls in the month index
								// lunarYearLeapMonth reports for its year, a second copy is added,
								// moved by that month's day count through dateDayCompute.
								if (DLunarDate.lunarYearLeapMonth(lunar.year) == lunar.month
										&& startDate.year != 1902) {

									CalendarEvent copyLeap = copy
											.copy(originEvent);
									DDate startLeap = copyLeap.getStartDate();
									startLeap.dateDayCompute(DLunarDate
											.lunarMonthDaysCount(lunar.year,
													lunar.month));
									copyLeap.setStartDate(startLeap);
									entryList.add(copyLeap);
								}
							}

							++count;
							if (count == 1) {
								break;
							}
						}
					}
					// result becomes true for any matching occurrence, including ones skipped
					// because they lie before today.
					result = true;
				}

				if (event.repeatType == CalendarEvent.RepeatType.repeatTypeEveryYear
						.ordinal()) {
					// At the leap month index, the next step stays in the same year at the
					// following index. Otherwise the year advances and the index is shifted down
					// past the old year's leap month and back up past the new one's. For example,
					// index 8 after an old leap at 6, with the new leap at 9, becomes 7.
					if (event.isLunar()) {
						final int leapMonth = DLunarDate
								.lunarYearLeapMonth(lunarStart.year);
						if (lunarStart.month == leapMonth) {
							++lunarStart.month;
						} else {
							++lunarStart.year;
							if (lunarStart.month > leapMonth) {
								--lunarStart.month;
							}
							if (lunarStart.month > DLunarDate
									.lunarYearLeapMonth(lunarStart.year)) {
								++lunarStart.month;
							}
						}
					} else {
						++startDate.year;
					}

				} else if (event.repeatType == CalendarEvent.RepeatType.repeatTypeEveryMonth
						.ordinal()) {
					// Lunar monthly steps wrap after lunarYearMonthCount months and skip any month
					// shorter than the entry's day.
					if (event.isLunar()) {
						do {
							++lunarStart.month;
							if (lunarStart.month > DLunarDate
									.lunarYearMonthCount(lunarStart.year)) {
								lunarStart.month = 1;
								++lunarStart.year;
							}
						} while (DLunarDate.lunarMonthDaysCount(
								lunarStart.year, lunarStart.month) < lunarStart.day);
					} else {

						// Months shorter than the entry's day are skipped, not clamped. An entry
						// on the 31st from January goes to March 31, then May 31, July 31 and
						// August 31.
						do {
							++startDate.month;
							if (startDate.month > 12) {
								startDate.year++;
								startDate.month = 1;
							}
						} while (DDate.dateDaysCountOfMonth(startDate.year,
								startDate.month) < startDate.day);
					}
				} else {
					break;
				}

			}
		}
		return result;
	}  

    /**
     * Writes the entry and returns its entryDBId, which is also stored back into the event.
     * syncStatus is stored as its enum ordinal and repeatType as its int, which the queries
     * compare with enum ordinals, so reordering those enums changes what existing rows mean.
     */
    public int saveEntry(CalendarEvent event) {
        if (event.feedDbId <= 0) {
            throw new Error("entry feedDBId is null!");
        }
        // An event with only a server entryId is matched to the newest local row with that id,
        // from any feed. When none exists, the lookup returns -1 and the event is inserted.
        if (event.entryDbId <= 0 && event.entryId != null&&event.entryId.length() > 0) {
            event.entryDbId = findEntryDbIdByEntryId(event.entryId);
        }

        SQLiteDatabase db = this.getWritableDatabase();
  
            // Numeric fields are formatted into the SQL, and the four text fields are bound in
            // order: entryId, title, templet, externalinfo. The row must match both entryDBId and
            // feedDBId, and its feedDBId is never changed.
            if (event.entryDbId > 0 ) {
                db.execSQL(
                        String.format(
                                "update feedEntry set remindTime=%d,startTime=%d,endTime=%d,dateType=%d,isFullDay=%d,repeatType=%d,syncStatus=%d,entryId=?,title=?,templet=?,externalinfo =? where entryDBId=%d and feedDBId = %d ",
                                event.remindTime,
                                event.getStartDate().dateToLong(),
                                event.getEndDate().dateToLong(),
                                event.dateType,
                                event.isFullDay ? 1 : 0,
                                event.repeatType,
                                event.syncStatus.ordinal(),

                                event.entryDbId,
                                event.feedDbId), new String[] { event.entryId,
                                event.title,  event.templet ,event.externalInfo});
            } else {

                // The insert sets the same fields plus feedDBId; updateTime and publishTime are
                // not written.
                db.execSQL(
                        String.format(
                        		"insert into feedEntry (remindTime,startTime,endTime,dateType,isFullDay,repeatType,syncStatus,feedDBId,entryId,title,templet,externalinfo) values(%d,%d,%d,%d,%d,%d,%d,%d,?,?,?,?)",

                                event.remindTime,
                                event.getStartDate().dateToLong(),
                                event.getEndDate().dateToLong(),
                                 
                                event.dateType,
                                event.isFullDay ? 1 : 0,
                                event.repeatType,
                                event.syncStatus.ordinal(),

                                event.feedDbId), new String[] { event.entryId,
                                		event.title,event.templet,event.externalInfo });
                
                // The new id is read back as the entryDBId of the last row the feed's select
                // returns.
                event.entryDbId = this.queryLastIntByFeedId("feedEntry", "entryDBId", event.feedDbId);
            }
       

        return event.entryDbId;
    }
    
	
	/**
	 * Only a synced entry is flagged syncStatusNeedUpload before saving. A syncStatusNone entry
	 * keeps its status, so removeEntry can still delete it outright.
	 */
	public int markAndSaveEntry(CalendarEvent event){
		if (event.syncStatus==CalendarEvent.SyncStatus.syncStatusSynced) {
			event.syncStatus=CalendarEvent.SyncStatus.syncStatusNeedUpload;
		}
		return saveEntry(event);
	}
	
	/**
	 * Returns true only when the table exists and has the column. A query with LIMIT 0 gives the
	 * column names without reading rows; getColumnIndexOrThrow throws for a missing column, and a
	 * missing table makes rawQuery throw, and both exceptions return false.
	 */
	private static boolean hasColumn(SQLiteDatabase db, String tableName,
			String columnName) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null
					&& cursor.getColumnIndexOrThrow(columnName) != -1) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return false;

	}

	/**
	 * Returns true when sqlite_master lists a table with the trimmed name. A null name returns
	 * false, and any query failure is printed and also returns false.
	 */
	public static boolean hasTable(String tableName, SQLiteDatabase db) {
		if (tableName == null) {
			return false;
		}
		boolean ret = false;
		Cursor cursor = null;
		try {
			String tableSql = "SELECT COUNT(1) AS c FROM sqlite_master WHERE type ='table' AND name ='"
					+ tableName.trim() + "' ";
			cursor = db.rawQuery(tableSql, null);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}
	


     /** A date packed as a sortable key: year, month, day and seconds of the day. */
     private static class DateKey {
		/**
		 * Holds the year, month and day in either the solar or the lunar calendar, depending on
		 * setFromDate's flag; month can be a lunar month index.
		 */
		public int year = 0;
		public int month = 0;
		public int day = 0;
		public int secondOfDay = 0;

		public DateKey copy() {
			final DateKey copy = new DateKey();
			copy.year = year;
			copy.month = month;
			copy.day = day;
			copy.secondOfDay = secondOfDay;
			return copy;
		}

		/**
		 * The lunar flag takes year, month and day from the lunar date, while secondOfDay always
		 * comes from the solar time of day.
		 */
		public void setFromDate(DDate date, boolean isLunar) {
			if (isLunar) {
				final DLunarDate lunar = date.toLunarDate();
				year = lunar.year;
				month = lunar.month;
				day = lunar.day;
			} else {
				year = date.year;
				month = date.month;
				day = date.day;
			}
			secondOfDay = date.hour * 3600 + date.minute * 60 + date.second;
			if (isLunar) {
				DLunarDate.lunarYearLeapMonth(date.year);
			}
		}

		/**
		 * secondOfDay stays below 86400, inside the 100000 slot, so keys sort like dates. For
		 * 2024-3-5 at 10:00:00 the key is 20240305 * 100000 + 36000 = 2024030536000.
		 */
		public long toKey() {
			return ((year * 10000) + (month * 100) + day) * 100000l + secondOfDay;
		}

		@Override
		public String toString() {
			// Formats as year-month-day+seconds, for example "2024-3-5+36000".
			return String.format("%d-%d-%d+%d", year, month, day, secondOfDay);
		}

	}

}
