package me.iweek.rili.wxapi;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat connection: init registers the app with WeChat once per start (Launcher, and
 * CardNewActivity for starts from outside).
 */
public class WxPayHelper {
    // The WeChat app id is not in the sources; popWebview uses the same placeholder.
    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    static IWXAPI api = null;
    /** The screen that started the last payment (SponsorActivity), which WeChat's answer is for. */
    static Activity payActivity = null;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void setPayActivity(Activity activity) {
        payActivity = activity;
    }

    /**
     * Shares a card to WeChat as the mini program userName, titled title; data (JSON text) is
     * handed to the program's page as its query.
     */
    public static void shareMiniProgram(String userName, String title, String data) {
        if (api == null) {
            return;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.userName = userName;
        program.path = "?data=" + android.net.Uri.encode(data);
        WXMediaMessage msg = new WXMediaMessage(program);
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
