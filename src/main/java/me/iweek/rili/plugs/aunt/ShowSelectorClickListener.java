/*
 * Opens the start-date selector as a window added directly to the WindowManager above the dialog.
 * On each tap it inflates a fresh layout, picks the selector style by language, snapshots
 * dialog.startDate into openedDate and preloads the selector with that date. Both buttons share
 * one SelectorDismissListener, which tells them apart by view id. Selector changes go to
 * StartDateChangeListener, which rewrites dialog.startDate while the user scrolls. openedDate is
 * what a cancel puts back.
 */
package me.iweek.rili.plugs.aunt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.dateSelecter.DateSelectorHelper;
import me.iweek.rili.dateSelecter.aunt.auntEventEditorTimeSelector;
import language.LanguageUtil;

class ShowSelectorClickListener implements View.OnClickListener
{
    final auntSettingDateDialog dialog;
    final Context context;
    /**
     * The dialog's start-date label; it is updated only when the user confirms.
     */
    final TextView startDateText;
    /** The start date as it was when the selector opened; cancel puts it back. */
    DDate openedDate;

    ShowSelectorClickListener(auntSettingDateDialog dialog,
            Context context, TextView startDate)
    {
        this.dialog = dialog;
        this.context = context;
        this.startDateText = startDate;
    }

    @Override
    public void onClick(View view)
    {
        // This local shadows the field and comes from the dialog, not from the constructor
        // argument.
        Context context =this.dialog.getContext();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.aunt_date_selector_window, null);

        android.view.WindowManager.LayoutParams layoutParams = DateSelectorHelper.createWindowParams();
        View cancelButton = dialogView.findViewById(R.id.aunt_selector_cancel);
        View okButton = dialogView.findViewById(R.id.aunt_selector_ok);
        auntEventEditorTimeSelector selector = dialogView.findViewById(R.id.aunt_time_selector);
        
        if (LanguageUtil.isEnglish(dialog.getContext()))
            selector.setDateSelectorStyle(auntEventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearAndMonthAndDayEn);
        else
            selector.setDateSelectorStyle(auntEventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearOrMonthOrDay);
        // A copy is required because the change listener writes year, month and day into this same
        // startDate object; without it, cancel would restore the already edited date.
        openedDate = dialog.startDate.copy();
        selector.setDate(dialog.startDate.year, dialog.startDate.month, dialog.startDate.day,
                dialog.startDate.hour, dialog.startDate.minute, false);
        windowManager.addView(dialogView, layoutParams);
        
        SelectorDismissListener dismissListener = new SelectorDismissListener(ShowSelectorClickListener.this, windowManager, dialogView);
        cancelButton.setOnClickListener(dismissListener);
        okButton.setOnClickListener(dismissListener);

        // Every change is written into startDate at once. Cancel puts back openedDate and skips
        // refreshing the text.
        selector.setSelectorChangeListener(new StartDateChangeListener(this, selector));        
    }
}
