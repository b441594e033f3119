package me.iweek.rili.permission;

import android.content.Context;
import android.os.Build;

/** Whether permissions are asked at run time, and whether a denial leads to the permission guide. */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** Permissions are granted at run time (Android 6 on), not at install. */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * A denied permission is explained on PermissionCheckActivity, which leads to the system's
     * settings: wherever permissions are asked at run time.
     */
    public static boolean isEnabled(Context context) {
        return isEnabled();
    }
}
