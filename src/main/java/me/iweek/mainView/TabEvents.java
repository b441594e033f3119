package me.iweek.mainView;

import android.content.Context;

import app.analytics.Analytics;

/** Usage event of the main screen's tabs: which tab the user opened. */
public final class TabEvents {
    private TabEvents() {
    }

    public static void onTabSelected(Context context, String tag) {
        Analytics.onEvent(context, "mainTab", tag);
    }
}
