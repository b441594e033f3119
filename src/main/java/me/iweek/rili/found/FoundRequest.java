package me.iweek.rili.found;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import me.iweek.rili.plugs.CardItem;

/**
 * Asks the server for a page of the found feed: option "getFoundList" at the "main" address,
 * with the list's request params and the page id ("" for the first page). The callback gets the
 * answer's text as msg.obj, or a null obj when the request fails; on the main thread.
 */
public class FoundRequest {
    private final Context context;

    public FoundRequest(Context context) {
        this.context = context;
    }

    public void loadPage(JSONObject params, String pageId, final Handler.Callback callback) {
        JSONObject args;
        try {
            args = new JSONObject(params.toString());
            args.put("page", pageId);
        } catch (JSONException e) {
            args = new JSONObject();
        }
        JSONObject request = CardItem.wrapRequest(CardItem.buildRequest(context, "getFoundList", args));
        HttpUtil.postJson(ApiConfig.getString("main"), request, new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                callback.handleMessage(Message.obtain(null, 0, response.getContent().toString()));
            }

            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                callback.handleMessage(Message.obtain(null, 1));
            }
        });
    }
}
