/*
 * Drives both ways a push reaches the app under Robolectric: a notification posted through
 * UmengNotifyClickActivity.show and then clicked, and a pass-through broadcast picked up by the
 * app's PushMessageReceiver. Either path must end in an intent for MainActivity that carries the
 * ADD payload. mainScreenAsks starts that intent and expects the main screen to show a dialog
 * whose message begins with the remind's title. On the click path the intent goes through
 * MiPushActivity, which must finish itself after handing it on.
 */
package me.iweek.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.message.UmengNotifyClickActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Push messages: shown, clicked, and acted on by the main screen as their extras say. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * An addRemind action whose remind entry starts on a fixed future date. Both tests expect the
     * main screen's dialog text to begin with this entry's title.
     */
    private static final String ADD = "{\"action\":\"addRemind\",\"entry\":"
            + "{\"title\":\"交房租\",\"templet\":\"remind\",\"when\":{\"start\":\"2030-04-01T09:00:00\"}}}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the main screen with the intent a push handed on and gives back its question's text. */
    private String mainScreenAsks(Intent intent) {
        // Granted before the activity is built, because setup runs onCreate through onResume in
        // one go and the permissions must already be in place by then.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Checks the handed-on intent's target first, so a wrong target fails here rather than
        // later as a missing dialog.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // idleFor moves the paused main looper's clock forward one second, so tasks posted with a
        // delay of up to one second also run. A plain idle would run only the tasks that are
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // getLatestDialog gives null when no dialog was shown, and the test then fails on the next
        // line.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void aClickedNotificationOpensTheAppWhereItsExtrasSay() {
        // The payload nests ADD under body.custom. The next lines expect one notification titled
        // with the second argument.
        UmengNotifyClickActivity.show(app, "生活日历", "{\"body\":{\"custom\":" + ADD + "}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("生活日历", shown.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent reads the intent inside the notification's PendingIntent without sending
        // it. The click is then simulated by resolving that intent and starting it by hand.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MiPushActivity.class.getName(), app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
        // Only create is run: MiPushActivity has to hand the intent on and finish within onCreate.
        MiPushActivity clicked = Robolectric.buildActivity(MiPushActivity.class, click).create().get();
        assertTrue(clicked.isFinishing());
        // The activity MiPushActivity started next is read from its shadow and must be
        // MainActivity carrying the remind.
        assertTrue(mainScreenAsks(shadowOf(clicked).getNextStartedActivity()).startsWith("交房租"));
    }

    @Test
    public void aPassThroughMessageOpensTheApp() {
        // setPackage makes the broadcast explicit to this app, so the app's receiver gets it. The
        // MiPushMessage extra carries ADD as its content.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra("message", new MiPushMessage(ADD)));
        // Runs the receiver's work queued on the main looper before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mainScreenAsks(shadowOf(app).getNextStartedActivity()).startsWith("交房租"));
    }
}
