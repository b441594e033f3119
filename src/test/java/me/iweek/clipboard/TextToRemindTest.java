/*
 * Drives text-to-remind on Robolectric with Chinese resources, where the parser page is a WebView
 * whose script never runs. The first test opens the remind card, takes the input view's static
 * SemanticParseWebview by reflection, fires onPageFinished by hand, checks the script and bridge
 * injected, then types text and plays the page's answers through the page's own callFunction
 * before saving and reading the row back from EntryDatabase. The second test starts
 * ClipboardHelper, copies text and checks the offered notification and its ACTION_SEND intent,
 * then stops the helper and checks that nothing more is offered.
 */
package me.iweek.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;

import app.entry.EntryDatabase;
import me.iweek.DDate.DDate;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.R;
import me.iweek.rili.plugs.remind.input.RemindInputInfoView;
import model.CalendarEvent;

/**
 * Text to remind. Robolectric's WebView runs no script, so the page's part is played by the test:
 * it checks what the Java side asks the page, and hands the Java side the page's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class TextToRemindTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void idle() {
        // Advances the paused main looper by 1.2 s of its clock, so tasks posted or delayed up to
        // then run; typing and answers are only seen after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private CalendarEvent storedRemind() {
        EntryDatabase db = new EntryDatabase(app);
        // Reads the first row whose templet is "remind"; the assert fails the test when no remind
        // was stored.
        Cursor c = db.getReadableDatabase().rawQuery("select * from feedEntry where templet=?", new String[]{"remind"});
        assertTrue(c.moveToFirst());
        CalendarEvent e = CalendarEvent.fromCursor(c);
        c.close();
        db.close();
        return e;
    }

    /** The parser page of the remind's input view. */
    private static SemanticParseWebview parserPage() throws Exception {
        Field f = RemindInputInfoView.class.getDeclaredField("semanticParseWebview");
        f.setAccessible(true);
        // The field is static, so get is called with null and the value is the page shared by the
        // input view, not one per activity.
        return (SemanticParseWebview) f.get(null);
    }

    @Test
    public void pageAnswerGivesTheTypedRemindItsDate() throws Exception {
        CalendarEvent entry = new CalendarEvent(0);
        entry.templet = "remind";
        entry.setStartDate(DDate.create(2030, 5, 1, 9, 0, 0));
        Intent intent = new Intent(app, CardNewActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("type", "remind");
        CardNewActivity card = Robolectric.buildActivity(CardNewActivity.class, intent).setup().get();
        idle();

        // The page loads from the assets, and its script is injected when it has loaded.
        SemanticParseWebview page = parserPage();
        assertNotNull(page);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("file:///android_asset/test.html", shadow.getLastLoadedUrl());
        // Robolectric loads nothing, so the page-finished callback is fired by hand; only after it
        // is the script expected in the last evaluated JavaScript.
        shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/test.html");
        assertTrue(shadow.getLastEvaluatedJavascript().contains("global.isARemindV2 = function"));
        // The bridge object handed to the page is the SemanticParseWebview itself, which is why
        // the test later calls page.callFunction to stand in for the page.
        assertTrue(shadow.getJavascriptInterface("iweekBridgeParse") == page);

        // Typed text is handed to the page's isARemindV2, quotes escaped.
        EditText edit = card.findViewById(R.id.remind_input_infoView_edit);
        edit.setText("明天下午3点和'老王'开会");
        idle();
        // The text goes inside a single-quoted JavaScript literal, so each ' is sent as \' and the
        // literal is not ended early at 老王.
        assertEquals("javascript:isARemindV2('明天下午3点和\\'老王\\'开会')", shadow.getLastEvaluatedJavascript());

        // "0" (nothing found) changes nothing; the page's answer dates the remind.
        String answer = "{\"process\":[{\"indexArr\":[0,6],\"text\":\"明天下午3点\"}],"
                + "\"entrys\":[{\"templet\":\"remind\",\"when\":{\"start\":\"2031-02-03T15:00:00\","
                + "\"dateType\":\"solarDate\",\"fullday\":false,\"repeatTime\":\"everyMonth\"}}]}";
        // (an answer that comes after the text was cut shorter than its highlight is taken without it)
        edit.setText("明天");
        // The answer arrives after the text was cut to two characters, shorter than the
        // highlight's end of 6, and the typed text is left as it is.
        page.callFunction("isRemind", answer);
        idle();
        assertEquals("明天", edit.getText().toString());
        edit.setText("明天下午3点和'老王'开会");
        idle();
        // A "0" answer in between must not undo or clear anything before the real answer comes.
        page.callFunction("isRemind", "0");
        idle();
        page.callFunction("isRemind", answer);
        idle();
        // Finishing the card saves the remind into the feedEntry table read by storedRemind.
        card.findViewById(R.id.remind_input_actionBar_finish).performClick();
        idle();

        CalendarEvent saved = storedRemind();
        assertEquals("明天下午3点和'老王'开会", saved.title);
        // The stored start is the answer's start, not the start the card was opened with; both
        // sides are compared through dateToLong.
        assertEquals(DDate.create(2031, 2, 3, 15, 0, 0).dateToLong(), saved.getStartDate().dateToLong());
        // The page's "everyMonth" is stored as the ordinal of repeatTypeEveryMonth.
        assertEquals(CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal(), saved.repeatType);
        assertFalse(saved.isFullDay);
    }

    @Test
    public void copiedTextIsOfferedAsARemindUntilStopped() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ClipboardHelper.start(app);
        // Surrounding spaces are copied too; the offer's EXTRA_TEXT is expected trimmed.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "  周五下午交报告 "));
        idle();

        Notification offer = shadowOf(notifications).getNotification(ClipboardHelper.NOTIFICATION_ID);
        assertNotNull(offer);
        Intent open = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(CardNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("周五下午交报告", open.getStringExtra(Intent.EXTRA_TEXT));

        ClipboardHelper.stop();
        // Clearing the earlier offer first means a count of zero below can only come from no new
        // notification after stop.
        notifications.cancelAll();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "不再提供"));
        idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
