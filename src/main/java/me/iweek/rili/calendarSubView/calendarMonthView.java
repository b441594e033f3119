package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import app.timeline.TimelinePlugin;
import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.util.DisplayUtil;

/**
 * A month calendar: a row of weekday names and six weeks (calendarCalendarLineView) of seven
 * calendarDayView cells, Sunday first. Each cell shows the day and its lunar text (the lunar month
 * on its first day); today is red, the selected day is highlighted, and the days of other months
 * are grey. The plug-ins mark the days of the shown month (TimelinePlugin.markMonthDays).
 */
public class calendarMonthView extends LinearLayout {
    public interface CalendarMonthViewListener {
        void onDateSelected(DDate date);
    }

    public static final int WEEKS = 6;

    private final ArrayList<calendarDayView> cells = new ArrayList<>();
    private final ArrayList<View> lines = new ArrayList<>();
    private int year;
    private int month;
    private DDate selectedDate;
    private PlugManager plugManager;
    private CalendarMonthViewListener listener;

    public calendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekNames = new LinearLayout(context);
        weekNames.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(12);
            name.setTextColor(getResources().getColor(R.color.main_text_light));
            name.setText(DDate.getWeekdayName(i, true, context));
            weekNames.addView(name, new LayoutParams(0, DisplayUtil.dpToPx(context, 24), 1));
        }
        addView(weekNames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int w = 0; w < WEEKS; w++) {
            calendarCalendarLineView line = new calendarCalendarLineView(context, null);
            for (int d = 0; d < 7; d++) {
                final calendarDayView cell = (calendarDayView) inflater.inflate(R.layout.calendar_day_view, line, false);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDate(cell.getDate(), true);
                    }
                });
                line.addView(cell);
                cells.add(cell);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 44)));
            lines.add(line);
        }
        DDate today = DDate.today();
        selectedDate = today;
        showMonth(today.year, today.month);
    }

    public void setCalendarMonthViewListener(CalendarMonthViewListener listener) {
        this.listener = listener;
    }

    /** The host whose timeline plug-ins mark the days; the shown month is marked again. */
    public void setPlugManager(PlugManager plugManager) {
        this.plugManager = plugManager;
        markDays();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public DDate getSelectedDate() {
        return selectedDate.copy();
    }

    public ArrayList<calendarDayView> getDayViews() {
        return cells;
    }

    /** The cell showing date, or null when the shown weeks don't hold it. */
    public calendarDayView findDayView(DDate date) {
        for (calendarDayView cell : cells) {
            if (cell.getDate() != null && cell.getDate().onSameDay(date)) {
                return cell;
            }
        }
        return null;
    }

    /** Selects date, turning to its month when needed; notify tells the listener. */
    public void selectDate(DDate date, boolean notify) {
        selectedDate = date.startOfDay();
        if (date.year != year || date.month != month) {
            showMonth(date.year, date.month);
        } else {
            for (calendarDayView cell : cells) {
                cell.setDaySelected(cell.getDate().onSameDay(selectedDate));
                cell.setLunarDaySelected(cell.getDate().onSameDay(selectedDate));
            }
        }
        if (notify && listener != null) {
            listener.onDateSelected(selectedDate.copy());
        }
    }

    /** Shows the month (1-12) of year. */
    public void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        DDate first = DDate.create(year, month, 1, 0, 0, 0);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        DDate day = first.copy();
        // Sunday first: back to the Sunday on or before the 1st.
        day.dateDayCompute(-(calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        DDate today = DDate.today();
        for (calendarDayView cell : cells) {
            cell.resetDayState();
            cell.setDate(day);
            cell.titleView.setText(String.valueOf(day.day));
            boolean inMonth = day.month == month;
            boolean selected = day.onSameDay(selectedDate);
            if (day.onSameDay(today)) {
                cell.titleView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.calendar_day_today));
            } else if (!inMonth) {
                cell.titleView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.calendar_day_other_month));
            }
            DLunarDate lunar = day.toLunarDate();
            String lunarText = lunar.day == 1 ? lunar.getMonthText() : lunar.getDayText();
            cell.addLunarTextView(lunarText, selected, lunar.day == 1, false);
            cell.setDaySelected(selected);
            cell.setLunarDaySelected(selected);
            day.dateDayCompute(1);
        }
        // Weeks that hold no day of the month (after its last day) are not shown.
        for (int w = 0; w < WEEKS; w++) {
            DDate weekStart = cells.get(w * 7).getDate();
            boolean after = weekStart.year * 12 + weekStart.month > year * 12 + month;
            lines.get(w).setVisibility(after ? GONE : VISIBLE);
        }
        markDays();
    }

    /** Lets each timeline plug-in mark the days of the shown month (from its first day on). */
    public void markDays() {
        if (plugManager == null) {
            return;
        }
        ArrayList<calendarDayView> monthCells = new ArrayList<>();
        for (calendarDayView cell : cells) {
            if (cell.getDate().month == month) {
                monthCells.add(cell);
            }
        }
        for (CardItem plug : plugManager.getPlugs()) {
            if (plug instanceof TimelinePlugin && plug.isActive()) {
                ((TimelinePlugin) plug).markMonthDays(monthCells, year, month);
            }
        }
    }
}
