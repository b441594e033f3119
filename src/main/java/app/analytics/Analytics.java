/*
 * Static pass-throughs to MobclickAgent that hold no state; the private constructor keeps the
 * class from being instantiated.
 */
package app.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Usage events, handed on to the statistics SDK. */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Same event id, with the label passed along unchanged to the SDK.
     */
    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
