package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver base, under the obfuscated name the app calls. No
 * push service can be had here: a run delivers a command result or a pass-through message by
 * broadcasting ACTION with the extra "command" (an e) or "message" (an f), and the app's receiver
 * gets it through onCommandResult or onReceiveMessage.
 */
public abstract class i extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.sdk.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra("command");
        if (command instanceof e) {
            onCommandResult(context, (e) command);
        }
        Object message = intent.getSerializableExtra("message");
        if (message instanceof f) {
            onReceiveMessage(context, (f) message);
        }
    }

    public void onCommandResult(Context context, e command) {
    }

    public void onReceiveMessage(Context context, f message) {
    }
}
