package app.entry;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

import me.iweek.DDate.DDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.CalendarEvent;
import model.EntryList;

/*
Feed同步数据，包含新增和删除的条目

Shapes (request args of option "feedSync", built by buildUpload; the answer is read by the
constructor, also for the feed answers of PlugUtils.sendRequest):
  request args: {"feedId": "remind", "syncMark": "<mark of the last sync, \"\" at first>",
                 "entrys": [entry...], "removeEntrys": ["<entryId>", ...]}
  answer:       {"id": "remind", "syncMark": "<new mark>", "requestCycle": <seconds, optional>,
                 "entrys": [entry...], "removeEntrys": ["<entryId>", ...]}
                 (the entries changed and removed on the server since the request's syncMark)
  entry:        {"id": "<entryId>", "title": "...", "templet": "remind", "externalInfo": "...",
                 "when": {"start": "2024-03-05T10:00:00+08:00", "end": "...",
                          "dateType": "solarDate"|"lunarDate",
                          "repeatTime": "repeatNone"|"everyYear"|"everyMonth"|<seconds>,
                          "fullday": false, "remindTime": <int>}}
 */
public class FeedSync {
  public String id=null;
  public int requestCycle=0;
  public String syncMark = "";
  public String remark = "";
  private JSONArray entrys;
  private JSONArray removeEntrys;
  protected int feedDbId;

  /**
   * A null json leaves the defaults, and both entry arrays stay null.
   */
  public FeedSync(JSONObject json,int feedDbId) {
    this.feedDbId = feedDbId;
    if(json!=null){
      id = json.optString("id");
      requestCycle = json.optInt("requestCycle");
      entrys = json.optJSONArray("entrys");
      removeEntrys = json.optJSONArray("removeEntrys");
      syncMark = json.optString("syncMark");
    }

  }

  public int getEntryCount(){
    if(entrys!=null){
      return entrys.length();
    }
    return 0;
  }

  /**
   * Call only while getEntryCount() is positive, because entrys may be null; an out-of-range index
   * returns null.
   */
  public CalendarEvent getEntry(int index){
    JSONObject e = entrys.optJSONObject(index);
    if(e!=null){
      CalendarEvent event = new CalendarEvent(feedDbId);

      event.title = e.optString("title");
      event.templet = e.optString("templet");
      event.externalInfo = e.optString("externalInfo");
      event.entryId = e.optString("id");

      // Without "when", dates, repeat and reminder keep the CalendarEvent defaults.
      JSONObject when = e.optJSONObject("when");
      if(when!=null){
        event.setStartDate(DDate.dateParserAtom(when.optString("start")));
        event.setEndDate(DDate.dateParserAtom(when.optString("end")));

        String datetype = when.optString("dateType");
        // Any other dateType leaves the event's default date kind.
        if(datetype.equalsIgnoreCase("lunardate")){
          event.setLunarDate();
        }else if(datetype.equalsIgnoreCase("solardate")){
          event.setSolarDate();
        }

        String repeatType = when.optString("repeatTime");
        // Named repeat types map to enum ordinals; other text is read as a number, so unknown
        // words become 0.
        if(repeatType.equalsIgnoreCase("everyYear")){
          //每年重复
          event.repeatType = CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal();
        }else if(repeatType.equalsIgnoreCase("everyMonth")){
          //每月重复
          event.repeatType = CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal();
        }else if(repeatType.equalsIgnoreCase("repeatNone")){
          //不重复
          event.repeatType = CalendarEvent.RepeatType.repeatTypeNone.ordinal();
        }else{
          //其他重复类型，直接取数值
          event.repeatType = when.optInt("repeatTime");
        }

        event.isFullDay = when.optBoolean("fullday");
        event.remindTime = when.optInt("remindTime");
      }
      return event;
    }
    return null;
  }

  public String getRemoveEntry(int index){
    // An out-of-range index returns an empty string.
    return removeEntrys.optString(index);
  }
  public  int getRemoveEntryCount(){
    if(removeEntrys!=null){
      return removeEntrys.length();
    }
    return 0;
  }

