/*
 * Uploads the birthday contacts that the shared ContactCache holds as not yet synced and records
 * the server's answer back into that cache. uploadBirthdays turns each contact into upload JSON
 * under an "entrys" key and posts it with HttpUtil to the "birthdayInfo" endpoint. The response
 * callback applies each returned server entry through markSynced and then marks every uploaded
 * contact through markUploaded. Every path ends by calling onDone once and then nulling the stored
 * context, so a second call on the same instance runs with a null context.
 */
package app.birthday;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import me.iweek.DDate.DDate;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import model.Birthday;

public class BirthdaySyncer {
    private Context context;

    public BirthdaySyncer(Context context, PlugManager host) {
        this.context = context;
    }

    private void clearContext() {
        this.context = null;
    }

    public void uploadBirthdays(final Handler.Callback onDone) {
        // Only contacts whose sync status is anything other than synced come back here, so
        // repeated calls resend whatever an earlier upload did not settle.
        final ArrayList<Birthday> unsynced = ContactCache.getInstance(context).getUnsynced();
        // With nothing to send, no request is made, but the caller is still told the work is done,
        // so onDone fires on every path.
        if (unsynced == null || unsynced.size() <= 0) {
            if (onDone != null) onDone.handleMessage(Message.obtain());
            clearContext();
            return;
        }
        JSONObject params = new JSONObject();
        JSONArray entrys = new JSONArray();
        for (Birthday contact : unsynced) {
            // A contact without upload JSON is left out. A missing phones array becomes an array
            // holding one empty string before the contact is serialized.
            if (contact.toUploadJson() == null) continue;
            if (contact.phones == null) {
                JSONArray phone = new JSONArray();
                phone.put("");
                contact.phones = phone;
            }
            entrys.put(contact.toUploadJson());
        }
        try {
            // If the array cannot be attached, the upload is abandoned in the same way as the
            // empty case, with callback first and context cleared after.
            params.putOpt("entrys", entrys);
        } catch (JSONException e) {
            e.printStackTrace();
            if (onDone != null) onDone.handleMessage(Message.obtain());
            clearContext();
            return;
        }
        ContactFileStore store = new ContactFileStore(context);
        // The request body comes from PlugUtils.buildRequest wrapping params; both callbacks below
        // run the same onDone-then-clear ending.
        HttpUtil.postJson(ApiConfig.getString("birthdayInfo"),
                PlugUtils.buildRequest(context, "birthdayInfo", params),
                new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse httpResponse) {
                // The data array may be null or empty, in which case no server dates are applied
                // but the contacts are still marked uploaded below.
                JSONArray serverIds = httpResponse.getContent().getDataArray();
                if (serverIds != null && serverIds.length() > 0) {
                    for (int i = 0; i < serverIds.length(); i++) {
                        JSONObject serverIdEntry = null;
                        try {
                            serverIdEntry = serverIds.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An element that is not a JSON object is skipped and the rest are
                            // still processed.
                            continue;
                        }
                        int id = serverIdEntry.optInt("id");
                        String startString = serverIdEntry.optString("startTime");
                        DDate serverStart = DDate.dateParserAtom(startString);
                        String datetype = serverIdEntry.optString("datetype");
                        boolean isLunar = false;
                        // Any datetype other than "solardate" counts as lunar, including a missing
                        // field, since optString then yields "" and the flag becomes 1.
                        if (!datetype.equals("solardate")) {
                            isLunar = true;
                        }
                        // The server entry's "id" is passed as the localId that markSynced
                        // matches, along with the parsed startTime and the 0/1 lunar flag.
                        ContactCache.getInstance(context).markSynced(id, serverStart, isLunar ? 1 : 0);
                    }
                }
                // Every contact that was sent is set to synced, even if the server array did not
                // mention it; these changes stay in the cache's memory until ContactCache.save is
                // called.
                for (Birthday contact : unsynced) {
                    ContactCache.getInstance(context).markUploaded(contact.localId);
                }
                if (onDone != null) onDone.handleMessage(Message.obtain());
                clearContext();
            }

            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse httpResponse) {
                // On error, no sync status is changed, so the same contacts are picked up again by
                // the next upload.
                if (onDone != null) onDone.handleMessage(Message.obtain());
                clearContext();
            }
        });
    }

}
