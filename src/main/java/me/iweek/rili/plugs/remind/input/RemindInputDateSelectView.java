package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.dateSelecter.EventEditorTimeSelector;
import model.CalendarEvent;

/**
 * The date picker of a remind (layout remind_input_date_selecter_view): year, month and day
 * wheels with the solar/lunar switch. A change moves the bound entry to the picked day (its time
 * stays) and makes it a solar or lunar entry; the entry is then reported.
 */
public class RemindInputDateSelectView extends LinearLayout {

    public interface DateSelectListener {
        void onDateSelected(CalendarEvent entry);
    }

    private DateSelectListener listener;
    private EventEditorTimeSelector selector;

    public RemindInputDateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        selector = findViewById(R.id.remind_input_dateSelect_selector);
        selector.setDateSelectorStyle(EventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearAndMonthAndDay);
    }

    public void setRemindInputDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public void bindData(final CalendarEvent entry) {
        DDate start = entry.getStartDate();
        selector.setDate(start.year, start.month, start.day, start.hour, start.minute, entry.isLunar());
        selector.setSelectorChangeListener(new EventEditorTimeSelector.SelectorChangeListener() {
            @Override
            public void onSelectorChanged(EventEditorTimeSelector s) {
                DDate date = entry.getStartDate();
                date.year = s.dateSelector.getYear();
                date.month = s.dateSelector.getMonth();
                date.day = s.dateSelector.getDay();
                entry.setStartDate(date);
                if (s.isLunarMode()) {
                    entry.setLunarDate();
                } else {
                    entry.setSolarDate();
                }
                if (listener != null) listener.onDateSelected(entry);
            }
        });
    }
}
