package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Arrays;

import adapters.ArrayWheelAdapter;
import me.iweek.rili.R;
import me.iweek.widget.wheel.WheelView;

/**
 * The repeat picker of a remind (layout remind_input_cycle_selecter_view): none, every year, every
 * month, every week, stored as the entry's repeatType 0, 1, 2 and 604800 (other values are a
 * repeat interval in seconds).
 */
public class RemindInputCycleSelectView extends LinearLayout {

    public interface CycleSelectListener {
        void onCycleSelected(int cycle);
    }

    /** The repeats offered, in the order of the texts of R.array.remind_cycle_texts. */
    static final int[] CYCLES = {0, 1, 2, 604800};

    private final String[] cycleTexts;
    private CycleSelectListener listener;
    private WheelView cycleWheel;

    public RemindInputCycleSelectView(Context context) {
        this(context, null);
    }

    public RemindInputCycleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cycleTexts = context.getResources().getStringArray(R.array.remind_cycle_texts);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cycleWheel = findViewById(R.id.remind_input_cycleSelect_wheel);
        cycleWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), Arrays.asList(cycleTexts)));
    }

    public void setRemindInputCycleSelectListener(CycleSelectListener listener) {
        this.listener = listener;
    }

    /** The text of a repeat; an interval not offered reads "every n days". */
    public String getCycleText(int cycle) {
        for (int i = 0; i < CYCLES.length; i++) {
            if (CYCLES[i] == cycle) return cycleTexts[i];
        }
        return getResources().getString(R.string.remind_cycle_days, cycle / 86400);
    }

    /** Shows cycle; the wheel then reports to the listener. */
    public void bindData(int cycle) {
        for (int i = 0; i < CYCLES.length; i++) {
            if (CYCLES[i] == cycle) cycleWheel.setCurrentItem(i);
        }
        cycleWheel.addChangingListener((wheel, oldValue, newValue) -> {
            if (listener != null) listener.onCycleSelected(CYCLES[newValue]);
        });
    }
}
