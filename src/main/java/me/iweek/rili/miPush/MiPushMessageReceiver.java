/*
 * Handles callbacks from the Xiaomi push SDK. When a command succeeds, it records the result: the
 * registration id goes to MiPushStore and preferences, and aliases and topics are added to or
 * removed from MiPushStore. A pass-through message opens MainActivity with the message attached.
 */
package me.iweek.rili.miPush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import me.iweek.mainView.MainActivity;
import me.iweek.rili.util.PrefsHelper;

public class MiPushMessageReceiver extends PushMessageReceiver {
    String addAlias;
    String addTopic;
    String delAlias;
    String delTopic;
    String startTime;
    String endTime;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {
        String cmdCmd = command.getCommand();
        List<String> cmdArg = command.getCommandArguments();
        // Each argument is read only if the list is long enough, otherwise it is null. For
        // example, a register result with one argument gives cmdArg1 the id and cmdArg2 null.
        String cmdArg1 = ((cmdArg != null && cmdArg.size() > 0) ? cmdArg
                .get(0) : null);
        String cmdArg2 = ((cmdArg != null && cmdArg.size() > 1) ? cmdArg
                .get(1) : null);
        // A result code of 0 means the command succeeded
        if ("register".equals(cmdCmd)) {
            if (command.getResultCode() == 0L) {
                MiPushStore.setRegId(cmdArg1);
                // The registration id is kept in memory through MiPushStore and also saved under
                // "miPushRegId", so it is still there after the app restarts.
                PrefsHelper.edit(context).putString("miPushRegId", cmdArg1).commit();
            }
        } else if ("set-alias".equals(cmdCmd)) {
            if (command.getResultCode() == 0L) {
                MiPushStore.add("miPushAlias", cmdArg1);
            }
        } else if ("unset-alias".equals(cmdCmd)) {
            if (command.getResultCode() == 0L) {
                MiPushStore.remove("miPushAlias", cmdArg1);
            }
        } else if ("subscribe-topic".equals(cmdCmd)) {
            if (command.getResultCode() == 0L) {
                // Topics are stored under their own key, apart from aliases, so adding or removing
                // one never touches the other.
                MiPushStore.add("miPushTopic", cmdArg1);
            }
        } else if ("unsubscibe-topic".equals(cmdCmd)) {
            if (command.getResultCode() == 0L) {
                MiPushStore.remove("miPushTopic", cmdArg1);
            }
        } else if ("accept-time".equals(cmdCmd)) {
            if (command.getResultCode() == 0L) {
                // An accept-time result is only logged, with the first argument as the tag and the
                // second as the message.
                Log.i(cmdArg1, cmdArg2);
            }
        }
    }

	@Override
	// 透传方式
	public void onReceiveMessage(Context context, MiPushMessage message) {
		// 透传消息直接启动MainActivity显示
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// The context here is not an Activity, so the new-task flag is needed to start an activity
		// from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// MainActivity has to read the message under this same key.
		intent.putExtra("key_message", message);
		context.startActivity(intent);
	}
}
