package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.plugs.RemindPlugin;
import app.timeline.TimelinePlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugManager;
import model.EntryList;
import scroll.ScrollSync;

/**
 * The day timeline below the month calendar: one timelineDayView per day, tag 0 being today and
 * tag n the n-th day after it. Each day holds the rows that the active timeline plug-ins build
 * from the day's entries in the store. The day at the top edge after scrolling is reported to the
 * listener; its "+" button opens a new remind for that day.
 */
public class calendarTimelineView extends LazyScrollView implements ScrollSync.ScrollParent {
    public interface TimelineListener {
        void onDayChanged(DDate date);
    }

    private final DDate baseDate = DDate.today();
    private MainViewCallback mainView;
    private TimelineListener timelineListener;

    public calendarTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first fill (LazyScrollView.onLayout) starts at the selected tag: today.
        selectedTag = 0;
    }

    public void setMainView(MainViewCallback mainView) {
        this.mainView = mainView;
    }

    public void setTimelineListener(TimelineListener listener) {
        this.timelineListener = listener;
    }

    /** The day that a tag stands for. */
    public DDate dateOfTag(int tag) {
        DDate date = baseDate.copy();
        date.dateDayCompute(tag);
        return date;
    }

    public int tagOfDate(DDate date) {
        return (int) Math.floorDiv(date.startOfDay().dateToLong() - baseDate.dateToLong() + 43200, 86400L);
    }

    public DDate getSelectedDate() {
        return dateOfTag(selectedTag);
    }

    /** Brings date's day to the top edge. */
    public void scrollToDate(DDate date) {
        if (contentLayout == null || getHeight() == 0) {
            selectedTag = tagOfDate(date);
            return;
        }
        scrollToTag(tagOfDate(date));
    }

    /** Rebuilds the rows of the days shown (after the store or a plug-in changed). */
    public void reloadItems() {
        if (contentLayout == null) {
            return;
        }
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof timelineDayView) {
                timelineDayView dayView = (timelineDayView) child;
                dayView.setItems(loadItems(dayView.date));
            }
        }
        // Lays the days out again at their new heights, keeping the top day in place.
        adjustLayoutForView(selectedTag, selectedTag, this, true);
    }

    /** The rows of the active timeline plug-ins for the day of date. */
    List loadItems(DDate date) {
        List items = new ArrayList();
        PlugManager plugManager = mainView == null ? null : mainView.getPlugManager();
        if (plugManager == null || !plugManager.isRunning()) {
            return items;
        }
        DDate start = date.startOfDay();
        DDate end = start.copy();
        end.dateDayCompute(1);
        EntryList entries = plugManager.getDatabase().queryEntries(start, end, 0, null, null, true, null);
        for (CardItem plug : plugManager.getPlugs()) {
            if (plug instanceof TimelinePlugin && plug.isActive()) {
                items.addAll(((TimelinePlugin) plug).createTimelineViews(entries, start, end));
            }
        }
        return items;
    }

    @Override
    protected View createItemView(int tag, WrapperLayout wrapper, ContentLayout contentLayout, View recycled) {
        timelineDayView dayView;
        if (recycled instanceof timelineDayView) {
            dayView = (timelineDayView) recycled;
        } else {
            dayView = (timelineDayView) LayoutInflater.from(getContext()).inflate(R.layout.timeline_day_view, contentLayout, false);
            dayView.setTimeLineDayViewListener(new timelineDayView.TimelineActionListener() {
                @Override
                public void onAction(timelineDayView view, DDate date, String action) {
                    if (mainView != null && "remind".equals(action)) {
                        PlugManager plugManager = mainView.getPlugManager();
                        RemindPlugin remindPlugin = plugManager == null ? null : (RemindPlugin) plugManager.getPlug("remind");
                        mainView.openNewEntry(date.copy(), true, "remind", view, null, remindPlugin);
                    }
                }
            });
        }
        DDate date = dateOfTag(tag);
        dayView.setDate(date, getContext());
        dayView.setItems(loadItems(date));
        return dayView;
    }

    @Override
    protected void onItemsChanged() {
        if (timelineListener != null) {
            timelineListener.onDayChanged(dateOfTag(selectedTag));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ScrollSync.dispatch(this, l, t);
    }

    @Override
    public View getScrollView() {
        return this;
    }
}
