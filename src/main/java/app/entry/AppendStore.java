package app.entry;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.EntryAppend;
import model.CalendarEvent;

/** The attachments of entries: table append of the EntryDatabase. */
public class AppendStore {
    private final EntryDatabase database;

    AppendStore(EntryDatabase database) {
        this.database = database;
    }

    /** The entry's attachments that are not marked deleted, in the order they were added. */
    public ArrayList<EntryAppend> findByEntry(CalendarEvent entry) {
        return query("entrydbId=? and syncStatus!=?", new String[]{String.valueOf(entry.entryDbId),
                String.valueOf(CalendarEvent.SyncStatus.syncStatusDeleted.ordinal())});
    }

    /** The attachment of the entry with server key entryKey stored from the file path appendName, or null. */
    public EntryAppend findByName(String entryKey, String appendName) {
        ArrayList<EntryAppend> found = query("entryId=? and appendName=?", new String[]{entryKey, appendName});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the append as a new row and sets its dbId. */
    public void insert(EntryAppend append) {
        append.dbId = database.getWritableDatabase().insert("append", null, values(append));
    }

    /** Writes the append to its row; an append without a row is inserted. */
    public void save(EntryAppend append) {
        if (append.dbId <= 0) {
            insert(append);
        } else {
            database.getWritableDatabase().update("append", values(append), "rowid=?",
                    new String[]{String.valueOf(append.dbId)});
        }
    }

    private ArrayList<EntryAppend> query(String where, String[] args) {
        ArrayList<EntryAppend> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery("select rowid, * from append where " + where + " order by rowid", args);
        while (c.moveToNext()) {
            EntryAppend a = new EntryAppend();
            a.dbId = c.getLong(0);
            a.entryId = c.getInt(c.getColumnIndexOrThrow("entrydbId"));
            a.entryKey = c.getString(c.getColumnIndexOrThrow("entryId"));
            a.appendId = c.getString(c.getColumnIndexOrThrow("appendId"));
            a.appendName = c.getString(c.getColumnIndexOrThrow("appendName"));
            a.appendUrl = c.getString(c.getColumnIndexOrThrow("appendUrl"));
            a.fileType = c.getString(c.getColumnIndexOrThrow("fileType"));
            a.fileSize = c.getLong(c.getColumnIndexOrThrow("fileSize"));
            a.syncStatus = CalendarEvent.SyncStatus.values()[c.getInt(c.getColumnIndexOrThrow("syncStatus"))];
            list.add(a);
        }
        c.close();
        return list;
    }

    private static ContentValues values(EntryAppend a) {
        ContentValues v = new ContentValues();
        v.put("entrydbId", a.entryId);
        v.put("entryId", a.entryKey);
        v.put("appendId", a.appendId);
        v.put("appendName", a.appendName);
        v.put("appendUrl", a.appendUrl);
        v.put("fileType", a.fileType);
        v.put("fileSize", a.fileSize);
        v.put("syncStatus", a.syncStatus.ordinal());
        return v;
    }
}
