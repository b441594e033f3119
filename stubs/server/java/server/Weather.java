/*
 * Stand-in for the app's server (which can't be had): the weather, answered from the data that a
 * run or a test puts in (Weather.put, or a JSON file given to AppServer.main).
 */
package server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getWeather (address "main", WeatherPlugin): args {cityId} and/or {GPS: {latitude, longitude,
 * wgs84}}, as strings. A city id picks that city, else the city held nearest to the place. The
 * answer is a feed answer (FeedSync): {id, syncMark, requestCycle, entrys, removeEntrys}, one
 * full-day entry a day whose title is the day's weather and whose id is the date, so the days of
 * another city replace those stored. With no city to answer for: 404.
 * Data: {"&lt;cityId&gt;": {"latitude": 30.3, "longitude": 120.2,
 *                          "days": [{"date": "2026-05-01", "text": "晴 18~26℃"}, ...]}, ...}
 */
public final class Weather {
    private static final Map<String, JSONObject> cities = new HashMap<>();

    private Weather() {
    }

    /** Adds (or replaces) the cities of data. */
    public static synchronized void put(JSONObject data) throws Exception {
        for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
            String id = ids.next();
            cities.put(id, data.getJSONObject(id));
        }
    }

    /** Called by AppServer.start: no weather held, getWeather answered. */
    static synchronized void register() {
        cities.clear();
        AppServer.handle("getWeather", false, call -> answer(call.args));
    }

    private static synchronized AppServer.Reply answer(JSONObject args) throws Exception {
        JSONObject city = cities.get(args.optString("cityId"));
        JSONObject gps = args.optJSONObject("GPS");
        if (city == null && gps != null) {
            double lat = Double.parseDouble(gps.optString("latitude"));
            double lon = Double.parseDouble(gps.optString("longitude"));
            double best = Double.MAX_VALUE;
            for (JSONObject c : cities.values()) {
                double dLat = c.getDouble("latitude") - lat;
                double dLon = (c.getDouble("longitude") - lon) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    city = c;
                }
            }
        }
        if (city == null) {
            return AppServer.Reply.fail(404, "没有这个地方的天气");
        }
        JSONArray entrys = new JSONArray();
        JSONArray days = city.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            String date = day.getString("date");
            JSONObject when = new JSONObject().put("start", date + "T00:00:00").put("end", date + "T23:59:59")
                    .put("dateType", "solarDate").put("repeatTime", "repeatNone").put("fullday", true);
            entrys.put(new JSONObject().put("id", date).put("title", day.getString("text"))
                    .put("templet", "weather").put("when", when));
        }
        return AppServer.Reply.ok(new JSONObject().put("id", "weather").put("syncMark", "")
                .put("requestCycle", 3 * 3600).put("entrys", entrys).put("removeEntrys", new JSONArray()));
    }
}
