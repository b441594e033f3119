/*
 * Gregorian or lunar date picker with separate year, month and day wheels covering 1902 to 2099,
 * where year is position + 1902 and month and day are position + 1. getDDate and getDLunarDate
 * read the same three positions as a date in either calendar, and callback.isLunar() decides which
 * reading the adapters, clamping and getters use. Adapters and change listeners are set up in
 * onFinishInflate, and the listeners call callback, so it must be assigned before the user moves a
 * wheel. The getters always return Gregorian values, converting the selection in lunar mode.
 */
package me.iweek.rili.dateSelecter.aunt;

import android.content.Context;
import android.util.AttributeSet;

import wheeladapter.WheelTextAdapter;

import wheellistener.WheelChangedListener;

import language.LanguageUtil;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;

public class yearOrMonthOrDayDateSelector extends auntEventEditorTimeSelector.DateSelectorBase {
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;

    public yearOrMonthOrDayDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Raw wheel positions with no check against month lengths; clampMonth and clampDay are what
     * bound them.
     */
    private DDate getDDate() {
        DDate date = new DDate();
        date.year = yearWheel.currentItem + 1902;
        date.month = monthWheel.currentItem + 1;
        date.day = dayWheel.currentItem + 1;
        return date;
    }

    /**
     * The same positions read as a lunar date, without conversion.
     */
    private DLunarDate getDLunarDate() {
        DLunarDate date = new DLunarDate();
        date.year = yearWheel.currentItem + 1902;
        date.month = monthWheel.currentItem + 1;
        date.day = dayWheel.currentItem + 1;
        return date;
    }

    /**
     * Refreshes the day wheel's count and moves an overflowing day to the month's last day, e.g.
     * day 30 after choosing a 29-day lunar month becomes item 28.
     */
    private void clampDay() {
        dayWheel.invalidateWheel(true);
        if (callback.isLunar()) {
            DLunarDate date = getDLunarDate();
            if (dayWheel.currentItem + 1 > DLunarDate.lunarMonthDaysCount(date.year,
                    date.month)) {

                dayWheel.setCurrentItem(DLunarDate.lunarMonthDaysCount(
                        date.year, date.month) - 1);
            }
        } else {
            DDate date = getDDate();
            if (dayWheel.currentItem + 1 > date.daysInMonth()) {
                dayWheel.setCurrentItem(date.daysInMonth() - 1);
            }
        }
    }

