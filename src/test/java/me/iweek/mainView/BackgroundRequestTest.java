/*
 * Robolectric tests for how the main screen answers two broadcasts from the timeline cards: a
 * battery-optimization request sent with a request key, and a permission request. Each test builds
 * the activity through start(), then sends a broadcast and runs the main looper so the activity's
 * receiver handles it before anything is asserted. The battery test makes three requests in a
 * fixed order. The device state changes between them: first the app is not exempt, then it is
 * exempt, then an auto-start settings activity can also be launched.
 */
package me.iweek.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The timeline cards' requests: background running and permissions, answered by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRequestTest {
    /**
     * Robolectric's application for this test; the broadcasts, shadows and shared preferences
     * below all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        // Granted before the activity is built, so startup already finds these permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper by 500 ms, so work the activity posts with a delay
        // inside that window runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private void askBattery() {
        // The key "plugTimeline" must match the preference key checked at the end of the battery
        // test, where the activity records a request under it.
        app.sendBroadcast(new Intent("me.iweek.rili.requestBatteryOptimizations").putExtra("requestKey", "plugTimeline"));
        // Runs the queued receiver at once, so each caller can assert straight after askBattery().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBatteryRequestSaysWhatItFinds() throws Exception {
        MainActivity activity = start();
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        // First request: the package is not yet exempt from battery optimization, so the activity
        // opens the system exemption request and shows no toast.
        askBattery();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Marks the package as exempt, so the next request takes the already-done branch and only
        // shows the fixed toast.
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        askBattery();
        assertEquals("电池优化已经设置OK，如有问题请联系客服", ShadowToast.getTextOfLatestToast());

        // Registers an auto-start settings activity under a vendor security package; on the third
        // request the activity shows a dialog for it instead.
        ComponentName center = new ComponentName("com.miui.securitycenter", "com.miui.securitycenter.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(center);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without a MAIN/LAUNCHER filter the added component cannot be resolved as launchable, and
        // the dialog branch would not be taken.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(center, launcher);
        askBattery();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("允许生活日历自启动"));
        // The third request also stores true under the request key in the
        // "requestIgnoreBatteryOptimizations" preferences.
        assertTrue(app.getSharedPreferences("requestIgnoreBatteryOptimizations", Context.MODE_PRIVATE).getBoolean("plugTimeline", false));
    }

    @Test
    public void thePermissionCardAsksForItsPermissions() {
        MainActivity activity = start();
        // The permissions travel as a string array extra; the activity passes them on to a runtime
        // permission request, which the shadow records.
        app.sendBroadcast(new Intent("me.iweek.rili.requestPermissions")
                .putExtra("requestPermissions", new String[]{Manifest.permission.POST_NOTIFICATIONS}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
