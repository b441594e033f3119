// Stand-in for the Umeng usage-statistics SDK (com.umeng.analytics.MobclickAgent): only the
// members the app calls. It records nothing and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(String pageName) {
    }
}
