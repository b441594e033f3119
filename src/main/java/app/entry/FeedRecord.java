/*
 * Keeps one row of the feedList table in memory, keyed by feedId. load looks the row up by feedId
 * and copies its columns, parsing its externalInfo text into json, or else inserts a fresh row.
 * The getters and setters read and write named keys of json in memory only. update writes
 * subscription, the open flag, a modification time and json as text back to the row with dbId. So
 * feedId must be set before load, and dbId must be known before update.
 */
package app.entry;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logging.AdLog;

import me.iweek.DDate.DDate;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Feed的记录对象，用于保存、读取feedList表的信息
 */

public class FeedRecord {
    public JSONObject json = new JSONObject();
    public int dbId = 0; // 数据库标识
    public boolean open = false; // 是否打开
    public int subscription = 0; // 是否订阅
    public String feedId = ""; // Feed ID

    /**
     * feedId is bound as a parameter, while the current time is formatted straight into the SQL as
     * a number.
     */
    private boolean insertFeed(EntryDatabase entry) {
        String[] params = new String[1];
        params[0] = feedId;
        long time = DDate.now().dateToLong();
        SQLiteDatabase db = entry.getWritableDatabase();
        String sql = String.format("insert into feedList (feedId,createDate) values(?,%d)", time);
        db.execSQL(sql, params);
        // Takes the largest feedDBId as the new row's id, so this relies on the inserted row
        // having the highest id.
        dbId = entry.queryMaxIntColumn("feedList", "feedDBId");
        if (dbId > 0) {
            // Writes the in-memory fields and json into the new row, so open, subscription and
            // extras set before load are kept.
            update(entry);
            return true;
        }

        return false;
    }

    // 读取数据
    private void readFromCursor(Cursor c) {
        feedId = c.getString(c.getColumnIndexOrThrow("feedId"));
        open = c.getInt(c.getColumnIndexOrThrow("isOpen")) == 1;
        dbId = c.getInt(c.getColumnIndexOrThrow("feedDBId"));
        subscription = c.getInt(c.getColumnIndexOrThrow("isSubscription"));
        // setExternalInfo replaces json wholesale; a null column yields an empty object.
        setExternalInfo(c.getString(c.getColumnIndexOrThrow("externalInfo")));
    }

    public String toJsonString() {
        return json.toString();
    }

    public String getAttachmentSyncMark() {
        return json.optString("attachmentSyncMark");
    }

    public String getMark() {
        return json.optString("mark");
    }

    public String getExtra(String key) {
        return json.optString(key);
    }

    // 读取数据，不存在时插入新记录
    public void load(EntryDatabase entry) {
        // An empty or null feedId ends in an Error rather than a lookup, whatever its message
        // says.
        if (feedId == null || feedId.length() == 0)
            throw new Error("plugName is null!");
        SQLiteDatabase db = entry.getReadableDatabase();
        String sql = "select feedDBId,feedId,externalInfo,isSubscription,isOpen from feedList where feedId=?";

        String[] params = new String[1];
        params[0] = feedId;
        Cursor c = db.rawQuery(sql, params);
        boolean isHaveData = false;
        if (c != null) {
            if (c.moveToFirst()) {
                readFromCursor(c);
                isHaveData = true;
            }
            c.close();
        }
        // No matching row means a new row is inserted; a failed insert also ends in an Error.
        if (!isHaveData) {
            if (!insertFeed(entry))
                throw new Error("plugName is null!");
        }
    }

    public long getLastUpdateTime() {
        return json.optLong("lastUpdateTime");
    }

    public void setAttachmentSyncMark(String syncMark) {
        try {
            json.put("attachmentSyncMark", syncMark);
        } catch (JSONException e) {
            AdLog.log("%s", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void setExternalInfo(String externalInfo) {
        if (externalInfo == null) {
            json = new JSONObject();
            return;
        }
        try {
            // Text that fails to parse leaves the previous json in place, because the exception is
            // only printed.
            json = (JSONObject) new JSONTokener(externalInfo).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        try {
            json.put("lastUpdateTime", lastUpdateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMark(String mark) {
        try {
            json.put("mark", mark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUpdateCycleTime(long updateCycleTime) {
        try {
            json.put("updateCycleTime", updateCycleTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putExtra(String key, Object info) {
        try {
            json.put(key, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getUpdateCycleTime() {
        // Floors the cycle at 10: a missing key reads as 0 and gives 10, while 25 stays 25.
        return Math.max(json.optLong("updateCycleTime"), 10L);
    }

    public void update(EntryDatabase entry) {
        SQLiteDatabase db = entry.getWritableDatabase();
        // Only the JSON text is bound as a parameter; the numbers are formatted into the
        // statement.
        String sql = String.format("update feedList set isSubscription=%d,isOpen=%d,lastModify=%d,externalInfo=? where feedDBId=%d",
                subscription, open ? 1 : 0, DDate.now().dateToLong(), dbId);
        String[] params = new String[1];
        params[0] = toJsonString();
        db.execSQL(sql, params);
    }
}
