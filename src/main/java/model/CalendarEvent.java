package model;

import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

import app.model.EntryAppend;

import me.iweek.DDate.DDate;

/**
 * One calendar entry: a row of table feedEntry (a remind, note, birthday or period entry).
 * Times are DDate values stored with dateToLong(). It is Serializable because screens hand it on
 * in the Intent extra "entry".
 */
public class CalendarEvent implements Serializable {

    /** Stored as its ordinal in feedEntry.syncStatus (and append.syncStatus). */
    public enum SyncStatus {
        syncStatusNone, syncStatusSynced, syncStatusNeedUpload, syncStatusDeleted
    }

    /**
     * Stored as its ordinal in feedEntry.repeatType: 0 none, 1 every year, 2 every month. Any
     * other repeatType value is the repeat interval in seconds (604800 is weekly).
     */
    public enum RepeatType {
        repeatTypeNone, repeatTypeEveryYear, repeatTypeEveryMonth
    }

    /** dateType values: the date is a solar (Gregorian) or a lunar date. */
    public static final int DATE_TYPE_SOLAR = 0;
    public static final int DATE_TYPE_LUNAR = 1;

    public int entryDbId = 0;
    public int feedDbId;
    public String entryId = "";
    public String title = "";
    public String templet = "";
    public String externalInfo = "";
    public long remindTime = 0;
    public int dateType = DATE_TYPE_SOLAR;
    public boolean isFullDay = false;
    public int repeatType = RepeatType.repeatTypeNone.ordinal();
    public SyncStatus syncStatus = SyncStatus.syncStatusNone;

    private DDate startDate;
    private DDate endDate;
    /** For an occurrence of a repeating entry (a copy standing for its stored entry): the stored start. */
    private DDate firstStart;
    /** The attachments while the entry is edited; they are stored in table append, not with the entry. */
    private transient List<EntryAppend> attachments;

    /** A new entry of the feed feedDbId (the feedList row it belongs to), starting and ending now. */
    public CalendarEvent(int feedDbId) {
        this.feedDbId = feedDbId;
        startDate = DDate.now();
        endDate = startDate.copy();
    }

    public static CalendarEvent fromCursor(Cursor c) {
        CalendarEvent e = new CalendarEvent(c.getInt(c.getColumnIndexOrThrow("feedDBId")));
        e.entryDbId = c.getInt(c.getColumnIndexOrThrow("entryDBId"));
        e.entryId = c.getString(c.getColumnIndexOrThrow("entryId"));
        e.title = c.getString(c.getColumnIndexOrThrow("title"));
        e.templet = c.getString(c.getColumnIndexOrThrow("templet"));
        int extra = c.getColumnIndex("externalinfo");
        e.externalInfo = extra >= 0 ? c.getString(extra) : null;
        e.remindTime = c.getLong(c.getColumnIndexOrThrow("remindTime"));
        e.startDate = DDate.longToDate(c.getLong(c.getColumnIndexOrThrow("startTime")));
        e.endDate = DDate.longToDate(c.getLong(c.getColumnIndexOrThrow("endTime")));
        e.dateType = c.getInt(c.getColumnIndexOrThrow("dateType"));
        e.isFullDay = c.getInt(c.getColumnIndexOrThrow("isFullDay")) != 0;
        e.repeatType = c.getInt(c.getColumnIndexOrThrow("repeatType"));
        e.syncStatus = SyncStatus.values()[c.getInt(c.getColumnIndexOrThrow("syncStatus"))];
        return e;
    }

