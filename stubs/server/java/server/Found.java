/*
 * Stand-in for the app's server (which can't be had): the found feed's categories, items and
 * banners, as a run puts them in, kept in memory.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getFoundCategories ("main"): {categories: [the page descriptions put in]}.
 * getFoundList ("main"): args {pageId, category, startTime, sort, page}: the items of that page
 * id, of the category (when given), starting on the day of startTime (when given), ordered by
 * the field that sort names (ascending), PAGE at a time: {items, nextPageId}; past the last page
 * the items are empty.
 * getFoundInfo (address "getFoundInfo"): args {id}: the item. getFoundBanner (address
 * "getFoundBanner"): args {pageId}: {bannerList: [{imgUrl, href}]}.
 * An item is answered as {foundInfo: what was put in, title, templet "remind",
 * when {start, dateType}, externalInfo {foundId}}: the remind that adding it saves.
 */
public final class Found {
    static final int PAGE = 10;

    private static final List<JSONObject> categories = new ArrayList<>();
    private static final Map<String, List<JSONObject>> items = new HashMap<>();
    private static final Map<String, JSONArray> banners = new HashMap<>();

    private Found() {
    }

    /** Empties the storage and adds the answers (AppServer.start). */
    static synchronized void register() {
        categories.clear();
        items.clear();
        banners.clear();
        AppServer.handle("getFoundCategories", false, call -> AppServer.Reply.ok(new JSONObject().put("categories", new JSONArray(categories))));
        AppServer.handle("getFoundList", false, call -> AppServer.Reply.ok(list(call.args)));
        AppServer.handle("getFoundInfo", false, call -> {
            for (List<JSONObject> page : items.values()) {
                for (JSONObject info : page) {
                    if (info.optString("id").equals(call.args.optString("id"))) return AppServer.Reply.ok(item(info));
                }
            }
            return AppServer.Reply.fail(404, "没有这一项");
        });
        AppServer.handle("getFoundBanner", false, call -> AppServer.Reply.ok(new JSONObject().put("bannerList",
                banners.getOrDefault(call.args.optString("pageId"), new JSONArray()))));
    }

    /** A category: {id, type, name, startTime, page: [...]} as CategoryActivity reads it. */
    public static synchronized void addCategory(JSONObject category) {
        categories.add(category);
    }

    /** An item of page pageId: {id, type, title, summary, image, start, category, ...}. */
    public static synchronized void addItem(String pageId, JSONObject info) {
        items.computeIfAbsent(pageId, k -> new ArrayList<>()).add(info);
    }

    public static synchronized void addBanner(String pageId, String imgUrl, String href) throws Exception {
        banners.computeIfAbsent(pageId, k -> new JSONArray()).put(new JSONObject().put("imgUrl", imgUrl).put("href", href));
    }

    private static JSONObject list(JSONObject args) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String category = args.optString("category");
        String day = args.optString("startTime");
        for (JSONObject info : items.getOrDefault(args.optString("pageId"), new ArrayList<>())) {
            if (!category.isEmpty() && !category.equals(info.optString("category"))) continue;
            if (day.length() >= 10 && !info.optString("start").startsWith(day.substring(0, 10))) continue;
            found.add(info);
        }
        final String sort = args.optString("sort");
        if (!sort.isEmpty()) {
            found.sort(Comparator.comparing((JSONObject o) -> o.optDouble(sort, Double.NaN))
                    .thenComparing(o -> o.optString(sort)));
        }
        int page = args.optString("page").isEmpty() ? 0 : Integer.parseInt(args.optString("page"));
        JSONArray answer = new JSONArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
            answer.put(item(found.get(i)));
        }
        return new JSONObject().put("items", answer)
                .put("nextPageId", String.valueOf(page + 1));
    }

    private static JSONObject item(JSONObject info) throws Exception {
        return new JSONObject()
                .put("foundInfo", info)
                .put("title", info.optString("title"))
                .put("templet", "remind")
                .put("when", new JSONObject().putOpt("start", info.optString("start", null)).put("dateType", "solarDate"))
                .put("externalInfo", new JSONObject().put("foundId", info.optInt("id")));
    }
}
