/*
 * Gregorian or lunar date picker with two wheels: one flat list of every year-month pair and one
 * list of days. Each year-month row is a single index, mapped to and from a date through
 * cumulative month-offset tables built once in the constructor. The Gregorian table runs from
 * January 1902 to December 2099, and the lunar table starts at month 11 of lunar 1901. Adapters
 * read callback.isLunar() on each query, so the same wheel positions mean different dates until
 * updateWheels converts them after a calendar switch. The getters always hand back the Gregorian
 * equivalent of the selection.
 */
package me.iweek.rili.dateSelecter.aunt;

import android.content.Context;
import android.util.AttributeSet;

import wheeladapter.WheelTextAdapter;

import wheellistener.WheelChangedListener;

import java.util.ArrayList;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;

public class yearAndMonthOrDayDateSelector extends auntEventEditorTimeSelector.DateSelectorBase {
    private WheelView yearMonthWheel;
    private WheelView dayWheel;
    
    /**
     * Entry k is 12k, the rows before January of 1902 + k; the 199 entries end at 2376, the
     * Gregorian row count.
     */
    ArrayList<Integer> solarMonthOffsets; // 第N个月的偏移值，从0计起,最后一个是总值总数
    /**
     * Entry 1 is 2, for the two 1901 rows, and each later entry adds
     * DLunarDate.lunarYearMonthCount for its year, so entry k closes lunar year 1900 + k.
     */
    ArrayList<Integer> lunarMonthOffsets; // 第N个月的偏移值，从0计起,最后一个是总值总数
    
    public yearAndMonthOrDayDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the tables are not built and stay null.
        if(isInEditMode()){
            return;
        }
        solarMonthOffsets = buildSolarMonthOffsets(); // 公历对应的年月的偏移值

