package app.model;

import model.CalendarEvent;

/** An attachment of an entry: a row of table append. */
public class EntryAppend {
    /** The row's SQLite rowid; 0 until the append is stored. */
    public long dbId = 0;
    /** entryDbId of the entry (column entrydbId). */
    public int entryId;
    /** entryId of the entry, its key on the server (column entryId). */
    public String entryKey;
    /** The file's id: its content hash. */
    public String appendId;
    /** The local file path. */
    public String appendName;
    public String appendUrl;
    /** The MIME type. */
    public String fileType;
    public long fileSize;
    public CalendarEvent.SyncStatus syncStatus = CalendarEvent.SyncStatus.syncStatusNone;

    /** Marks the append as deleted; it is kept until the deletion has been synced. */
    public void markRemoved() {
        syncStatus = CalendarEvent.SyncStatus.syncStatusDeleted;
    }
}