    /**
     * A copy of this entry's contents (dates, title, repeat...) that stands for the stored entry
     * origin: it takes origin's ids, feed and sync state. With null it keeps this entry's own.
     */
    public CalendarEvent copy(CalendarEvent origin) {
        CalendarEvent e = new CalendarEvent(feedDbId);
        e.entryDbId = entryDbId;
        e.entryId = entryId;
        e.syncStatus = syncStatus;
        if (origin != null) {
            e.feedDbId = origin.feedDbId;
            e.entryDbId = origin.entryDbId;
            e.entryId = origin.entryId;
            e.syncStatus = origin.syncStatus;
            e.firstStart = origin.getFirstStart();
        }
        e.title = title;
        e.templet = templet;
        e.externalInfo = externalInfo;
        e.remindTime = remindTime;
        e.dateType = dateType;
        e.isFullDay = isFullDay;
        e.repeatType = repeatType;
        e.startDate = startDate.copy();
        e.endDate = endDate.copy();
        return e;
    }

    /** A copy: changing it does not change the entry. */
    public DDate getStartDate() {
        return startDate.copy();
    }

    /** A copy: changing it does not change the entry. */
    public DDate getEndDate() {
        return endDate.copy();
    }

    /** Moves the entry to start at date; the end moves with it, keeping the entry's length. */
    public void setStartDate(DDate date) {
        long length = endDate.dateToLong() - startDate.dateToLong();
        startDate = date.copy();
        endDate = DDate.longToDate(startDate.dateToLong() + length);
    }

    public void setEndDate(DDate date) {
        endDate = date.copy();
    }

    /** The start of the stored entry that this occurrence repeats (its own start when it is one). */
    public DDate getFirstStart() {
        return (firstStart != null ? firstStart : startDate).copy();
    }

    /** A birthday's age at this occurrence, in years since the first start ("" before the first birthday). */
    public String getAge() {
        DDate first = getFirstStart();
        int years = isLunar() ? startDate.toLunarDate().year - first.toLunarDate().year : startDate.year - first.year;
        return years > 0 ? years + "岁" : "";
    }

    public boolean isLunar() {
        return dateType == DATE_TYPE_LUNAR;
    }

    public void setLunarDate() {
        dateType = DATE_TYPE_LUNAR;
    }

    public void setSolarDate() {
        dateType = DATE_TYPE_SOLAR;
    }

    public List<EntryAppend> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<EntryAppend> attachments) {
        this.attachments = attachments;
    }

    /**
     * Takes what json holds, in the shape of an entry of the feed (FeedSync): "title", "templet",
     * "externalInfo" and "when" with "start", "end", "dateType" (solarDate, lunarDate),
     * "repeatTime" (repeatNone, everyYear, everyMonth or seconds), "fullday", "remindTime". What
     * json leaves out stays as it was.
     */
    public void fromJson(JSONObject json) {
        title = json.optString("title", title);
        templet = json.optString("templet", templet);
        externalInfo = json.optString("externalInfo", externalInfo);
        JSONObject when = json.optJSONObject("when");
        if (when == null) {
            return;
        }
        if (when.has("start")) {
            setStartDate(DDate.dateParserAtom(when.optString("start")));
        }
        if (when.has("end")) {
            setEndDate(DDate.dateParserAtom(when.optString("end")));
        }
        String type = when.optString("dateType");
        if (type.equalsIgnoreCase("lunarDate")) {
            setLunarDate();
        } else if (type.equalsIgnoreCase("solarDate")) {
            setSolarDate();
        }
        if (when.has("repeatTime")) {
            String repeat = when.optString("repeatTime");
            if (repeat.equalsIgnoreCase("everyYear")) {
                repeatType = RepeatType.repeatTypeEveryYear.ordinal();
            } else if (repeat.equalsIgnoreCase("everyMonth")) {
                repeatType = RepeatType.repeatTypeEveryMonth.ordinal();
            } else if (repeat.equalsIgnoreCase("repeatNone")) {
                repeatType = RepeatType.repeatTypeNone.ordinal();
            } else {
                repeatType = when.optInt("repeatTime");
            }
        }
        isFullDay = when.optBoolean("fullday", isFullDay);
        remindTime = when.optLong("remindTime", remindTime);
    }
}
