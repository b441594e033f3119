/*
 * Shows one wheel in which each item is a single day counted forward from the owner's start time,
 * labelled as a full solar or lunar date depending on the owner's mode. initWheel must run after
 * inflation; it fixes the item count and reports every change to owner.
 */
package me.iweek.rili.dateSelecter;

import android.content.Context;
import android.util.AttributeSet;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;
import wheeladapter.WheelTextAdapter;
import wheellistener.WheelChangedListener;

public class yearAndMonthAndDayDateSelector extends EventEditorTimeSelector.BaseDateSelector {
    private WheelView ymdWheel;

    public yearAndMonthAndDayDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int dayCount = 0;

    private DDate getDateAtOffset(int offset) {
        // Item n is the start time moved by n days through dateDayCompute.
        DDate date = getStartTime().copy();
        date.dateDayCompute(offset);
        return date;
    }

    public void initWheel() {
        ymdWheel = findViewById(R.id.ymd_wheel);
        // The interval to 2099-01-01 is divided by 86400 seconds per day and truncated, so a gap
        // of 2.5 days gives 2 items; the count is computed once, so a later start time keeps the
        // old count.
        dayCount = (int) (getStartTime().dateInterval(DDate.create(2099, 1, 1, 0, 0, 0)) / 86400);
        ymdWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return dayCount;
            }

            @Override
            protected CharSequence getItemText(int n) {
                DDate date = getDateAtOffset(n);
                if (owner.isLunarMode()) {
                    DLunarDate lunarDate = date.toLunarDate();
                    return lunarDate.year + "年" + lunarDate.toString();
                }
                return String.format("%04d年%02d月%02d日",
                        date.year,
                        date.month,
                        date.day);
            }
        });
        ymdWheel.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                owner.notifyDateChanged();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureWheels(widthMeasureSpec, heightMeasureSpec, new float[]{1.0f});
    }


}
