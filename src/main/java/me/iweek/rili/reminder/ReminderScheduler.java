package me.iweek.rili.reminder;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import app.entry.EntryDatabase;
import app.entry.FeedRecord;
import me.iweek.DDate.DDate;
import me.iweek.mainView.MainActivity;
import me.iweek.rili.R;
import model.CalendarEvent;
import model.EntryList;

/**
 * Alarms of the coming reminds and notes of the remind feed. scheduleAlarms sets one alarm
 * (AlarmManager) for each remind of the next days, scheduleNotes for each note; an alarm rings at
 * the entry's start less its remindTime (seconds ahead), 9:00 for all-day entries, and
 * RemindAlarmReceiver then posts the entry's notification (sound raw/remindalarm1).
 */
public final class ReminderScheduler {
    static final String CHANNEL_ID = "remind";
    static final String ACTION_ALARM = "me.iweek.rili.REMIND_ALARM";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TIME = "time";
    static final String EXTRA_ID = "id";
    /** How many days ahead alarms are set. */
    static final int DAYS_AHEAD = 7;

    private ReminderScheduler() {
    }

    public static void scheduleAlarms(Context context) {
        schedule(context, false);
    }

    public static void scheduleNotes(Context context) {
        schedule(context, true);
    }

    /** The moment (seconds, dateToLong) an occurrence of the entry rings. */
    static long alarmTime(CalendarEvent entry) {
        DDate date = entry.getStartDate();
        if (entry.isFullDay) {
            date = date.startOfDay();
            date.hour = 9;
        }
        return date.dateToLong() - entry.remindTime;
    }

    /** The coming occurrences of the remind feed: notes (true) or the other reminds (false). */
    static ArrayList<CalendarEvent> comingEntries(Context context, boolean notes) {
        ArrayList<CalendarEvent> result = new ArrayList<>();
        EntryDatabase db = new EntryDatabase(context);
        try {
            FeedRecord feed = new FeedRecord();
            feed.feedId = "remind";
            feed.load(db);
            DDate now = DDate.now();
            DDate start = now.startOfDay();
            DDate end = start.copy();
            end.dateDayCompute(DAYS_AHEAD + 1);
            ArrayList<Integer> feeds = new ArrayList<>();
            feeds.add(feed.dbId);
            EntryList entries = db.queryEntries(start, end, 0, feeds, null, true, null);
            for (CalendarEvent entry : entries) {
                if ("note".equals(entry.templet) != notes) {
                    continue;
                }
                if (alarmTime(entry) > now.dateToLong()) {
                    result.add(entry);
                }
            }
        } finally {
            db.close();
        }
        return result;
    }

    private static void schedule(Context context, boolean notes) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        for (CalendarEvent entry : comingEntries(context, notes)) {
            long time = alarmTime(entry);
            Intent intent = new Intent(context, RemindAlarmReceiver.class);
            intent.setAction(ACTION_ALARM);
            intent.putExtra(EXTRA_ID, entry.entryDbId);
            intent.putExtra(EXTRA_TITLE, entry.title);
            intent.putExtra(EXTRA_TIME, entry.getStartDate().dateToLong());
            // One alarm per entry and occurrence time, so setting it again replaces it.
            int requestCode = (int) (entry.entryDbId * 31 + time);
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long millis = DDate.longToDate(time).dateToTimestamp() * 1000L;
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pending);
        }
    }

    /** Cancels the alarms set for the entry's coming occurrences; call it before the entry is removed. */
    public static void cancelAlarms(Context context, CalendarEvent entry) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || entry == null) {
            return;
        }
        for (CalendarEvent coming : comingEntries(context, "note".equals(entry.templet))) {
            if (coming.entryDbId != entry.entryDbId) {
                continue;
            }
            // The same request code and intent (extras aside) as schedule's find its alarm.
            Intent intent = new Intent(context, RemindAlarmReceiver.class);
            intent.setAction(ACTION_ALARM);
            int requestCode = (int) (coming.entryDbId * 31 + alarmTime(coming));
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pending != null) {
                alarmManager.cancel(pending);
                pending.cancel();
            }
        }
    }

    /** Posts the notification of a remind whose alarm rang; a tap opens the main screen. */
    static void notifyRemind(Context context, int id, String title, long time) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.remindalarm1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.remind_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(context, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        DDate date = DDate.longToDate(time);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(date.getDateText(true) + " " + date.getTimeText(context))
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(content);
        manager.notify(id, builder.build());
    }
}
