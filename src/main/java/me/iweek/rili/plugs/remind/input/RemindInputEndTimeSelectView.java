package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.dateSelecter.endTimeDateSelector;
import model.CalendarEvent;

/**
 * The picker of the day a repeating remind ends (layout remind_input_endtime_selecter_view): the
 * wheels offer the days after the remind's start, and the "no end" button reports null.
 */
public class RemindInputEndTimeSelectView extends LinearLayout {

    public interface EndTimeListener {
        /** The end picked, at the remind's time of day, or null for none. */
        void onEndTimeSelected(DDate endTime);
    }

    private EndTimeListener listener;
    private endTimeDateSelector selector;
    private boolean binding = false;

    public RemindInputEndTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        selector = findViewById(R.id.remind_input_endTimeSelect_selector);
        findViewById(R.id.remind_input_endTimeSelect_none).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEndTimeSelected(null);
            }
        });
    }

    public void setRemindInputEndTimeListener(EndTimeListener listener) {
        this.listener = listener;
    }

    public void bindData(CalendarEvent entry) {
        final DDate start = entry.getStartDate();
        DDate end = entry.getEndDate();
        selector.setEndTimeDateOnChangeListener(new endTimeDateSelector.OnEndTimeDateChangeListener() {
            @Override
            public void onDateChanged(int year, int month, int day) {
                if (binding || listener == null) return;
                listener.onEndTimeSelected(DDate.create(year, month, day, start.hour, start.minute, start.second));
            }
        });
        // initialize reports the date it shows: that is no pick of the user's.
        binding = true;
        selector.initialize(start, end.dateCompare(start) ? null : end, entry.isLunar());
        binding = false;
    }
}
