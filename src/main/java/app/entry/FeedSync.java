package app.entry;

import me.iweek.DDate.DDate;

import org.json.JSONArray;
import org.json.JSONObject;

import calendar.CalendarEvent;

/*
Feed同步数据，包含新增和删除的条目
 */
public class FeedSync {
  public String id=null;
  public int requestCycle=0;
  public String syncMark = "";
  public String remark = "";
  private JSONArray entrys;
  private JSONArray removeEntrys;
  protected int type;

  /**
   * A null json leaves the defaults, and both entry arrays stay null.
   */
  public FeedSync(JSONObject json,int t) {
    type = t;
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
      CalendarEvent event = new CalendarEvent(type);

      event.title = e.opt("title").toString();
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

        event.fullday = when.optBoolean("fullday");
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
}
