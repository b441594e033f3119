package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver base. No push service can be had here: a run
 * delivers a command result or a pass-through message by broadcasting ACTION with the extra
 * "command" (a MiPushCommandMessage) or "message" (a MiPushMessage), and the app's receiver gets it
 * through onCommandResult or onReceiveMessage.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.sdk.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra("command");
        if (command instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) command);
        }
        Object message = intent.getSerializableExtra("message");
        if (message instanceof MiPushMessage) {
            onReceiveMessage(context, (MiPushMessage) message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage command) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
