package me.iweek.rili.calendarSubView.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import app.timeline.TimelinePlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import widgets.BaseWidgetProvider;

/**
 * The month calendar widget: this month, today, and the days that the plug-ins mark. WidgetUpdater
 * draws it.
 */
public class calendarWidgetProvider extends BaseWidgetProvider {

    /** Draws the widgets; 0: the next update is at midnight, when today moves on. */
    public static long updateWidgets(PlugManager plugManager, Context context, int[] appWidgetIds) {
        DDate today = DDate.today();
        for (int id : appWidgetIds) {
            Theme theme = themeOf(context, id);
            RemoteViews rv = themedFrame(context, id, theme, today.format("yyyy年M月"), calendarWidgetProvider.class);
            WidgetMonthView month = new WidgetMonthView(context, today.year, today.month, theme);
            DDate first = month.firstDay;
            for (CardItem plug : plugManager.getPlugs()) {
                if (plug instanceof TimelinePlugin && plug.isActive()) {
                    ((TimelinePlugin) plug).markWidgetDays(month.cells, first.year, first.month, first.day, theme);
                }
            }
            month.addTo(rv, R.id.widget_content);
            AppWidgetManager.getInstance(context).updateAppWidget(id, rv);
        }
        return 0;
    }
}
