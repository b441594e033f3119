package me.iweek.rili.staticView;

import android.app.AlertDialog;
import android.content.Context;

import me.iweek.rili.R;

/**
 * Shown by MainActivity when the code-signature check failed: this copy is not signed with the
 * certificate the code expects. It shows itself on creation.
 */
public class CodesignDialog {
    public CodesignDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.codesign_dialog_title)
                .setMessage(R.string.codesign_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.codesign_dialog_ok, null)
                .show();
    }
}
