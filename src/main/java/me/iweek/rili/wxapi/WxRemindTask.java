package me.iweek.rili.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import me.iweek.rili.R;
import model.CalendarEvent;

/**
 * A remind that WeChat handed to the app (MainActivity's extra extInfo, action addRemind): the
 * user is asked whether to add it, and callback saves it when they agree.
 */
public class WxRemindTask {
    private final AlertDialog dialog;

    public WxRemindTask(Activity activity, CalendarEvent entry, final Handler.Callback callback) {
        String when = entry.getStartDate().getDateText(true);
        if (!entry.isFullDay) {
            when += " " + entry.getStartDate().getTimeText(activity);
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.wx_remind_title)
                .setMessage(entry.title + "\n" + when)
                .setPositiveButton(R.string.wx_remind_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.handleMessage(Message.obtain());
                    }
                })
                .setNegativeButton(R.string.wx_remind_cancel, null)
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
