package me.iweek.rili.found;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One item of the found feed, as the server sends it (a row of a page, or getFoundInfo): its
 * "foundInfo" (id, type, title, summary, image, headColumns, content) beside the remind it gives,
 * in an entry's shape ("title", "templet", "when", "externalInfo": {"foundId"}). Kept as its
 * JSON text, so it goes in an Intent extra.
 */
public class FoundData implements Serializable {
    private String text = "{}";
    private transient JSONObject json;

    public FoundData() {
    }

    public FoundData(JSONObject json) {
        parse(json);
    }

    public void parse(JSONObject json) {
        this.json = json;
        this.text = json.toString();
    }

    public JSONObject getJson() {
        if (json == null) {
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        return json;
    }

    private JSONObject info() {
        JSONObject info = getJson().optJSONObject("foundInfo");
        return info != null ? info : new JSONObject();
    }

    public int getId() {
        return info().optInt("id");
    }

    public String getType() {
        return info().optString("type");
    }

    public String getTitle() {
        return info().optString("title");
    }

    public String getSummary() {
        return info().optString("summary");
    }

    public String getImage() {
        return info().optString("image");
    }

    public JSONArray getHeadColumns() {
        JSONArray columns = info().optJSONArray("headColumns");
        return columns != null ? columns : new JSONArray();
    }

    public JSONObject getContent() {
        JSONObject content = info().optJSONObject("content");
        return content != null ? content : new JSONObject();
    }

    /** The remind that adding the item saves: the item's own entry fields. */
    public JSONObject getRemindInfo() {
        return getJson();
    }
}
