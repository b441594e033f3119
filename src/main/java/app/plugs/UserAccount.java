/*
 * Handles the remind plugin's user account. It makes network calls to the client user endpoints
 * for temporary users, login, third-party login, registration, SMS codes and profile info, and
 * stores the results as extras on the plugin's feed record. A successful login or registration
 * calls saveToken, which starts a sync, and then fetchUserInfo. fetchUserInfo saves the profile,
 * refreshes the plugin, calls back and broadcasts that login finished. Each token save persists
 * the feed and mirrors the token, with a fixed suffix, in the version preference; logout clears
 * the profile and synced data.
 */
package app.plugs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import app.apis.ApiConfig;
import app.entry.EntryDatabase;
import app.entry.FeedRecord;
import app.http.HttpUtil;
import logging.AdLog;
import me.iweek.rili.util.PrefsHelper;
import me.iweek.rili.plugs.PlugUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAccount {
    private final RemindPlugin plugin;

    public UserAccount(RemindPlugin plugin) {
        this.plugin = plugin;
    }

    public String getAvatarUrl() {
        return plugin.getFeed().getExtra("imageurl");
    }

    /**
     * When a temporary token already exists, this only starts a sync; in debug mode no request is
     * sent at all.
     */
    public void requestTempUser() {
        if (plugin.hasTmpToken()) {
            plugin.startSync();
            return;
        }
        String apiUrl = ApiConfig.getString("clientUser");
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("option", "createTempUser");
        } catch (JSONException ignore) {
            return;
        }
        if (!AdLog.debugMode)
            HttpUtil.postJson(apiUrl, obj, new HttpUtil.ResponseCallback() {
                @Override
                public void onResponse(HttpUtil.HttpResponse response) {
                    JSONTokener tokener = new JSONTokener(response.getContent().toString());
                    try {
                        JSONObject res = new JSONObject(tokener);
                        // optString gives an empty string for a missing key, so such a response
                        // stores an empty temporary token that hasTmpToken reads as none, and the
                        // sync still starts.
                        String tempToken = res.optString("tempUserToken");
                        saveTempToken(tempToken);
                        plugin.startSync();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    public void thirdPartyLogin(final Context context, String token, String userId, String type) {
        try {
            String apiUrl = ApiConfig.getString("clientThirdLogin");
            JSONObject data = new JSONObject();
            data.putOpt("oauthAccessToken", token);
            data.putOpt("oauthOpenUserid", userId);
            data.putOpt("oauthType", type);
            data.putOpt("devicePlat", "and");
            HttpUtil.postJson(apiUrl, PlugUtils.buildRequest(context, "clientThirdLogin", data), new HttpUtil.ToastCallback(context) {
                @Override
                public void handleJson(JSONObject object) {
                    // success is read with optString, so a missing key counts as failure. On
                    // success the new token resets sync state through saveToken before the profile
                    // is fetched without a callback.
                    if (object.optString("success").equals("1")) {
                        String token = object.optString("token");
                        saveToken(token, true);
                        fetchUserInfo(context, null);
                        Toast.makeText(context, context.getString(2131689684), Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = object.optString("info");
                        Toast.makeText(context, context.getString(2131689681) + msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            AdLog.error("token发送参数错误");
        }
    }

    public void findBackPassword(Context context, String username) {
        String apiUrl = ApiConfig.getString("clientUser");
        JSONObject object = new JSONObject();
        try {
            object.putOpt("userName", username);
            object.putOpt("getSMSCode", true);
            // createErrorHandler shows a toast only when the server reports success as 0.
            HttpUtil.postJson(apiUrl, PlugUtils.buildRequest(context, "findBackPassword", object), createErrorHandler(context));
        } catch (JSONException e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendSmsCode(Context context, String phone) {
        try {
            String apiUrl = ApiConfig.getString("clientUser");
            JSONObject object = new JSONObject();
            object.putOpt("phoneNumber", phone);
            HttpUtil.postJson(apiUrl, PlugUtils.buildRequest(context, "getSMSCode", object), createErrorHandler(context));
        } catch (JSONException ignore) {
        }
    }

    /**
     * callback receives null from onFinished. On success it is also passed on to fetchUserInfo,
     * and on failure it is called before the server's info text is shown.
     */
    public void login(final Context context, String username, String password, final Handler.Callback callback) {
        String apiUrl = ApiConfig.getString("clientUser");
        JSONObject data = new JSONObject();
        try {
            data.putOpt("userName", username);
            data.putOpt("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson(apiUrl, PlugUtils.buildRequest(context, "userLoginFiveV", data), new HttpUtil.ToastCallback(context) {
            @Override
            public void onFinished() {
                callback.handleMessage(null);
            }

            @Override
            public void handleJson(JSONObject object) throws JSONException {
                // getString throws JSONException when success or token is missing, which ends
                // handleJson early.
                if (object.getString("success").equals("1")) {
                    String token = object.getString("token");
                    saveToken(token, true);
                    fetchUserInfo(context, callback);
                    Toast.makeText(context, context.getString(2131689684), Toast.LENGTH_SHORT).show();
                } else {
                    callback.handleMessage(null);
                    String msg = object.getString("info");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void register(final Context context, String username, String password, String smsCode, final Handler.Callback callback) {
        try {
            String apiUrl = ApiConfig.getString("clientUser");
            JSONObject data = new JSONObject();
            data.putOpt("userName", username);
            data.putOpt("smsCode", smsCode);
            data.putOpt("password", password);

            HttpUtil.postJson(apiUrl, PlugUtils.buildRequest(context, "userRegisterFiveV", data), new HttpUtil.ToastCallback(context) {
                @Override
                public void handleJson(JSONObject object) throws JSONException {
                    // getInt also accepts a numeric string such as "1", following org.json's
                    // conversion rules.
                    if (object.getInt("success") == 1) {
                        Toast.makeText(context, plugin.getManager().getContext().getString(2131689779), Toast.LENGTH_SHORT).show();
                        String token = object.getString("token");
                        saveToken(token, true);
                        fetchUserInfo(context, callback);
                        // saveToken with isLogin true has already called startSync on this path.
                        plugin.startSync();
                    } else {
                        callback.handleMessage(null);
                        Toast.makeText(context, "注册失败" + object.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // Building the request failed, so the caller is released through a null callback after
            // the toast.
            Toast.makeText(context, "数据错误，请重试", Toast.LENGTH_SHORT).show();
            callback.handleMessage(null);
        }

    }

    /**
     * Stores the token in tokenTmp, leaves any account token as it is, and mirrors the token with
     * the suffix into the version preference.
     */
    public void saveTempToken(String token) {
        getFeed().putExtra("tokenTmp", token);
        getFeed().update(plugin.getManager().getDatabase());
        PrefsHelper.edit(plugin.getManager().getContext()).putString("version", appendVersionSuffix(token)).apply();
        AdLog.log("保存临时token");
    }

    public void saveToken(String token, boolean isLogin) {
        // A login resets both sync marks to "0" and deletes entries and appends that were already
        // synced, so only unsynced local data remains for the sync started below.
        if (isLogin) {
            getFeed().setMark("0");
            getFeed().setAttachmentSyncMark("0");
            EntryDatabase db = plugin.getManager().getDatabase();
            db.deleteSyncedEntriesOfFeed(getFeed().dbId);
            db.deleteSyncedAppends();
            AdLog.log("保存账号token");
        }
        // Clearing the temporary token makes hasTmpToken false once an account token exists.
        getFeed().putExtra("tokenTmp", "");
        getFeed().putExtra("token", token);
        getFeed().update(plugin.getManager().getDatabase());
        PrefsHelper.edit(plugin.getManager().getContext()).putString("version", appendVersionSuffix(token)).apply();
        if (isLogin) {
            plugin.startSync();
        }
    }

    /**
     * Clears the version preference, the push success code, the token and the profile extras, and
     * sets the sync marks to empty where saveToken uses "0". tokenTmp is left as is, so
     * canLoadData still passes if a temporary token was stored.
     */
    public void logout() {
        PrefsHelper.edit(plugin.getManager().getContext()).remove("version").apply();
        PrefsHelper.edit(plugin.getManager().getContext()).putInt("miPushSuccessCode", 0).apply();
        FeedRecord feed = plugin.getFeed();
        feed.putExtra("token", "");
        feed.putExtra("username", "");
        feed.putExtra("icon", "");
        feed.putExtra("imageurl", "");
        feed.putExtra("resetPassword", "");
        feed.putExtra("canChangePwd", "");
        feed.putExtra("userType", "");
        feed.putExtra("sponsorStatus", "");
        feed.setMark("");
        feed.setAttachmentSyncMark("");
        EntryDatabase db = plugin.getManager().getDatabase();
        // The feed is written before synced rows are deleted and the plugin is refreshed.
        feed.update(db);
        db.deleteSyncedEntriesOfFeed(feed.dbId);
        db.deleteSyncedAppends();
        plugin.getManager().refreshPlugin(plugin);
    }

    public String getUsername() {
        return getFeed().getExtra("username");
    }

    public void saveUsername(String username) {
        getFeed().putExtra("username", username);
        getFeed().update(plugin.getManager().getDatabase());
    }

    public boolean isSponsor(){
        // Only the exact value sponsor counts; markSponsor and fetchUserInfo write this extra.
        return getFeed().getExtra("sponsorStatus").equals("sponsor");
    }

    public void markSponsor() {
        getFeed().putExtra("sponsorStatus", "sponsor");
        getFeed().update(plugin.getManager().getDatabase());
    }

    private static String appendVersionSuffix(String token) {
        // Every stored version value is the token followed by this fixed suffix; an empty token
        // yields the suffix alone.
        return token + "&&V2.0build1024";
    }

    FeedRecord getFeed() {
        return plugin.getFeed();
    }

    HttpUtil.ToastCallback createErrorHandler(Context context) {
        return new HttpUtil.ToastCallback(context) {
            @Override
            public void handleJson(JSONObject object) throws JSONException {
                // Any success value other than 0 shows nothing, and getInt throws when success is
                // missing.
                if (object.getInt("success") == 0) {
                    String info = object.getString("info");
                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Sets the four profile extras first, then persists the feed once and refreshes the plugin.
     */
    private void saveUserInfo(String username, String imageUrl, String userType, String sponsorStatus) {
        getFeed().putExtra("username", username);
        getFeed().putExtra("imageurl", imageUrl);
        getFeed().putExtra("userType", userType);
        getFeed().putExtra("sponsorStatus", sponsorStatus);

        AdLog.log("保存用户信息: %s,%s,%s,%s", username, userType, sponsorStatus, imageUrl);

        getFeed().update(plugin.getManager().getDatabase());
        plugin.getManager().refreshPlugin(plugin);
    }

    public void fetchUserInfo(final Context context, final Handler.Callback callback) {
        // The payload is an empty JSON object, wrapped by buildRequest under the getUserInfo
        // action.
        HttpUtil.postJson(ApiConfig.getString("clientUser"), PlugUtils.buildRequest(context, "getUserInfo", new JSONObject()), new HttpUtil.ToastCallback(context) {
            @Override
            public void handleJson(JSONObject object) throws JSONException {
                // getJSONObject throws when userInfo is absent, so nothing below runs; missing
                // fields inside it become empty strings through optString.
                JSONObject userState = object.getJSONObject("userInfo");
                String sponsorStatus = userState.optString("sponsorStatus");
                saveUserInfo(userState.optString("userName"), userState.optString("userImageUrl"), userState.optString("userType"), sponsorStatus);
                // The sponsor status is also copied to the payStatus preference.
                PrefsHelper.edit(context).putString("payStatus", sponsorStatus).apply();
                if (callback != null) callback.handleMessage(null);

                // The login-finished broadcast goes out after the callback on every successful
                // profile fetch, including the one after registration.
                Intent intent = new Intent("ME.IWEEK.RILI.LOGINFINISH");
                context.sendBroadcast(intent);
            }
        });
    }
}
