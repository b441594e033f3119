/*
 * Closes the floating date selector for either of its buttons, then either restores the start date
 * captured when it opened or, on confirm, shows the chosen date in the start-date text view.
 */
package me.iweek.rili.plugs.aunt;

import android.view.View;
import android.view.WindowManager;

import language.LanguageUtil;
import me.iweek.rili.R;

class SelectorDismissListener implements View.OnClickListener
{
    /**
     * Opener of the window; it supplies the dialog, the context, the text view and the saved
     * openedDate.
     */
    final ShowSelectorClickListener outer;

    final WindowManager     windowManager;
    final View              selectorView;

    SelectorDismissListener(ShowSelectorClickListener outer, WindowManager windowManager, View selectorView)
    {
        this.outer = outer;
        this.windowManager = windowManager;
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(View v)
    {
        // The window goes away first, whichever button was tapped.
        this.windowManager.removeViewImmediate(selectorView);

        // only the confirm button keeps the chosen date; cancel restores the one shown
        if (v.getId() != R.id.aunt_selector_ok)
        {
            outer.dialog.startDate = outer.openedDate;
            return;
        }
        
        // English shows getDateText(true); other languages join year, month and day with the 年, 月
        // and 日 suffixes.
        if (LanguageUtil.isEnglish(outer.context))
            outer.startDateText.setText(outer.dialog.startDate.getDateText(true));
        else
            outer.startDateText.setText(outer.dialog.startDate.year + "年" + outer.dialog.startDate.month
                + "月" + outer.dialog.startDate.day + "日");
    }
}
