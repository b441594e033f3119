/*
 * Tab page at position 0 whose month view and timeline view keep each other in step through two
 * listeners. Each listener updates the other view and the header's title and lunar line.
 * scrollToDate is the entry point from outside: called before the views exist, it stores the date
 * in pendingDate, and onCreateView applies it once the listeners are set. The header buttons jump
 * to today, open a new remind or note on the selected day, and show or hide the tool box; picking
 * a tool hides it again. Later resumes reload the timeline and the shown month.
 */
package me.iweek.mainView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.plugs.RemindPlugin;
import language.LanguageUtil;
import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.rili.R;
import me.iweek.rili.calendarSubView.calendarMonthView;
import me.iweek.rili.calendarSubView.calendarTimelineView;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.popupWindow.CalendarToolBoxView;

/**
 * The calendar tab (page 0): the month calendar, below it the day timeline, and the tool box.
 * Selecting a day scrolls the timeline to it; scrolling the timeline selects its top day.
 */
public class CalendarFragment extends PageFragment {
    private calendarMonthView monthView;
    private calendarTimelineView timelineView;
    private CalendarToolBoxView toolBoxView;
    private TextView titleView;
    private TextView lunarView;
    /**
     * The date asked for before the views existed; it is cleared once applied.
     */
    private DDate pendingDate;
    /**
     * Stays false until the first onResume, which skips a reload of views that were just filled.
     */
    private boolean resumed = false;

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getIconResId(Context context) {
        return R.drawable.main_table_calendar_icon;
    }

    @Override
    public int getTextResId() {
        return R.string.main_tab_calendar;
    }

    @Override
    public int getViewId() {
        return R.id.mainTableViewCalendar;
    }

    @Override
    public String getTabTag() {
        return "CalendarFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.calendar_fragment, container, false);
        monthView = root.findViewById(R.id.calendarMonthView);
        timelineView = root.findViewById(R.id.calendarTimelineView);
        toolBoxView = root.findViewById(R.id.calendarToolBoxView);
        titleView = root.findViewById(R.id.calendarHeadTitle);
        lunarView = root.findViewById(R.id.calendarHeadLunar);

        final MainViewCallback mainView = getMainView();
        timelineView.setMainView(mainView);
        // Without a main view, the month view gets no plug manager.
        if (mainView != null) {
            monthView.setPlugManager(mainView.getPlugManager());
        }
        monthView.setCalendarMonthViewListener(new calendarMonthView.CalendarMonthViewListener() {
            @Override
            public void onDateSelected(DDate date) {
                showHead(date);
                // A day picked in the month calendar moves the timeline to that day.
                timelineView.scrollToDate(date);
            }
        });
        timelineView.setTimelineListener(new calendarTimelineView.TimelineListener() {
            @Override
            public void onDayChanged(DDate date) {
                // When scrolling changes the top day, the month selection follows it.
                monthView.selectDate(date, false);
                showHead(date);
            }
        });
        root.findViewById(R.id.calendarHeadToday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps both views and the header to today.
                scrollToDate(DDate.today());
            }
        });
        root.findViewById(R.id.calendarHeadAddRemind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New remind and note entries are created on the month view's selected day.
                openNewEntry("remind", v);
            }
        });
        root.findViewById(R.id.calendarHeadAddNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewEntry("note", v);
            }
        });
        root.findViewById(R.id.calendarHeadTools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tools button toggles the box between visible and gone.
                toolBoxView.setVisibility(toolBoxView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        toolBoxView.setCalendarToolBoxViewListener(new CalendarToolBoxView.ToolClickListener() {
            @Override
            public void onToolClick(String type) {
                toolBoxView.setVisibility(View.GONE);
            }
        });
        // The header starts on the month view's initial selection.
        showHead(monthView.getSelectedDate());
        // A date requested earlier is applied here, after both listeners exist, so both views and
        // the header move to it.
        if (pendingDate != null) {
            scrollToDate(pendingDate);
            pendingDate = null;
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entries may have been saved or removed on another screen (the card editor) since the
        // page was last shown; the first time, the views were just filled.
        if (!resumed) {
            resumed = true;
        } else if (timelineView != null) {
            timelineView.reloadItems();
            // Redraws the month already shown rather than moving to another one.
            monthView.showMonth(monthView.getYear(), monthView.getMonth());
        }
    }

    private void openNewEntry(String type, View button) {
        MainViewCallback mainView = getMainView();
        if (mainView == null) {
            return;
        }
        PlugManager plugManager = mainView.getPlugManager();
        // Without a plug manager the remind plug-in is passed on as null.
        RemindPlugin remindPlugin = plugManager == null ? null : (RemindPlugin) plugManager.getPlug("remind");
        mainView.openNewEntry(monthView.getSelectedDate(), false, type, button, null, remindPlugin);
    }

    private void showHead(DDate date) {
        if (LanguageUtil.isChinese(getContext())) {
            // Chinese locales get the year, 年, the month number and 月; other locales get the month
            // text, then the year.
            titleView.setText(date.year + "年" + date.month + "月");
        } else {
            titleView.setText(date.toMonthText(false) + " " + date.year);
        }
        DLunarDate lunar = date.toLunarDate();
        // Shows the lunar year's name with 年, then the lunar date's text.
        lunarView.setText(lunar.yearName() + "年 " + lunar);
    }

    /** Selects date in the month calendar and brings its day to the top of the timeline. */
    public void scrollToDate(DDate date) {
        // The views exist only after onCreateView, so the date waits in pendingDate until then.
        if (monthView == null) {
            pendingDate = date;
            return;
        }
        monthView.selectDate(date, false);
        showHead(date);
        timelineView.scrollToDate(date);
    }

    @Override
    public void reload() {
        // A reload returns both views to today.
        scrollToDate(DDate.today());
    }

    public calendarMonthView getMonthView() {
        return monthView;
    }

    public calendarTimelineView getTimelineView() {
        return timelineView;
    }
}
