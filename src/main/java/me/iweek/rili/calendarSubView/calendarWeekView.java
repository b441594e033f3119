/*
 * Builds seven day cells for the seven days from today on, each showing its day number and lunar
 * text (the lunar month name on a lunar first day), with today's cell selected. A tap moves the
 * day and lunar highlight to the tapped cell and hands the listener that cell's date. Unlike the
 * month view, the row does not start on Sunday: a Wednesday start runs Wednesday to Tuesday.
 */
package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.rili.R;

/**
 * One week of calendarDayView cells, from today on; a tap selects a day and tells the listener.
 */
public class calendarWeekView extends calendarCalendarLineView {
    public interface CalendarWeekViewListener {
        void onDateSelected(DDate ddate);
    }

    private final ArrayList<calendarDayView> cells = new ArrayList<>();
    private CalendarWeekViewListener listener;

    public calendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        DDate day = DDate.today();
        for (int i = 0; i < 7; i++) {
            final calendarDayView cell = (calendarDayView) inflater.inflate(R.layout.calendar_day_view, this, false);
            cell.setDate(day);
            cell.titleView.setText(String.valueOf(day.day));
            DLunarDate lunar = day.toLunarDate();
            // Only the first cell, today, starts with its lunar text highlighted, matching
            // setDaySelected(i == 0) below.
            cell.addLunarTextView(lunar.day == 1 ? lunar.getMonthText() : lunar.getDayText(), i == 0, lunar.day == 1, false);
            cell.setDaySelected(i == 0);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every cell is set, not just the tapped one, so exactly one cell stays
                    // highlighted after each tap.
                    for (calendarDayView c : cells) {
                        c.setDaySelected(c == cell);
                        c.setLunarDaySelected(c == cell);
                    }
                    if (listener != null) {
                        listener.onDateSelected(cell.getDate().copy());
                    }
                }
            });
            addView(cell);
            cells.add(cell);
            // The same DDate moves on one day per cell, so cell i shows today plus i days.
            day.dateDayCompute(1);
        }
    }

    public void setCalendarWeekViewListener(CalendarWeekViewListener listener) {
        this.listener = listener;
    }
}
