/*
 * Keeps one clipboard listener in static fields. start registers it on the application's clipboard
 * service, and stop removes it and clears both fields so that a later start registers again. Each
 * clip change reads the first item as text, trims it and passes it to offer. offer then posts a
 * single notification, or replaces the one shown, and a tap on it carries the text to the card
 * screen.
 */
package me.iweek.clipboard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import me.iweek.rili.CardNewActivity;
import me.iweek.rili.R;

/**
 * Watches the clipboard while started and offers each copied text as a remind: a notification
 * whose tap opens the card screen with the text, as a shared text (SEND, text/plain) would.
 */
public final class ClipboardHelper {
    /**
     * offer creates this channel on Android O and up before each post; creating it again keeps the
     * channel that already exists.
     */
    static final String CHANNEL_ID = "clipboard";
    /**
     * Serves as both the notification id and the pending intent's request code, so each new offer
     * replaces the notification already shown instead of adding another.
     */
    static final int NOTIFICATION_ID = 0x636c6970;

    private static ClipboardManager clipboard;
    private static ClipboardManager.OnPrimaryClipChangedListener listener;
    /**
     * stop does not clear this, so a text offered before a stop and start is still skipped if it
     * is copied again.
     */
    private static String lastOffered;

    private ClipboardHelper() {
    }

    public static void start(Context context) {
        // A second start while one listener is registered returns here, so changes are never
        // reported twice.
        if (listener != null) {
            return;
        }
        // The listener keeps only the application context, never the caller's Activity.
        final Context app = context.getApplicationContext();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        listener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                // coerceToText also turns URI or intent items into text; any items after the first
                // are ignored.
                CharSequence text = clip.getItemAt(0).coerceToText(app);
                offer(app, text == null ? null : text.toString().trim());
            }
        };
        clipboard.addPrimaryClipChangedListener(listener);
    }

    public static void stop() {
        if (clipboard != null && listener != null) {
            clipboard.removePrimaryClipChangedListener(listener);
        }
        clipboard = null;
        listener = null;
    }

    /** Posts the offer; an empty text, or the one offered last, is not offered. */
    private static void offer(Context context, String text) {
        // Example: copying "  note " and later "note" offers once, because both trim to "note",
        // which equals lastOffered.
        if (text == null || text.isEmpty() || text.equals(lastOffered)) {
            return;
        }
        // This is stored before the manager check, so the text counts as offered even when nothing
        // is posted.
        lastOffered = text;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.clipboard_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent card = new Intent(context, CardNewActivity.class);
        card.setAction(Intent.ACTION_SEND);
        card.setType("text/plain");
        card.putExtra(Intent.EXTRA_TEXT, text);
        card.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT puts the new text extra into the pending intent that already shares
        // this request code.
        PendingIntent content = PendingIntent.getActivity(context, NOTIFICATION_ID, card,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_edit)
                .setContentTitle(context.getString(R.string.clipboard_offer_title))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(content);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
