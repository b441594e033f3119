package me.iweek.rili.calendarSubView.widgets;

import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import widgets.BaseWidgetProvider;

/**
 * The month grid of a home-screen widget, built from RemoteViews: six weeks from the Sunday on or
 * before the month's first day, today on its theme's background. Plug-ins add their day marks to
 * the cells (TimelinePlugin.markWidgetDays).
 */
public class WidgetMonthView {
    /** The date of cell 0. */
    public final DDate firstDay;
    public final ArrayList<DayCell> cells = new ArrayList<>();

    public WidgetMonthView(Context context, int year, int month, BaseWidgetProvider.Theme theme) {
        firstDay = DDate.create(year, month, 1, 0, 0, 0);
        firstDay.dateDayCompute(-firstDay.weekday());
        DDate today = DDate.today();
        DDate day = firstDay.copy();
        for (int i = 0; i < 6 * 7; i++) {
            RemoteViews cell = new RemoteViews(context.getPackageName(), R.layout.widget_day_cell);
            cell.setTextViewText(R.id.widget_day_text, String.valueOf(day.day));
            cell.setTextColor(R.id.widget_day_text, day.month == month ? theme.textColor() : theme.dividerColor());
            if (day.onSameDay(today)) {
                cell.setInt(R.id.widget_day, "setBackgroundResource", theme.backgroundRes());
            }
            cells.add(new DayCell(cell, R.id.widget_day));
            day.dateDayCompute(1);
        }
    }

    /** Puts the cells, a row for each week, into the container of the widget. */
    public void addTo(RemoteViews widget, int containerId) {
        for (int row = 0; row < cells.size() / 7; row++) {
            RemoteViews week = new RemoteViews(widget.getPackage(), R.layout.widget_week_row);
            for (int i = 0; i < 7; i++) {
                week.addView(R.id.widget_week_row, cells.get(row * 7 + i).cell);
            }
            widget.addView(containerId, week);
        }
    }

    /** One day of the grid: the cell's RemoteViews and the id of the layout that holds overlays. */
    public static class DayCell {
        public final RemoteViews cell;
        public final int overlayContainerId;

        public DayCell(RemoteViews cell, int overlayContainerId) {
            this.cell = cell;
            this.overlayContainerId = overlayContainerId;
        }

        /** Adds a mark (a RemoteViews layout) on top of the day. */
        public void addOverlayView(RemoteViews overlay) {
            cell.addView(overlayContainerId, overlay);
        }
    }
}
