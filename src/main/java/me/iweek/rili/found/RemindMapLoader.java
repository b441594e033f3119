package me.iweek.rili.found;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import model.CalendarEvent;
import model.EntryList;

/**
 * The reminds added from the found feed, by the found id that each keeps in its externalInfo
 * ({"foundId": id}). (Distinct from me.iweek.rili.plugs.PlugEvents, the plug events' holder.)
 */
public class RemindMapLoader {
    private final EntryList entries;

    public RemindMapLoader(EntryList entries) {
        this.entries = entries;
    }

    public HashMap<Integer, CalendarEvent> load() {
        HashMap<Integer, CalendarEvent> map = new HashMap<>();
        for (CalendarEvent entry : entries) {
            if (entry.externalInfo == null || entry.externalInfo.isEmpty()) continue;
            try {
                JSONObject info = new JSONObject(entry.externalInfo);
                if (info.has("foundId")) {
                    map.put(info.optInt("foundId"), entry);
                }
            } catch (JSONException e) {
                // not a found remind
            }
        }
        return map;
    }
}
