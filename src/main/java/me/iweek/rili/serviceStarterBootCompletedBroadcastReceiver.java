package me.iweek.rili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.iweek.rili.plugs.remind.remindAlarmService;

/**
 * Starts the remind alarm service after the device boots, and for the widgets when they update.
 */
public class serviceStarterBootCompletedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startService("bootCompleted", context);
    }

    public static void startService(String from, Context context) {
        Intent service = new Intent(context, remindAlarmService.class);
        service.putExtra("from", from);
        Launcher.startService(context, service);
    }
}
