package me.iweek.rili.plugs.remind;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.iweek.rili.reminder.ReminderScheduler;

/**
 * Keeps the alarms of the coming reminds and notes set (ReminderScheduler): started by
 * MainActivity through Launcher.startService, it sets them on a worker thread and stops.
 */
public class remindAlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReminderScheduler.scheduleAlarms(remindAlarmService.this);
                ReminderScheduler.scheduleNotes(remindAlarmService.this);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