  /**
   * Stores the answer in feed feedDbId: its entries as synced (an entry with a known entryId
   * replaces the stored one), its removed entryIds deleted. Returns whether anything changed.
   */
  public boolean saveTo(EntryDatabase db, int feedDbId){
    int i;
    for(i=0;i<getEntryCount();i++){
      CalendarEvent event = getEntry(i);
      event.feedDbId = feedDbId;
      event.syncStatus = CalendarEvent.SyncStatus.syncStatusSynced;
      db.saveEntry(event);
    }
    for(i=0;i<getRemoveEntryCount();i++){
      db.deleteEntryByEntryId(getRemoveEntry(i), feedDbId);
    }
    return getEntryCount()>0 || getRemoveEntryCount()>0;
  }

  /**
   * The entries of feed feedDbId not yet synced: new, changed and deleted ones. An entry without
   * entryId gets one here (a UUID, stored, with its attachments), as the server knows entries by it.
   */
  public static EntryList findUnsynced(EntryDatabase db, int feedDbId){
    EntryList list = new EntryList();
    SQLiteDatabase sdb = db.getReadableDatabase();
    Cursor c = sdb.rawQuery("select * from feedEntry where feedDBId=? and syncStatus!=?",
        new String[]{String.valueOf(feedDbId), String.valueOf(CalendarEvent.SyncStatus.syncStatusSynced.ordinal())});
    while(c.moveToNext()){
      list.add(CalendarEvent.fromCursor(c));
    }
    c.close();
    for(CalendarEvent e : list){
      if(e.entryId==null || e.entryId.length()==0){
        e.entryId = UUID.randomUUID().toString();
        db.saveEntry(e);
        // its attachments, stored under the empty key, take the entry's key too
        db.getWritableDatabase().execSQL("update append set entryId=? where entrydbId=?", new Object[]{e.entryId, e.entryDbId});
      }
    }
    return list;
  }

  /** The request args of a sync: sent's deleted entries as removeEntrys, the others as entrys. */
  public static JSONObject buildUpload(String feedId, String syncMark, EntryList sent){
    JSONObject args = new JSONObject();
    JSONArray upload = new JSONArray();
    JSONArray remove = new JSONArray();
    for(CalendarEvent e : sent){
      if(e.syncStatus==CalendarEvent.SyncStatus.syncStatusDeleted){
        remove.put(e.entryId);
      }else{
        upload.put(toJson(e));
      }
    }
    try {
      args.put("feedId", feedId);
      args.put("syncMark", syncMark);
      args.put("entrys", upload);
      args.put("removeEntrys", remove);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return args;
  }

  /** An entry in the shape getEntry reads. */
  public static JSONObject toJson(CalendarEvent event){
    JSONObject e = new JSONObject();
    JSONObject when = new JSONObject();
    try {
      e.put("id", event.entryId);
      e.put("title", event.title);
      e.put("templet", event.templet);
      e.put("externalInfo", event.externalInfo);
      when.put("start", event.getStartDate().toDateString());
      when.put("end", event.getEndDate().toDateString());
      when.put("dateType", event.isLunar() ? "lunarDate" : "solarDate");
      if(event.repeatType==CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal()){
        when.put("repeatTime", "everyYear");
      }else if(event.repeatType==CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal()){
        when.put("repeatTime", "everyMonth");
      }else if(event.repeatType==CalendarEvent.RepeatType.repeatTypeNone.ordinal()){
        when.put("repeatTime", "repeatNone");
      }else{
        when.put("repeatTime", event.repeatType);
      }
      when.put("fullday", event.isFullDay);
      when.put("remindTime", event.remindTime);
      e.put("when", when);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    return e;
  }

  /**
   * After the server took sent: deleted entries are removed for good, the others marked synced
   * unless they changed again meanwhile (their status is then no longer the one sent).
   */
  public static void markSynced(EntryDatabase db, EntryList sent){
    SQLiteDatabase sdb = db.getWritableDatabase();
    for(CalendarEvent e : sent){
      if(e.syncStatus==CalendarEvent.SyncStatus.syncStatusDeleted){
        db.deleteEntryByDbId(e.entryDbId, e.feedDbId);
      }else{
        sdb.execSQL("update feedEntry set syncStatus=? where entryDBId=? and syncStatus=?",
            new Object[]{CalendarEvent.SyncStatus.syncStatusSynced.ordinal(), e.entryDbId, e.syncStatus.ordinal()});
      }
    }
  }
}
