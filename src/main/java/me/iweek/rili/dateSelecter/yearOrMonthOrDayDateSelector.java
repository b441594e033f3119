/*
 * Picks a year, month and day on three wheels whose items are 1-based, with years starting at
 * 1901; in lunar mode the same positions are read as a lunar date. Year and month changes clamp
 * the month and day back within the counts of the newly resolved date, then tell owner. setDate
 * takes a solar date and positions the wheels, converting it to lunar first in lunar mode.
 * getYear, getMonth and getDay always return solar values. syncWheels re-reads the wheels in the
 * calendar opposite to the current mode and re-sets them in the current one.
 */
package me.iweek.rili.dateSelecter;

import android.content.Context;
import android.util.AttributeSet;

import language.LanguageUtil;
import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;
import wheeladapter.WheelTextAdapter;
import wheellistener.WheelChangedListener;

public class yearOrMonthOrDayDateSelector extends EventEditorTimeSelector.BaseDateSelector {
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;


    public yearOrMonthOrDayDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void initWheels() {
        yearWheel = findViewById(R.id.y_wheel);
        monthWheel = findViewById(R.id.m_wheel);
        dayWheel = findViewById(R.id.d_wheel);

        // 日
        dayWheel.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                owner.notifyDateChanged();
            }
        });
        // 年
        yearWheel.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month is clamped first, since the lunar month count depends on the year, and
                // then the day, whose limit depends on both.
                clampMonth();
                clampDay();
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
        yearWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                // 198 items, labelled 1901 to 2098, without the 年 suffix when
                // LanguageUtil.isNonChinese holds.
                return 198;
            }

            @Override
            protected CharSequence getItemText(int n) {
                if (LanguageUtil.isNonChinese(yearOrMonthOrDayDateSelector.this.getContext())) {
                    return String.format("%04d", n + 1901);
                }
                return String.format("%04d年", n + 1901);
            }
        });
        monthWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                if (owner.isLunarMode()) {
                    DLunarDate date = getDLunarDate();
                    return DLunarDate.lunarYearMonthCount(date.year);
                }
                return 12;
            }

            @Override
            protected CharSequence getItemText(int n) {
                if (owner.isLunarMode()) {
                    return DLunarDate.lunarMonthName(getDLunarDate().year, n + 1);
                }
                if (LanguageUtil.isNonChinese(yearOrMonthOrDayDateSelector.this.getContext())) {
                    // Builds day 1 of month n + 1 in the selected year so toMonthText can produce
                    // the month name.
                    DDate d = getDDate();
                    d.setDateTime(getDDate().year, n + 1, 1, 0, 0, 0);
                    return d.toMonthText(false);
                }
                return String.format("%02d月", n + 1);
            }
        });
        dayWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                // The count follows the selected year and month, in the lunar or solar calendar
                // depending on the owner's mode.
                DDate d = new DDate();
                d.month = monthWheel.currentItem + 1;
                d.year = yearWheel.currentItem + 1901;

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
                if (LanguageUtil.isNonChinese(yearOrMonthOrDayDateSelector.this.getContext())) {
                    return String.format("%02d", index + 1);
                }
                return String.format("%02d日", index + 1);
            }
        });
    }


    public void syncWheels() {

        // All three adapters are invalidated first so their counts are re-read before the new
        // positions are set.
        yearWheel.invalidateWheel(true);
        monthWheel.invalidateWheel(true);
        dayWheel.invalidateWheel(true);

        if (owner.isLunarMode()) {
            // Lunar mode: the positions are read as a solar date and set to its lunar year, month
            // and day, with clamps between the steps so month and day stay within the counts for
            // the position reached so far.
            DLunarDate d = getDDate().toLunarDate();
            yearWheel.setCurrentItem(d.year - 1901);
            clampMonth();
            monthWheel.setCurrentItem(d.month - 1);
            clampDay();
            dayWheel.setCurrentItem(d.day - 1);
        } else {
            // Solar mode: the positions are read as a lunar date and set to its solar equivalent.
            DLunarDate d = getDLunarDate();
            DDate solarDate = d.dateToSolarDate();
            yearWheel.setCurrentItem(d.dateToSolarDate().year - 1901);
            monthWheel.setCurrentItem(solarDate.month - 1);
            dayWheel.setCurrentItem(solarDate.day - 1);
        }
    }

    protected void clampMonth() {
        monthWheel.invalidateWheel(true);
        if (owner.isLunarMode()) {
            DLunarDate d = getDLunarDate();
            if (monthWheel.currentItem + 1 > DLunarDate.lunarYearMonthCount(d.year)) {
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
            // A day beyond the month's length jumps to its last day, so day item 30 in a 28-day
            // month becomes item 27.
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

    public int getYear() {
        // The whole lunar position is converted to solar, so the returned year can differ from the
        // year wheel's label near the lunar new year.
        if (owner.isLunarMode()) {
            return getDLunarDate().dateToSolarDate().year;
        }
        // In solar mode only the year wheel is read, as item + 1901.
        DDate d = new DDate();
        d.year = yearWheel.currentItem + 1901;
        return d.year;
    }

    public int getMonth() {
        if (owner.isLunarMode()) {
            return getDLunarDate().dateToSolarDate().month;
        }
        DDate d = new DDate();
        d.month = monthWheel.currentItem + 1;
        return d.month;
    }

    public int getDay() {
        if (owner.isLunarMode()) {
            return getDLunarDate().dateToSolarDate().day;
        }
        DDate d = new DDate();
        d.day = dayWheel.currentItem + 1;
        return d.day;
    }

    protected DDate getDDate() {
        DDate d = new DDate();
        d.year = yearWheel.currentItem + 1901;
        d.month = monthWheel.currentItem + 1;
        d.day = dayWheel.currentItem + 1;
        return d;
    }

    protected DLunarDate getDLunarDate() {
        DLunarDate ld = new DLunarDate();
        ld.year = yearWheel.currentItem + 1901;
        ld.month = monthWheel.currentItem + 1;
        ld.day = dayWheel.currentItem + 1;
        return ld;
    }

    public void setDate(int year, int month, int day) {
        if (owner.isLunarMode()) {
            // The input is solar, so in lunar mode it is converted first and the wheels take the
            // lunar year, month and day.
            DDate date = new DDate();
            date.setDateTime(year, month, day, 0, 0, 0);
            DLunarDate ld = date.toLunarDate();
            yearWheel.setCurrentItem(ld.year - 1901);
            monthWheel.setCurrentItem(ld.month - 1);
            dayWheel.setCurrentItem(ld.day - 1);
        } else {
            // Each wheel is set to its value minus its first value, so solar 2024-03-15 gives
            // items 123, 2 and 14.
            yearWheel.setCurrentItem(year - 1901);
            monthWheel.setCurrentItem(month - 1);
            dayWheel.setCurrentItem(day - 1);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureWheels(widthMeasureSpec, heightMeasureSpec, new float[]{0.4f, 0.7f, 1.0f});
    }


}
