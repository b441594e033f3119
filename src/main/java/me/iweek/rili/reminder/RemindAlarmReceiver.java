/*
 * Checks the intent's action, then passes its id, title and start-time extras to
 * ReminderScheduler.notifyRemind.
 */
package me.iweek.rili.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The alarm of a remind rang (ReminderScheduler): its notification is posted. */
public class RemindAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so only intents carrying the scheduler's action post a
        // notification; a missing id or time extra falls back to 0.
        if (!ReminderScheduler.ACTION_ALARM.equals(intent.getAction())) {
            return;
        }
        ReminderScheduler.notifyRemind(context, intent.getIntExtra(ReminderScheduler.EXTRA_ID, 0),
                intent.getStringExtra(ReminderScheduler.EXTRA_TITLE),
                intent.getLongExtra(ReminderScheduler.EXTRA_TIME, 0L));
    }
}
