package me.iweek.rili.found;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads one page of the found feed: {"items": [...], "nextPageId": "..."}; a page past the last has no items. */
public class FoundPageParser {
    private final FoundItemList items = new FoundItemList();
    private final String nextPageId;

    public FoundPageParser(JSONObject page) {
        JSONArray list = page.optJSONArray("items");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    items.add(new FoundData(item));
                }
            }
        }
        nextPageId = page.optString("nextPageId");
    }

    public FoundItemList getItems() {
        return items;
    }

    public String getNextPageId() {
        return nextPageId;
    }
}
