package me.iweek.mainView;

import android.app.Activity;
import android.content.Intent;

/** Going from a screen back to the main screen, and opening a screen on top of it. */
public final class MainViewHelper {
    private MainViewHelper() {
    }

    /**
     * Closes the screen. When the main screen is not running (the screen was opened from outside
     * the app, e.g. a notification or a share), the main screen is started in its place.
     */
    public static void goBack(Activity activity) {
        if (MainActivity.instance == null || MainActivity.instance.isFinishing()) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static void openActivity(Activity activity, Class<?> cls) {
        openActivity(activity, new Intent(activity, cls));
    }

    public static void openActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