    /**
     * Each lunar year has its own month count from lunarYearMonthCount, so a month position past
     * it is pulled to the last month; the Gregorian branch caps at December, item 11.
     */
    private void clampMonth() {
        monthWheel.invalidateWheel(true);
        if (callback.isLunar()) {
            DLunarDate date = getDLunarDate();
            if (monthWheel.currentItem + 1 > DLunarDate.lunarYearMonthCount(date.year)) {

                monthWheel.setCurrentItem(DLunarDate.lunarYearMonthCount(
                        date.year) - 1);
            }
        } else {
            if (monthWheel.currentItem + 1 > 12) {

                monthWheel.setCurrentItem(11);
            }
        }
    }
    /**
     * Runs after the host switched calendar. The positions still hold a date in the previous
     * calendar, which is converted and written back in the new one.
     */
    @Override
    public void updateWheels() {
        yearWheel.invalidateWheel(true);
        monthWheel.invalidateWheel(true);
        dayWheel.invalidateWheel(true);
        // The lunar month is found by name rather than number: each position's lunarMonthName is
        // compared with the converted date's month text, and the wheel ends on the matching
        // position. The day is located the same way with lunarDayName.
        if (callback.isLunar()) {
            DDate date = getDDate();
            DLunarDate ldate = date.toLunarDate();
            for (int i = 0; i <= DLunarDate.lunarYearMonthCount(ldate.year); i++) {
                if (date.toLunarDate().getMonthText()
                        .equals(DLunarDate.lunarMonthName(date.toLunarDate().year, i))) {
                    yearWheel.setCurrentItem(date.toLunarDate().year - 1902);
                    monthWheel.setCurrentItem(i - 1);
                }
            }
            for (int k = 0; k <= DLunarDate.lunarMonthDaysCount(ldate.year,
                    ldate.month); k++) {
                if (ldate.getDayText().equals(DLunarDate.lunarDayName(k))) {
                    dayWheel.setCurrentItem(k - 1);
                }
            }
        } else {

            // Gregorian branch: the positions are read as lunar, converted, and each wheel is set
            // straight from the Gregorian fields.
            DLunarDate date = getDLunarDate();
            DDate solarDate = date.dateToSolarDate();

            yearWheel.setCurrentItem(date.dateToSolarDate().year - 1902);
            monthWheel.setCurrentItem(solarDate.month - 1);
            dayWheel.setCurrentItem(solarDate.day - 1);

        }
    }
    /**
     * Gregorian mode reads the wheel directly; lunar mode converts the whole selection and returns
     * the converted day.
     */
    @Override
    public int getDay() {
        if (callback.isLunar()) {

            DLunarDate date = getDLunarDate();
            return date.dateToSolarDate().day;
        }
        DDate date = new DDate();
        date.day = dayWheel.currentItem + 1;
        return date.day;
    }
    @Override
    public int getMonth() {
        if (callback.isLunar()) {

            DLunarDate date = getDLunarDate();
            return date.dateToSolarDate().month;
        }
        DDate date = new DDate();
        date.month = monthWheel.currentItem + 1;
        return date.month;
    }
    @Override
    public int getYear() {
        if (callback.isLunar()) {

            DLunarDate date = getDLunarDate();
            return date.dateToSolarDate().year;
        }
        DDate date = new DDate();
        date.year = yearWheel.currentItem + 1902;
        return date.year;
    }
    /**
     * y, M and d are Gregorian; 2020-03-05 in Gregorian mode sets the wheels to items 118, 2 and
     * 4. Lunar mode places the converted fields with the same offsets.
     */
    @Override
    public void setDate(int y, int M, int d) {
        if (callback.isLunar()) {
            DDate date = new DDate();
            date.setDateTime(y, M, d, 0, 0, 0);
            DLunarDate ldate = date.toLunarDate();
            yearWheel.setCurrentItem(ldate.year - 1902);
            monthWheel.setCurrentItem(ldate.month - 1);
            dayWheel.setCurrentItem(ldate.day - 1);

        } else {

            yearWheel.setCurrentItem(y - 1902);
            monthWheel.setCurrentItem(M - 1);
            dayWheel.setCurrentItem(d - 1);
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        yearWheel = findViewById(R.id.y_wheel);
        monthWheel = findViewById(R.id.m_wheel);
        dayWheel = findViewById(R.id.d_wheel);

        dayWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                callback.onDateChanged();
            }
        });
        // The month is clamped before the day because the day count depends on the month, and the
        // host is told only after both are checked.
        yearWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                clampMonth();
                clampDay();
                callback.onDateChanged();
            }
        });
        monthWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                clampDay();
                clampMonth();
                callback.onDateChanged();
            }
        });
        yearWheel.setViewAdapter(new WheelTextAdapter(this.getContext()) {

            @Override
            public int getItemsCount() {
                // 198 years, 1902 through 2099, matching the + 1902 offset used everywhere in this
                // class.
                return 198;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return String.format("%04d" + yearOrMonthOrDayDateSelector.this.getContext().getString(R.string.year_textNull), index + 1902);
            }
        });
        monthWheel.setViewAdapter(new WheelTextAdapter(this.getContext()) {

            @Override
            public int getItemsCount() {
                if (callback.isLunar()) {
                    DLunarDate date = getDLunarDate();
                    return DLunarDate.lunarYearMonthCount(date.year);
                }
                return 12;

            }

            @Override
            protected CharSequence getItemText(int index) {
                if (callback.isLunar()) {
                    DLunarDate date = getDLunarDate();
                    return DLunarDate.lunarMonthName(date.year, index + 1);
                }
                // Only the month of this date matters for the English month name, so any day in it
                // would do.
                if (LanguageUtil.isEnglish(yearOrMonthOrDayDateSelector.this.getContext())) {
                    DDate date = getDDate();
                    // 第0天即上个月的最后一天
                    date.setDateTime(date.year, index + 2, 0, 0, 0, 0);
                    return date.toMonthText(false);
                }

                return String.format("%02d月", index + 1);

            }

        });
        dayWheel.setViewAdapter(new WheelTextAdapter(this.getContext()) {

            @Override
            public int getItemsCount() {
                // The day count uses the year and month positions directly, in whichever calendar
                // is active.
                DDate date = new DDate();
                date.month = monthWheel.currentItem + 1;
                date.year = yearWheel.currentItem + 1902;
                if (callback.isLunar()) {
                    return DLunarDate.lunarMonthDaysCount(date.year, date.month);
                }

                return DDate.dateDaysCountOfMonth(date.year, date.month);
            }

            @Override
            protected CharSequence getItemText(int index) {

                if (callback.isLunar()) {
                    return DLunarDate.lunarDayName(index + 1);
                }
                return String.format("%02d" + context.getString(R.string.day_textNull), index + 1);
            }

        });
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Edges at 40%, 70% and 100% give 400, 300 and 300 pixels of a 1000-pixel width.
        final float weights[] = { 0.4f, 0.7f, 1f };
        measureByWeights(widthMeasureSpec, heightMeasureSpec, weights);
    }
}
