package me.iweek.rili.staticView;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A two-button question that shows itself on creation and answers through its callback: true for
 * the OK button, false for cancel.
 */
public class BaseShowDialog {
    public interface ChoiceCallback {
        void onChoice(boolean hasChoice);
    }

    public BaseShowDialog(Context context, String title, String message, String cancelText, String okText,
                          final ChoiceCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, (dialog, which) -> callback.onChoice(false))
                .setPositiveButton(okText, (dialog, which) -> callback.onChoice(true))
                .show();
    }
}
