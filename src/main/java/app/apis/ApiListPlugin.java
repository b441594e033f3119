/*
 * Fetches the API list from the server configured as "main", stores its "apis" object through
 * ApiConfig and its script through iweekScriptActivity, and reports the outcome to the plugin
 * callback. loadData drives the automatic fetch. fetchApiList is public so that a manual check can
 * pass checkByHand.
 */
package app.apis;

import androidx.annotation.NonNull;

import app.entry.EntryDatabase;

import app.http.HttpUtil;

import me.iweek.rili.plugs.CardItem;

import me.iweek.apiList.iweekScriptActivity;
import me.iweek.rili.plugs.PlugUtils;
import me.iweek.rili.plugs.PlugUtils.PlugCallback;

import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceInfo;

/**
 * apiList 主数据文件，api 列表及加载间隔
 */
public class ApiListPlugin extends CardItem {

    public ApiListPlugin() {
        super("apiListV2");
        // Marks the card for automatic updates; each response later sets its request cycle.
        getConfig().autoUpdate = true;
    }

    @Override
    public boolean isInternal() {
        return true;
    }

    @Override
    protected void loadData(@NonNull EntryDatabase db, @NonNull PlugCallback callback) {
        fetchApiList(callback,false);
    }

    @Override
    protected boolean isRemote() {
        return true;
    }

    /**
     * 从云端获取数据
     *
     */
    public void fetchApiList(@NonNull PlugCallback callback,boolean checkByHand) {
        String server_url = ApiConfig.getString("main");
        try {
            JSONObject request = new JSONObject();
            request.put("option", "getV2ApiList");
            // The request body takes the form {option, token, args: {phoneInfo, checkByHand when
            // set}}.
            request.put("token", PlugUtils.getToken(getManager().getContext()));

            JSONObject args = new JSONObject();

            //手机信息
            JSONObject devInfo = DeviceInfo.getPhoneInfo(getManager().getContext());
            args.putOpt("phoneInfo", devInfo);

            if(checkByHand){
                // The flag is added only for a manual check; automatic loads leave it out.
                args.putOpt("checkByHand",1);
            }
            request.put("args", args);

            HttpUtil.postJson(server_url, request, new HttpUtil.ResponseCallback() {
                @Override
                public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                    callback.onFailure();
                }
                @Override
                public void onResponse(HttpUtil.HttpResponse response) {
                    //服务器不错误
                    JSONObject result = response.getContent().toJSONObject();
                    // A body that is not a JSON object ends as a completion with no change, and
                    // nothing is stored.
                    if (result == null) {
                        callback.onComplete(false);
                        return;
                    }
                    JSONObject newApi = result.optJSONObject("apis");
                    if (newApi != null) {
                        // Saving also triggers an ad refresh inside ApiConfig.
                        ApiConfig.saveCloudApis(getManager().getContext(), newApi);
                    }

                    //设置刷新数据时间
                    getConfig().setRequestCycle(result.optLong("requestCycle"));

                    //处理插件脚本内容
                    if(newApi!=null){
                        // An absent iweekScript key gives an empty string, which is still saved.
                        String script = newApi.optString("iweekScript");
                        iweekScriptActivity.saveScript(getManager().getContext(),script);
                    }

                    // Reported as changed whenever a JSON object came back, even one without apis.
                    callback.onComplete(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
