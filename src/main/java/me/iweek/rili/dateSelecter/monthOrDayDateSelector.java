/*
 * Picks a month and day with no year on two wheels whose items are 1-based, working out any
 * year-dependent count or date in the fixed year 1902. initWheels must run first to find the
 * wheels, add listeners and set adapters. A day change only notifies owner. A month change first
 * clamps the day so it fits the new month, then clamps the month, then notifies owner.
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

public class monthOrDayDateSelector extends EventEditorTimeSelector.BaseDateSelector {
    WheelView monthWheel;
    WheelView dayWheel;

    public monthOrDayDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWheels() {
        monthWheel = findViewById(R.id.m_wheel);
        dayWheel = findViewById(R.id.d_wheel);
        // 日
        dayWheel.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                owner.notifyDateChanged();
            }
        });
        // 月
        monthWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                clampDay();
                clampMonth();
                owner.notifyDateChanged();
            }
        });
        monthWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                if (owner.isLunarMode()) {
                    DLunarDate date = getDLunarDate();
                    // Because the year is pinned, the lunar month count is the same for every
                    // selection.
                    return DLunarDate.lunarYearMonthCount(date.year);
                }
                return 12;
            }

            @Override
            protected CharSequence getItemText(int n) {
                if (owner.isLunarMode()) {
                    return DLunarDate.lunarMonthName(getDLunarDate().year, n + 1);
                }
                return String.format("%02d月", n + 1);
            }
        });
        dayWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                // The day count uses year 1902 and the selected month, in the lunar or solar
                // calendar depending on the owner's mode.
                DDate d = new DDate();
                d.month = monthWheel.currentItem + 1;
                d.year = 1902;
                if (owner.isLunarMode()) {
                    return DLunarDate.lunarMonthDaysCount(d.year, d.month);
                }
                return DDate.dateDaysCountOfMonth(d.year, d.month);
            }

            @Override
            protected CharSequence getItemText(int index) {
                if (owner.isLunarMode()) {
                    return DLunarDate.lunarDayName(index + 1);
                }
                return String.format("%02d日", index + 1);
            }
        });
    }

    protected void clampMonth() {
        monthWheel.invalidateWheel(true);
        if (owner.isLunarMode()) {
            DLunarDate d = getDLunarDate();
            if (monthWheel.currentItem + 1 > DLunarDate.lunarYearMonthCount(d.year)) {
                // A month item past the year's month count jumps to the last month.
                monthWheel.setCurrentItem(DLunarDate.lunarYearMonthCount(d.year) - 1);
            }
        } else {
            if (monthWheel.currentItem + 1 > 12) {
                monthWheel.setCurrentItem(11);
            }
        }
    }

    protected void clampDay() {
        dayWheel.invalidateWheel(true);
        if (owner.isLunarMode()) {
            DLunarDate d = getDLunarDate();
            // A day past the month's end jumps to its last day: day item 30 (the 31st) in a 30-day
            // month becomes item 29.
            if (dayWheel.currentItem + 1 > DLunarDate.lunarMonthDaysCount(d.year, d.month)) {
                dayWheel.setCurrentItem(DLunarDate.lunarMonthDaysCount(d.year, d.month) - 1);
            }
        } else {
            DDate d = getDDate();
            if (dayWheel.currentItem + 1 > d.daysInMonth()) {
                dayWheel.setCurrentItem(d.daysInMonth() - 1);
            }
        }
    }

    protected DDate getDDate() {
        DDate d = new DDate();
        // The year is fixed, so only month and day carry the selection, each as item + 1.
        d.year = 1902;
        d.month = monthWheel.currentItem + 1;
        d.day = dayWheel.currentItem + 1;
        return d;
    }

    protected DLunarDate getDLunarDate() {
        DLunarDate ld = new DLunarDate();
        ld.year = 1902;
        ld.month = monthWheel.currentItem + 1;
        ld.day = dayWheel.currentItem + 1;
        return ld;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureWheels(widthMeasureSpec, heightMeasureSpec, new float[]{0.7f, 1.0f});
    }
}
