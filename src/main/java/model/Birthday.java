package model;

import org.json.JSONArray;
import org.json.JSONObject;

import me.iweek.DDate.DDate;

/**
 * A contact from the phone's address book with its birthday, as the contact cache keeps it and
 * the contacts screens list it.
 */
public class Birthday {

    public enum SyncStatus {
        syncStatusNone, syncStatusSynced, syncStatusNeedUpload
    }

    /** The contact's id in the address book (raw contact id). */
    public int localId;
    public String name = "";
    public String pinyin = "";
    /** "title" for a letter heading row in the contact list, else null. */
    public String type;
    public JSONArray phones;
    public JSONArray emails;
    /** The birthday (its solar date), or null when unknown. */
    public DDate date;
    /** 1 when the birthday is a lunar date, else 0. */
    public int isLunar;
    /** 1 when a birthday entry is bound to the contact, 0 when not. */
    public int count;
    /** entryDbId of the birthday entry bound to the contact. */
    public int serverId;
    public SyncStatus syncStatus = SyncStatus.syncStatusNone;
    public String remark = "";

    public boolean isLunar() {
        return isLunar != 0;
    }

    public Birthday copy() {
        return new Birthday().fromJson(toJson());
    }

    /** The record as the contact file stores it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("localId", localId);
            json.put("name", name);
            json.put("pinyin", pinyin);
            json.putOpt("type", type);
            json.putOpt("phones", phones);
            json.putOpt("emails", emails);
            if (date != null) {
                json.put("date", date.dateToLong());
            }
            json.put("isLunar", isLunar);
            json.put("count", count);
            json.put("serverId", serverId);
            json.put("syncStatus", syncStatus.ordinal());
            json.put("remark", remark);
        } catch (org.json.JSONException e) {
            return null;
        }
        return json;
    }

    /** Fills this record from toJson's form and returns it. */
    public Birthday fromJson(JSONObject json) {
        localId = json.optInt("localId");
        name = json.optString("name");
        pinyin = json.optString("pinyin");
        type = json.has("type") ? json.optString("type") : null;
        phones = json.optJSONArray("phones");
        emails = json.optJSONArray("emails");
        date = json.has("date") ? DDate.longToDate(json.optLong("date")) : null;
        isLunar = json.optInt("isLunar");
        count = json.optInt("count");
        serverId = json.optInt("serverId");
        syncStatus = SyncStatus.values()[json.optInt("syncStatus")];
        remark = json.optString("remark");
        return this;
    }

    /**
     * The record as the server's "birthdayInfo" takes it: id, name, phone, startTime, datetype;
     * null when the birthday is unknown.
     */
    public JSONObject toUploadJson() {
        if (date == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", localId);
            json.put("name", name);
            json.putOpt("phone", phones);
            json.put("startTime", date.toDateString());
            json.put("datetype", isLunar() ? "lunardate" : "solardate");
        } catch (org.json.JSONException e) {
            return null;
        }
        return json;
    }
}
