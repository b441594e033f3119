package me.iweek.rili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import me.iweek.lib.codesignCheck;
import me.iweek.rili.wxapi.WxPayHelper;

/**
 * The app's launcher. It does the app-wide set-up that CardNewActivity repeats only for starts from
 * outside (code-signature check, HTTP client, server addresses, WeChat), then opens the splash.
 */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = getApplicationContext();
        // 数字签名检测; MainActivity reads the result through codesignCheck.check()
        codesignCheck.check(ctx);
        HttpUtil.initClient(ctx);
        ApiConfig.loadApis(ctx);
        WxPayHelper.init(ctx);

        startActivity(new Intent(this, SplashAdActivity.class));
        finish();
    }

    public static void startService(Context context, Intent service) {
        context.startService(service);
    }
}
