/*
 * Holds API settings as two JSON maps, one read from a bundled asset and one cached from the
 * server, and answers typed lookups by key, preferring the server value. loadApis must run first
 * to fill both maps. saveCloudApis later swaps in a new server map, persists it and asks the ad
 * module to refresh. getValidObject adds a sponsor check and an expiry check on top of getObject.
 */
package app.apis;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.InputStream;

import logging.AdLog;

import datasource.InputStreamSource;

import me.iweek.DDate.DDate;
import me.iweek.rili.AD.AdManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.iweek.rili.util.PrefsHelper;

public abstract class  ApiConfig {

    /**
     * Server-supplied entries, replaced whole by saveCloudApis and restored from preferences by
     * loadApis; empty until then.
     */
    private static JSONObject cloudApis = new JSONObject();
    private static JSONObject defaultApis = new JSONObject();

    /**
     * A key found in both maps yields the cloud value; a key found in neither is logged and
     * answered with defObject.
     */
    public static Object getRaw(String key, Object defObject) {
        if (cloudApis.has(key)) {
            return cloudApis.opt(key);
        } else if (defaultApis.has(key)) {
            return defaultApis.opt(key);
        } else {
            AdLog.warn("警告！！！！api key 没有找到：%s ", key);
            return defObject;
        }
    }

    public static JSONArray getArray(String key, String defStr) {
        Object object = getRaw(key, null);
        try {
            if (object instanceof JSONArray) {
                return (JSONArray) object;
            } else {
                // A missing key gives null here, and its toString throws. That, like any
                // unparsable text, falls to the catch, which parses defStr or else returns an
                // empty array.
                return new JSONArray(object.toString());
            }
        } catch (Exception e) {
            if (defStr != null) {
                try {
                    return new JSONArray(defStr);
                } catch (JSONException ex) {
                    throw new RuntimeException(ex);
                }
            }
            return new JSONArray();
        }
    }

    public static int getInt(String key, int defaultInt) {
        // Passing defaultInt to getRaw makes a missing key parse back to itself; e.g. a stored
        // "12" gives 12, while "abc" fails to parse and gives defaultInt.
        Object object = getRaw(key, defaultInt);
        try {
            return Integer.parseInt(object.toString());
        } catch (Exception e) {
            return defaultInt;
        }
    }

    public static JSONObject getObject(String key, String defStr) {
        Object object = getRaw(key, null);
        try {
            if (object instanceof JSONObject) {
                return (JSONObject) object;
            } else {
                return new JSONObject(object.toString());
            }
        } catch (Exception e) {
            if (defStr != null) {
                try {
                    return new JSONObject(defStr);
                } catch (JSONException ex) {
                    throw new RuntimeException(ex);
                }
            }
            return new JSONObject();
        }
    }

    public static String getString(String key) {
        Object object = getRaw(key, "");
        return object.toString();
    }

    //加载本地及缓存信息
    public static void loadApis(Context ctx) {
        //加载默认值
        try {
            InputStream inf = ctx.getAssets().open("defaultApis.json");
            defaultApis = new InputStreamSource(inf).toDString().toJSONObject();
            defaultApis = defaultApis.optJSONObject("apis");
        } catch (Exception e) {
            // Without readable defaults the process is ended, after a short toast carrying the
            // error message.
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            System.exit(1);
        }

        //加载缓存对应服务
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("cloudApis", Context.MODE_PRIVATE);
        try {
            // With nothing cached the stored text is "{}", an empty cloud map; corrupt cached text
            // is also reset to empty.
            cloudApis = new JSONObject(sharedPreferences.getString("cloudApis", "{}"));
        } catch (JSONException ex) {
            cloudApis = new JSONObject();
        }
    }

    /**
     * 获取非空且未过期的配置对象
     * 赞助用户或无有效配置时返回 null
     **/
    public static JSONObject getValidObject(Context ctx, String key) {
        // The debug default is used only when the key is absent or its value does not parse as an
        // object.
        JSONObject item = getObject(key, buildRemindDefault());
        SharedPreferences pref = PrefsHelper.getPrefs(ctx);
        String payStatus = pref.getString("payStatus", "");
        if(payStatus.equals("sponsor")){//赞助用户不显示广告
            return null;
        }
        // An empty item is rejected. An item without "expired" never expires, through
        // Integer.MAX_VALUE; any other item stays valid while its expiry exceeds the current
        // timestamp.
        if (item.length()>0 && item.optInt("expired", Integer.MAX_VALUE) > DDate.now().dateToTimestamp()) {
            return item;
        }
        return null;
    }

    public static String buildRemindDefault() {
        if (AdLog.debugMode) {
            JSONObject default_object = new JSONObject();
            try {
                default_object.put("image", "https://static.app.example/uploads/2023/11/open-remind.png");
                default_object.put("href", "https://static.app.example/uploads/2025/08/test.png");
                default_object.put("type", "outer");
                // Expires 3600 timestamp units after the configured generateTime, or at 3600 when
                // generateTime is missing.
                default_object.put("expired", getInt("generateTime", 0) + 3600);
                return default_object.toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            return "{}";
        }
    }

    public static void saveCloudApis(Context ctx, JSONObject newValue) {
        cloudApis = newValue;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("cloudApis", Context.MODE_PRIVATE);
        // The in-memory map is swapped first so lookups see the new values at once, while apply
        // writes them to disk in the background.
        sharedPreferences.edit().putString("cloudApis", newValue.toString()).apply();

        //通知广告模块刷新
        AdManager.Companion.refresh();
    }
}
