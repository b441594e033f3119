package me.iweek.apiList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.staticView.iweekWebViewBase;
import me.iweek.rili.staticView.popWebview;

/**
 * A script page: a web page that a menu or tool item names by its type and href. "inner" (or no
 * type) opens the page in this window; "weapp" and the other types go where popWebview.openUrl
 * sends them (a WeChat mini program, the system browser).
 */
public class iweekScriptActivity extends popWebview {

    public static void open(Context context, String type, String href, Object data, MainViewCallback mainView,
                            PlugManager plugManager, Object callback) {
        if (href == null || href.isEmpty()) {
            return;
        }
        if (type == null || type.isEmpty() || type.equals("inner")) {
            Intent intent = new Intent(context, iweekScriptActivity.class);
            intent.putExtra("url", href);
            intent.putExtra("callbackActionId", "iweekScriptActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            popWebview.openUrl(context, href, type, null);
        }
    }

    /** Runs the kept script in each page once it has loaded. */
    @Override
    public void onPageEvent(iweekWebViewBase view, iweekWebViewBase.PageEvent event, Object data) {
        String script = me.iweek.rili.util.PrefsHelper.getPrefs(this).getString("iweekScript", "");
        if (event == iweekWebViewBase.PageEvent.pageLoadingFinished && !script.isEmpty()) {
            view.evaluateJavascript(script, null);
        }
    }

    /** Keeps the script that the server's API list sends ("iweekScript") for the script pages. */
    public static void saveScript(Context context, String script) {
        me.iweek.rili.util.PrefsHelper.edit(context).putString("iweekScript", script).apply();
    }
}
