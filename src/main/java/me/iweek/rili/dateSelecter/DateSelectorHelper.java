package me.iweek.rili.dateSelecter;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/** Window parameters for a selector view added straight to the WindowManager. */
public class DateSelectorHelper {

    /** A full-screen, translucent window of the application, over the current screen. */
    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.3f;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }
}
