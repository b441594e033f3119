package me.iweek.rili.plugs.remind;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.reminder.ReminderScheduler;
import widgets.WidgetUpdater;

/**
 * Keeps the alarms of the coming reminds and notes set (ReminderScheduler) and the home-screen
 * widgets drawn. Started on boot, by a widget, by MainActivity and for each saved remind: each
 * start sets the alarms on a worker thread and redraws the widgets. It stays running, with its
 * plug-in host and the WidgetUpdater, whose receivers take the widgets' clicks and timer.
 */
public class remindAlarmService extends Service {
    private PlugManager plugManager;
    private WidgetUpdater widgetUpdater;

    @Override
    public void onCreate() {
        super.onCreate();
        plugManager = new PlugManager(this, new PlugEvents.PlugEventListener() {
            @Override
            public void onPlugEvent(CardItem item, PlugEvents.PlugEvent event) {
                widgetUpdater.refresh();
            }
        });
        widgetUpdater = new WidgetUpdater(this, plugManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReminderScheduler.scheduleAlarms(remindAlarmService.this);
                ReminderScheduler.scheduleNotes(remindAlarmService.this);
            }
        }).start();
        widgetUpdater.refresh();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        plugManager.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
