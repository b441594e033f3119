package com.umeng.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Stand-in for the Umeng push SDK's notification click screen. No push service can be had here:
 * show posts the notification of a message a run gives it; its click opens the app's screen
 * registered for ACTION (a subclass of this one) with the message as the extra "body", and
 * onCreate hands that intent to onMessage.
 */
public class UmengNotifyClickActivity extends Activity {
    public static final String ACTION = "com.umeng.message.NOTIFY_CLICK";
    private static int count = 0;

    public static void show(Context context, String title, String body) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(ACTION).setPackage(context.getPackageName()).putExtra("body", body);
        int id = ++count;
        nm.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, click, PendingIntent.FLAG_IMMUTABLE)).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
