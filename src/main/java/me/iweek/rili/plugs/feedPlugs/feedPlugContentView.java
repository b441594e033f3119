package me.iweek.rili.plugs.feedPlugs;

import android.content.Context;
import android.util.AttributeSet;

import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.staticView.iweekWebViewBase;

/** The web page of a feed plug (a found page of type other than category or table). */
public class feedPlugContentView extends iweekWebViewBase {
    public final PlugManager plugManager;
    public final RemindPlugin remindPlugin;
    public final String plugName;

    public feedPlugContentView(Context context, AttributeSet attrs, PlugManager plugManager, RemindPlugin remindPlugin,
                               String plugName, WebViewCallback callback) {
        super(context, callback);
        this.plugManager = plugManager;
        this.remindPlugin = remindPlugin;
        this.plugName = plugName;
    }
}
