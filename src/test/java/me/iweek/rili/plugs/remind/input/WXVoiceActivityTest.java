/*
 * Robolectric tests of the voice input screen, opened both from the new-remind card and on its
 * own. Permissions are granted or withheld through the shadow application, and the voice screen is
 * built from the intent the card started. VoiceRecognizer.hear then feeds text as if it had been
 * recognised; the tests expect true while a voice screen is open and false once the denied one has
 * closed. Results are read back from the card's edit text, the feedEntry table, the started
 * intents and a WX_VOICE_CLOSE broadcast.
 */
package me.iweek.rili.plugs.remind.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.entry.EntryDatabase;
import me.iweek.DDate.DDate;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.R;
import me.iweek.rili.permission.PermissionCheckActivity;
import model.CalendarEvent;

/** Voice input: what the recogniser hears goes into the remind; a denied microphone leads to the guide. */
@RunWith(RobolectricTestRunner.class)
public class WXVoiceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper clock by 1200 ms, not just idling it, so that work posted with a
     * delay of up to that long also runs before the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    /**
     * Builds the card for a new remind: the entry carries templet "remind" and a start of
     * 2030-05-01 09:00, and it travels as the "entry" extra beside type "remind". setup() takes
     * the activity to resumed, and idle() lets its delayed startup work finish.
     */
    private CardNewActivity openNewRemind() {
        CalendarEvent entry = new CalendarEvent(0);
        entry.templet = "remind";
        entry.setStartDate(DDate.create(2030, 5, 1, 9, 0, 0));
        Intent intent = new Intent(app, CardNewActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("type", "remind");
        CardNewActivity card = Robolectric.buildActivity(CardNewActivity.class, intent).setup().get();
        idle();
        return card;
    }

    /**
     * Reads the title of every feedEntry row with templet "remind" through a new EntryDatabase,
     * closing both the cursor and the database so that each call sees the current rows.
     */
    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        EntryDatabase db = new EntryDatabase(app);
        Cursor c = db.getReadableDatabase().rawQuery("select title from feedEntry where templet=?", new String[]{"remind"});
        while (c.moveToNext()) {
            titles.add(c.getString(0));
        }
        c.close();
        db.close();
        return titles;
    }

    @Test
    public void heardTextGoesIntoTheRemind() {
        // The microphone is granted along with the other two, so the voice screen has nothing to
        // ask for; the last test leaves RECORD_AUDIO out to reach the request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        CardNewActivity card = openNewRemind();
        EditText edit = card.findViewById(R.id.remind_input_infoView_edit);
        // A prefix with the cursor at its end, so the heard text must be inserted after it: "提醒："
        // plus "明天交房租" gives the expected "提醒：明天交房租".
        edit.setText("提醒：");
        edit.setSelection(edit.length());
        idle();

        // Closed once without a result, then spoken to: the text goes in once.
        card.findViewById(R.id.remind_input_infoView_voice).performClick();
        // The first voice screen is built from the intent the card started and is cancelled; it
        // must finish without adding anything to the edit text.
        WXVoiceActivity closed = Robolectric.buildActivity(WXVoiceActivity.class, shadowOf(card).getNextStartedActivity())
                .setup().get();
        closed.findViewById(R.id.voice_cancelButton).performClick();
        idle();
        assertTrue(closed.isFinishing());
        card.findViewById(R.id.remind_input_infoView_voice).performClick();
        Intent voice = shadowOf(card).getNextStartedActivity();
        assertEquals(WXVoiceActivity.class.getName(), voice.getComponent().getClassName());
        WXVoiceActivity activity = Robolectric.buildActivity(WXVoiceActivity.class, voice).setup().get();
        // True here means an open voice screen took the text; the screen should then finish and
        // hand the text to the card.
        assertTrue(VoiceRecognizer.hear("明天交房租"));
        idle();

        assertTrue(activity.isFinishing());
        // The text appears exactly once, which shows the cancelled first screen left no listener
        // that also inserts it.
        assertEquals("提醒：明天交房租", edit.getText().toString());
        // The finish action saves the remind, and exactly one row must hold the combined title.
        card.findViewById(R.id.remind_input_actionBar_finish).performClick();
        idle();
        assertEquals(1, storedTitles().size());
        assertEquals("提醒：明天交房租", storedTitles().get(0));
    }

    @Test
    public void theWaitAnimationStopsWithTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without an intent, so the screen runs on its own with no card waiting for a
        // result.
        ActivityController<WXVoiceActivity> controller = Robolectric.buildActivity(WXVoiceActivity.class).setup();
        WXVoiceActivity activity = controller.get();
        // recognizing (as the recognizer's onRecognizing shows it), then closed by the cancel icon
        activity.startWaveAnimation();
        idle();
        activity.findViewById(R.id.voice_cancelButton).performClick();
        controller.pause().stop().destroy();
        // The background is read right after destroy and again after another 1200 ms; the same
        // object both times means nothing swaps the frame once the screen is gone.
        View wait = activity.findViewById(R.id.wx_voice_waitButton);
        Drawable frame = wait.getBackground();
        idle();
        Drawable after = wait.getBackground();
        // the recognition still open is ended for the other tests
        activity.findViewById(R.id.wx_voice_start).performClick();
        assertSame(frame, after);
    }

    @Test
    public void deniedMicrophoneClosesToThePermissionGuide() {
        // RECORD_AUDIO is deliberately left out so that the screen has to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> closed = new ArrayList<>();
        // Collects the action of each WX_VOICE_CLOSE broadcast. Registered as not exported, so
        // only broadcasts sent from inside the app reach it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed.add(intent.getAction());
            }
        }, new IntentFilter("WX_VOICE_CLOSE"), Context.RECEIVER_NOT_EXPORTED);

        WXVoiceActivity activity = Robolectric.buildActivity(WXVoiceActivity.class).setup().get();
        // The screen must ask for exactly one permission, the microphone.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, asked.length);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        // Simulates the user denying the request, using request code 1.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), guide.getComponent().getClassName());
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the check: the guide asks for the microphone only.
        assertTrue(guide.getBooleanExtra("getMicroPhone", false));
        assertEquals(false, guide.getBooleanExtra("getPhone", true));
        // Exactly one close broadcast: the denial must announce the close once, not once per step.
        assertEquals(1, closed.size());
        assertTrue(activity.isFinishing());
        assertEquals(false, VoiceRecognizer.hear("没有人在听"));
    }
}
