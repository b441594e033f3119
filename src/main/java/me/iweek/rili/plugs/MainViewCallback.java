package me.iweek.rili.plugs;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.plugs.card.CardData;
import model.CalendarEvent;

/**
 * The main screen (MainActivity) as its pages, tool box and timeline rows see it: opening cards
 * and editors, scrolling the calendar, the tab bar and the plug-in host.
 */
public interface MainViewCallback extends CardViewCallback {
    void scrollToDate(DDate date);

    void openTimeLineCard(View view, CardData cardData);

    /** type is "note" or "remind"; the editor opens on date (10:00, or this hour for today). */
    void openNewEntry(DDate date, boolean isTimeLineCard, String type, View btn, Handler.Callback callback,
                      RemindPlugin remindManager);

    void openEntryCard(CalendarEvent entry, Handler.Callback callback, RemindPlugin remindManager, boolean isTimeLineCard);

    PlugManager getPlugManager();

    void refreshTable(int position, String tag);

    Context getContext();

    void onDateChanged(DDate date);
}
