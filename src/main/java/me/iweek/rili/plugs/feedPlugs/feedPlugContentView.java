package me.iweek.rili.plugs.feedPlugs;

import android.content.Context;
import android.util.AttributeSet;

import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.staticView.iweekWebViewBase;

/**
 * The web page of a feed plug (a found page of a type other than category or table). The host,
 * remind plug-in and plug name of its callers are not used by the page itself.
 */
public class feedPlugContentView extends iweekWebViewBase {
    public feedPlugContentView(Context context, AttributeSet attrs, PlugManager plugManager, RemindPlugin remindPlugin,
                               String plugName, WebViewCallback callback) {
        super(context, callback);
    }
}
