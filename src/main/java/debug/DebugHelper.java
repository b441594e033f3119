package debug;

import android.app.Activity;
import android.widget.Toast;

import me.iweek.rili.DebugConfig;

/**
 * The developer screen's debug task: while it runs, no ad flow starts (DebugConfig.NO_AD, which the
 * ad waterfall reads in debug mode).
 */
public class DebugHelper {
    private final Activity activity;

    public DebugHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        DebugConfig.NO_AD.set(true);
        Toast.makeText(activity, "NO_AD on", Toast.LENGTH_SHORT).show();
    }

    public void stop() {
        DebugConfig.NO_AD.set(false);
        Toast.makeText(activity, "NO_AD off", Toast.LENGTH_SHORT).show();
    }
}
