package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Arrays;

import adapters.ArrayWheelAdapter;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.widget.wheel.WheelView;
import wheeladapter.WheelTextAdapter;

/**
 * The time picker of a remind (layout remind_input_time_selecter_view): hour and minute wheels,
 * and the wheel of how early it rings (advance, seconds before the time; 1 makes it a note that
 * does not ring).
 */
public class RemindInputTimeSelectView extends LinearLayout {

    public interface TimeSelectListener {
        void onTimeSelected(DDate date);

        void onAdvanceSelected(long advance, String advanceText);
    }

    /** The advances offered, in seconds, in the order of advanceTexts. */
    static final long[] ADVANCES = {0, 300, 900, 1800, 3600, 86400, 1};

    public final String[] advanceTexts;
    private TimeSelectListener listener;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView advanceWheel;

    public RemindInputTimeSelectView(Context context) {
        this(context, null);
    }

    public RemindInputTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        advanceTexts = context.getResources().getStringArray(R.array.remind_advance_texts);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hourWheel = findViewById(R.id.remind_input_timeSelect_hourWheel);
        minuteWheel = findViewById(R.id.remind_input_timeSelect_minuteWheel);
        advanceWheel = findViewById(R.id.remind_input_timeSelect_advanceWheel);
        hourWheel.setViewAdapter(numbers(24));
        minuteWheel.setViewAdapter(numbers(60));
        advanceWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), Arrays.asList(advanceTexts)));
    }

    private WheelTextAdapter numbers(final int count) {
        return new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return String.format("%02d", index);
            }
        };
    }

    public void setRemindInputTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    /** The index of advance in advanceTexts; an advance not offered gives 0. */
    public int getAdvanceIndex(long advance) {
        for (int i = 0; i < ADVANCES.length; i++) {
            if (ADVANCES[i] == advance) return i;
        }
        return 0;
    }

    /** Shows date's time and the advance; the wheels then report to the listener. */
    public void bindData(final DDate date, long advance) {
        hourWheel.setCurrentItem(date.hour);
        minuteWheel.setCurrentItem(date.minute);
        advanceWheel.setCurrentItem(getAdvanceIndex(advance));
        hourWheel.addChangingListener((wheel, oldValue, newValue) -> timeChanged(date));
        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> timeChanged(date));
        advanceWheel.addChangingListener((wheel, oldValue, newValue) -> {
            if (listener != null) listener.onAdvanceSelected(ADVANCES[newValue], advanceTexts[newValue]);
        });
    }

    private void timeChanged(DDate date) {
        DDate time = date.copy();
        time.hour = hourWheel.currentItem;
        time.minute = minuteWheel.currentItem;
        time.second = 0;
        if (listener != null) listener.onTimeSelected(time);
    }
}
