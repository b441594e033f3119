package me.iweek.rili.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one default preferences file (keys such as payStatus, openTime, isFirst,
 * contactsRefreshTime, lon&&lat, timelineAd, version). Files with their own name (cloudApis,
 * requestIgnoreBatteryOptimizations, aunt_pass) are opened by their users directly.
 */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    public static SharedPreferences getPrefs(Context context) {
        // The same file PreferenceManager.getDefaultSharedPreferences opens.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** A fresh editor of the default file; the caller ends it with apply() or commit(). */
    public static SharedPreferences.Editor edit(Context context) {
        return getPrefs(context).edit();
    }
}
