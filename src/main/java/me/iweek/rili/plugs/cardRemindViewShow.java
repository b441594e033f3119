package me.iweek.rili.plugs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.plugs.RemindPlugin;
import me.iweek.rili.R;
import me.iweek.rili.plugs.remind.input.RemindInputShowView;
import model.CalendarEvent;

/**
 * The card of a remind or note on the card screen (layout card_remind_view_show): it holds the
 * remind's input view and hands on what happens in it, the menu actions to the
 * RemindActionBarListener and the edits to the CardRemindViewShowListener.
 */
public class cardRemindViewShow extends FrameLayout {

    public interface CardRemindViewShowListener {
        /** The text box was emptied (false) or holds text again (true). */
        void onShowChange(boolean show);

        /** Back was pressed in the text box (v), or the card is being closed (null). */
        void onViewClick(View v);

        void onEntryChange(CalendarEvent entry);
    }

    public interface RemindActionBarListener {
        void onAction(String word, CardPlugView view, CardItem item, CalendarEvent entry, boolean lunarSite, Handler.Callback callback);
    }

    private CardRemindViewShowListener showListener;
    private RemindActionBarListener actionBarListener;

    public cardRemindViewShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardRemindViewShowListener(CardRemindViewShowListener listener) {
        this.showListener = listener;
    }

    public void setRemindActionBarListener(RemindActionBarListener listener) {
        this.actionBarListener = listener;
    }

    /**
     * Shows entry in a new input view. A new entry (not stored yet) opens with the keyboard up;
     * entryType is the kind of card ("remind", "note", "everyYearRemind", "copyremind"...), and
     * isTimeLineAdd tells that the entry was added at a time of the timeline.
     */
    public void showEntry(CalendarEvent entry, boolean isTimeLineAdd, RemindPlugin manager, Activity activity,
                          String entryType, Handler.Callback callback) {
        final RemindInputShowView view = (RemindInputShowView) LayoutInflater.from(activity)
                .inflate(R.layout.remind_input_show_view, this, false);
        showInputView(view);
        view.setMenuClickListener(new CardPlugView.MenuClickListener() {
            @Override
            public void onMenuClick(String word, CardItem item, CalendarEvent e, boolean lunarSite, Handler.Callback cb) {
                if (actionBarListener != null) {
                    actionBarListener.onAction(word, view, item, e, lunarSite, cb);
                }
            }
        });
        view.bindRemindData(entry.entryDbId <= 0, entryType, entry, manager, isTimeLineAdd);
    }

    /** Puts view (with its own menu listener) in the card and passes its edits on. */
    public void showInputView(RemindInputShowView view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setRemindInputShowViewListener(new RemindInputShowView.RemindInputShowViewListener() {
            @Override
            public void onDataChanged(CalendarEvent data) {
                if (showListener != null) showListener.onEntryChange(data);
            }

            @Override
            public void onMenuAction(View v) {
                if (showListener != null) showListener.onViewClick(v);
            }

            @Override
            public void onInputStateChanged(boolean isAbling) {
                if (showListener != null) showListener.onShowChange(isAbling);
            }
        });
    }
}
