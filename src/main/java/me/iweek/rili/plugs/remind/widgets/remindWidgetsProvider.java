/*
 * Queries the remind feed from the start of today through 30 days ahead and keeps at most five
 * entries that are still to come. It draws those entries as rows into every given widget id, each
 * with that widget's own theme.
 */
package me.iweek.rili.plugs.remind.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugManager;
import model.CalendarEvent;
import model.EntryList;
import widgets.BaseWidgetProvider;

/** The coming reminds widget: the next entries of the remind plug-in. WidgetUpdater draws it. */
public class remindWidgetsProvider extends BaseWidgetProvider {
    static final int DAYS_AHEAD = 30;
    static final int MAX_ROWS = 5;

    /**
     * Draws the widgets. Returns when the first timed remind shown starts (it is gone from the list
     * then), or 0 for the next midnight.
     */
    public static long updateWidgets(PlugManager plugManager, Context context, int[] appWidgetIds) {
        DDate now = DDate.now();
        DDate end = now.startOfDay();
        end.dateDayCompute(DAYS_AHEAD);
        ArrayList<Integer> feeds = new ArrayList<>();
        feeds.add(((RemindPlugin) plugManager.getPlug("remind")).getPlugId());
        // The query starts at midnight rather than now, so today's all-day entries are found; the
        // loop below then drops timed entries that have already started.
        EntryList entries = plugManager.getDatabase().queryEntries(now.startOfDay(), end, 0, feeds, null, true, null);
        ArrayList<CalendarEvent> coming = new ArrayList<>();
        long nextTime = 0;
        for (CalendarEvent entry : entries) {
            long start = entry.getStartDate().dateToTimestamp();
            // All-day entries are kept whatever their time, and a timed entry only if its start is
            // strictly after now. Once five are kept, later entries are skipped, though the loop
            // still runs to the end.
            if (coming.size() < MAX_ROWS && (entry.isFullDay || start > now.dateToTimestamp())) {
                coming.add(entry);
                // Only the first timed entry kept sets nextTime: kept entries that are all-day,
                // 14:00 and 16:00 give the 14:00 timestamp.
                if (!entry.isFullDay && nextTime == 0) {
                    nextTime = start;
                }
            }
        }
        for (int id : appWidgetIds) {
            Theme theme = themeOf(context, id);
            RemoteViews rv = themedFrame(context, id, theme, now.getDateText(false) + now.suffixString(true, context), remindWidgetsProvider.class);
            for (CalendarEvent entry : coming) {
                DDate start = entry.getStartDate();
                RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_remind_item);
                // An all-day row shows only the date; a timed row adds its time after a space.
                row.setTextViewText(R.id.widget_remind_time, start.getDateText(false) + (entry.isFullDay ? "" : " " + start.getTimeText(context)));
                row.setTextColor(R.id.widget_remind_time, theme.secondaryTextColor());
                row.setTextViewText(R.id.widget_remind_title, entry.title);
                row.setTextColor(R.id.widget_remind_title, theme.textColor());
                rv.addView(R.id.widget_content, row);
            }
            // In each widget the empty-state label shows only when no entry was kept.
            rv.setViewVisibility(R.id.widget_remind_empty, coming.isEmpty() ? View.VISIBLE : View.GONE);
            rv.setTextColor(R.id.widget_remind_empty, theme.textColor());
            AppWidgetManager.getInstance(context).updateAppWidget(id, rv);
        }
        return nextTime;
    }
}