        lunarMonthOffsets = buildLunarMonthOffsets();//农历对应的年月的偏移值
    }
    
    /**
     * Inverse of indexToSolarDate: March 1903 maps to offsets[1] + 3 - 1 = 14. Years after 2099
     * give row 0, and so does 1901, whose month never passes the check against offsets[0] = 0.
     */
    private int solarDateToIndex(DDate date) {
        int offset = 0;
        if (date.year - 1901 < solarMonthOffsets.size()) {
            if (date.month <= solarMonthOffsets.get(date.year
                    - 1901)) {
                offset = solarMonthOffsets.get(date.year
                        - 1902)
                        + date.month - 1;

            }
        }
        return offset;
    }

    
    /**
     * Only the last two lunar months of 1901 are counted, so row 0 is month 11 of 1901 and row 2
     * is the first month of 1902.
     */
    private ArrayList<Integer> buildLunarMonthOffsets() {
        ArrayList<Integer>  monthOffsets = new ArrayList<Integer>();
        monthOffsets.add(0);
        int count = 0;
        for (int year = 1901; year <= 2099; year++) {
            if (year == 1901) {// 1901年只计两个月
                count += 2;
            } else {
                count += DLunarDate.lunarYearMonthCount(year);
            }
            monthOffsets.add(count);
        }
        return monthOffsets;
    }
    /**
     * Twelve rows per year for the 198 years from 1902 through 2099.
     */
    private ArrayList<Integer> buildSolarMonthOffsets() {
        ArrayList<Integer>  monthOffsets = new ArrayList<Integer>();
        monthOffsets.add(0);
        int count = 0;
        for (int year = 1902; year <= 2099; year++) {
            count += 12;
            monthOffsets.add(count);
        }
        return monthOffsets;
    }
    
    /**
     * Inverse of indexToLunarDate. From 1902 on, the row is the previous year's closing offset
     * plus month - 1, e.g. month 1 of 1902 is 2 + 0 = 2. Months of 1901 fail the first check since
     * offsets[1] is 2, and months 11 and 12 map to rows 0 and 1 through month - 11.
     */
    private int lunarDateToIndex(DLunarDate date) {
        int offset = 0;
        if (date.year - 1900 < lunarMonthOffsets
                .size()) {
            if (date.month < lunarMonthOffsets.get(date.year
                    - 1900)) {
                offset = lunarMonthOffsets.get(date.year
                        - 1901)
                        + date.month - 1;

            } else {

                if (date.year == 1901) {
                    offset = date.month - 11;
                }
            }

        }
        return offset;
    }
    /**
     * Scans for the first year whose closing offset exceeds index: index 13 stops at i = 2 (24 >
     * 13), giving month 13 - 12 + 1 = 2 of 1903. An index at or past 2376 leaves year and month at
     * 0.
     */
    private DDate indexToSolarDate(int index, int day) {
        DDate date = new DDate();
        int year = 0;
        int month = 0;

        for (int i = 1; i < solarMonthOffsets.size(); i++) {
            int offset = solarMonthOffsets.get(i);
            if (offset > index) {
                month = index - solarMonthOffsets.get(i - 1) + 1;
                year = 1901 + i;
                break;
            }
        }
        date.year=year;
        date.month=month;
        date.day=day;

        return date;

    }
    /**
     * Same scan over the lunar table, giving month as its 1-based position within the lunar year.
     * For 1901 the position is shifted by 10, so rows 0 and 1 become months 11 and 12.
     */
    private DLunarDate indexToLunarDate(int index, int day) {
        int year = 0;
        int month = 0;

        for (int i = 1; i < lunarMonthOffsets.size(); i++) {
            int offset = lunarMonthOffsets.get(i);
            if (offset > index) {
                month = index - lunarMonthOffsets.get(i - 1) + 1;
                year = 1900 + i;
                if (year == 1901) {

                    month = index - lunarMonthOffsets.get(i - 1) + 11;

                }
                break;
            }
        }

        return new DLunarDate(year, month, day);

    }
    /**
     * Refreshes the day count for the newly chosen row and pulls an overflowing day back to the
     * month's last day, e.g. day 31 after moving to February 1903 becomes item 27, day 28.
     */
    private void clampDay() {
        dayWheel.invalidateWheel(true);

        if (callback.isLunar()) {
            DLunarDate date = indexToLunarDate(yearMonthWheel.currentItem, dayWheel.currentItem + 1);
            if (dayWheel.currentItem + 1 > DLunarDate.lunarMonthDaysCount(date.year,
                    date.month)) {

                dayWheel.setCurrentItem(DLunarDate.lunarMonthDaysCount(
                        date.year, date.month) - 1);
            }
        } else {
            DDate date = indexToSolarDate(yearMonthWheel.currentItem, dayWheel.currentItem + 1);
            if (dayWheel.currentItem + 1 > date.daysInMonth()) {
                dayWheel.setCurrentItem(date.daysInMonth() - 1);
            }
        }
    }
    /**
     * Runs after the host switched calendar, so callback.isLunar() already reports the new
     * calendar while the wheels still hold positions from the old one. The positions are read in
     * the old calendar and converted, then both wheels are redrawn and moved to the converted row
     * and day.
     */
    @Override
    public void updateWheels() {
        int monthIndex = 0;
        int dayIndex = 0;
        if (callback.isLunar()) {
            // Now lunar: the positions still describe a Gregorian date.
            DDate date = indexToSolarDate(yearMonthWheel.currentItem, dayWheel.currentItem + 1);
            date.day = dayWheel.currentItem + 1;
            DLunarDate lunarDate = date.toLunarDate();
            monthIndex = lunarDateToIndex(lunarDate);
            dayIndex = lunarDate.day;
        } else {
            // Now Gregorian: the positions still describe a lunar date.
            DLunarDate lunarDate = indexToLunarDate(yearMonthWheel.currentItem,
                    dayWheel.currentItem + 1);
            lunarDate.day = dayWheel.currentItem + 1;
            DDate date = lunarDate.dateToSolarDate();
            monthIndex = solarDateToIndex(date);
            dayIndex = date.day;
        }
        yearMonthWheel.invalidateWheel(true);
        yearMonthWheel.setCurrentItem(monthIndex);
        dayWheel.invalidateWheel(true);
        dayWheel.setCurrentItem(dayIndex - 1);
    }
    /**
     * In lunar mode the selection is converted first, so the day returned is Gregorian; getMonth
     * and getYear follow the same pattern.
     */
    @Override
    public int getDay() {
        if (callback.isLunar()) {
            DLunarDate lunarDate = indexToLunarDate(yearMonthWheel.currentItem,
                    dayWheel.currentItem + 1);
            return lunarDate.dateToSolarDate().day;
        }
        DDate date = indexToSolarDate(yearMonthWheel.currentItem, dayWheel.currentItem + 1);
        return date.day;
        
    }
    @Override
    public int getMonth() {
        if (callback.isLunar()) {
            DLunarDate lunarDate = indexToLunarDate(yearMonthWheel.currentItem,
                    dayWheel.currentItem + 1);
            return lunarDate.dateToSolarDate().month;
        }
        DDate date = indexToSolarDate(yearMonthWheel.currentItem, dayWheel.currentItem + 1);
        return date.month;
    }
    @Override
    public int getYear() {
        if (callback.isLunar()) {
            DLunarDate lunarDate = indexToLunarDate(yearMonthWheel.currentItem,
                    dayWheel.currentItem + 1);
            return lunarDate.dateToSolarDate().year;
        }
        DDate date = indexToSolarDate(yearMonthWheel.currentItem, dayWheel.currentItem + 1);
        return date.year;
    }
    /**
     * y, M and d are Gregorian and are converted to lunar in lunar mode before the wheels are
     * positioned. The adapters and listeners are installed here, so the wheels have no items until
     * setDate runs.
     */
    @Override
    public void setDate(int y, int M, int d) {
        DDate date = new DDate();
        date.setDateTime(y, M, d, 0, 0, 0);

        dayWheel.setViewAdapter(new WheelTextAdapter(this.getContext()) {

            // The day count follows the current row in the active calendar, which is why clampDay
            // and updateWheels invalidate the day wheel after the row changes.
            @Override
            public int getItemsCount() {
                DDate date = indexToSolarDate(yearMonthWheel.currentItem,
                        dayWheel.currentItem + 1);
                if (callback.isLunar()) {
                    DLunarDate lunarDate = indexToLunarDate(
                            yearMonthWheel.currentItem, dayWheel.currentItem + 1);
                    return DLunarDate.lunarMonthDaysCount(lunarDate.year,
                            lunarDate.month);
                }
                return DDate.dateDaysCountOfMonth(date.year, date.month);
            }

            @Override
            protected CharSequence getItemText(int index) {

                if (callback.isLunar()) {
                    return DLunarDate.lunarDayName(index + 1);
                }
                return String.format("%02d日", index + 1);
            }

        });
        int dayIndex=0;
        // dayIndex is 1-based here and becomes a wheel position when it is set below.
        if (callback.isLunar()) {
            DLunarDate lunarDate = date.toLunarDate();
            dayIndex=lunarDate.day;
        }else{
            dayIndex=date.day;
        }
        dayWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                callback.onDateChanged();
            }
        });

        yearMonthWheel.setViewAdapter(new WheelTextAdapter(this.getContext()) {

            // The row count is the table's last entry: 2376 in Gregorian mode, or the lunar total.
            @Override
            public int getItemsCount() {
                if (callback.isLunar()) {
                    return lunarMonthOffsets.get(lunarMonthOffsets.size() - 1);
                }

                return solarMonthOffsets.get(solarMonthOffsets.size() - 1);
            }

            @Override
            protected CharSequence getItemText(int index) {
                if (callback.isLunar()) {

                    DLunarDate ldate = indexToLunarDate(index, dayWheel.currentItem + 1);
                    return String.format(ldate.yearName() + "年" + ldate.getMonthText());
                }

                DDate date = indexToSolarDate(index, dayWheel.currentItem + 1);
                return String.format("%04d年%02d月", date.year, date.month);
            }

        });

        int monthIndex = 0;

        if (callback.isLunar()) {
            monthIndex = lunarDateToIndex(date.toLunarDate());
        } else {
            monthIndex = solarDateToIndex(date);
        }

        yearMonthWheel.setCurrentItem(monthIndex);
        dayWheel.setCurrentItem(dayIndex-1);
        // Attached only after the initial positions are set, so the initial positioning does not
        // go through clampDay.
        yearMonthWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                clampDay();
                callback.onDateChanged();
            }
        });
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        yearMonthWheel = findViewById(R.id.ym_wheel);
        dayWheel = findViewById(R.id.d_wheel);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The year-month wheel gets 70% of the width and the day wheel 30%.
        float weights[] = { 0.7f, 1f };
        measureByWeights(widthMeasureSpec, heightMeasureSpec, weights);
        
    }
}
