package me.iweek.rili.calendarSubView.widgets;

import android.widget.RemoteViews;

/**
 * The month grid of a home-screen widget, built from RemoteViews. Only its day cell is used so
 * far: plug-ins add their day marks to it (TimelinePlugin.markWidgetDays).
 */
public class WidgetMonthView {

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
