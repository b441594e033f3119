package me.iweek.rili.plugs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.entry.EntryDatabase;
import app.entry.FeedSync;
import app.http.HttpUtil;
import me.iweek.rili.util.PrefsHelper;

/**
 * Requests of the plug-ins to the app's server: every request is {option, token, args}, posted as
 * JSON; the feed answers ({syncMark, requestCycle, entrys, removeEntrys}) are read by FeedSync.
 */
public class PlugUtils {

    /** Told when a plug-in's load ends: onComplete(true) when its data changed. */
    public interface PlugCallback {
        void onFailure();

        void onComplete(boolean changed);
    }

    /** Where a plug-in's view is shown. */
    public enum DisplayMode {
        calendarTimeLine
    }

    /**
     * The token the server knows this device by: UserAccount saves it (account or temporary token
     * with the version suffix) under "version". "" before any was saved.
     */
    public static String getToken(Context context) {
        return PrefsHelper.getPrefs(context).getString("version", "");
    }

    /** {option, token, args}; args is sent as {} when null. */
    public static JSONObject buildRequest(Context context, String option, JSONObject args) {
        JSONObject request = new JSONObject();
        try {
            request.put("option", option);
            request.put("token", getToken(context));
            request.put("args", args != null ? args : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Posts request to url and stores the feed answer in the plug-in's feed (entries added,
     * changed and removed, request cycle). callback: onComplete(changed) or onFailure() when the
     * server does not answer or answers no JSON object.
     */
    public static void sendRequest(final CardItem plug, final EntryDatabase db, final PlugCallback callback, String url, JSONObject request) {
        HttpUtil.postJson(url, request, new HttpUtil.ResponseCallback() {
            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                super.onError(e, response);
                callback.onFailure();
            }

            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                JSONObject result = response.getContent().toJSONObject();
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                FeedSync sync = new FeedSync(result, plug.getPlugId());
                boolean changed = sync.saveTo(db, plug.getPlugId());
                if (sync.requestCycle > 0) {
                    plug.getConfig().setRequestCycle(sync.requestCycle);
                }
                callback.onComplete(changed);
            }
        });
    }
}
