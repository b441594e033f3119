/*
 * Lets the user pick an end date on three wheels (year, month and day), starting from the day
 * after a given date, either in solar or lunar terms. initialize must run first: it sets baseDate
 * and isLunar, wires the wheels, and builds the adapters. After every year or month change,
 * refreshAdapters rebuilds the month and day adapters and pulls an out-of-range month or day back
 * into range. getDDate and getDLunarDate turn wheel positions into a date and setEndTimeDate does
 * the reverse, each treating an item as an offset from the base only while the wheels before it
 * sit on item 0. Each change reaches changeListener as a solar year, month and day.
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

public class endTimeDateSelector extends yearOrMonthOrDayDateSelector {
    /**
     * Item 0 of every wheel stands for this date's year, month or day, read through toLunarDate()
     * when isLunar is set.
     */
    private DDate baseDate;
    /**
     * Fixed in initialize; chooses whether the wheels list lunar or solar values and which
     * calendar the clamps and notifyChange resolve through.
     */
    private boolean isLunar;
    WheelView endYearWheel;
    WheelView endMonthWheel;
    WheelView endDayWheel;

    public interface OnEndTimeDateChangeListener {
        void onDateChanged(int year, int month, int day);
    }

    /**
     * notifyChange calls this without a null check, and initialize calls notifyChange, so
     * setEndTimeDateOnChangeListener has to be called before initialize.
     */
    public OnEndTimeDateChangeListener changeListener = null;

    public endTimeDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 更新“日”WheelView的Adapter
    private void updateDayAdapter() {
        // 当年|月=基准年|月时：日从基准日开始
        if (endYearWheel.currentItem == 0 && endMonthWheel.currentItem == 0) {
            // Example: a solar base of Oct 29 gives 31 - 29 + 1 = 3 items, labelled 29, 30 and 31,
            // since item n shows baseDate.day + n.
            endDayWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
                @Override
                public int getItemsCount() {
                    if (isLunar) {
                        return DLunarDate.lunarMonthDaysCount(
                                baseDate.toLunarDate().year,
                                baseDate.toLunarDate().month
                        ) - baseDate.toLunarDate().day + 1;
                    }
                    return DDate.dateDaysCountOfMonth(baseDate.year, baseDate.month) - baseDate.day + 1;
                }

                @Override
                protected CharSequence getItemText(int n) {
                    if (isLunar) {
                        return DLunarDate.lunarDayName(n + baseDate.toLunarDate().day);
                    }
                    return String.format("%02d" + context.getString(R.string.day_textNull), baseDate.day + n);
                }
            });
            return;
        }
        // 其余年|月（此时年|月必大于基准年|月）：此时最大项为对应月的天数
        endDayWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            // Items are 1-based days here, and the count is read on each call from whatever month
            // the current wheel position resolves to.
            @Override
            public int getItemsCount() {
                DDate d = getDDate();
                if (isLunar) {
                    return DLunarDate.lunarMonthDaysCount(getDLunarDate().year, getDLunarDate().month);
                }
                return DDate.dateDaysCountOfMonth(d.year, d.month);
            }

            @Override
            protected CharSequence getItemText(int index) {
                if (isLunar) {
                    return DLunarDate.lunarDayName(index + 1);
                }
                return String.format("%02d" + context.getString(R.string.day_textNull), index + 1);
            }
        });
    }

    // 更新“年|月”WheelView的Adapter（当前年|月改变时会影响下一级单位的数值数量）
    private void updateMonthAdapter() {
        // 当年为基准年时：月从基准月开始
        if (endYearWheel.currentItem == 0) {
            // Example: a solar base in October gives 13 - 10 = 3 items, October to December, with
            // item n labelled base month + n.
            endMonthWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
                @Override
                public int getItemsCount() {
                    if (isLunar) {
                        return DLunarDate.lunarYearMonthCount(baseDate.toLunarDate().year)-baseDate.toLunarDate().month +1;
                    }
                    return 13-baseDate.month;
                }

                @Override
                protected CharSequence getItemText(int n) {
                    if (isLunar) {
                        return DLunarDate.lunarMonthName(baseDate.toLunarDate().year, baseDate.toLunarDate().month + n);
                    } else {
                        if (LanguageUtil.isNonChinese(endTimeDateSelector.this.getContext())) {
                            DDate d = getDDate();
                            d.setDateTime(baseDate.year, n + 1 + baseDate.month, 0, 0, 0, 0);
                            return d.toMonthText(false);
                        }
                        return String.format("%02d月", baseDate.month+ n);
                    }
                }
            });
            return;
        }
        // 非基准年时：最大项为该年的月数
        endMonthWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            // Items here are 1-based, so item n resolves to month n + 1.
            @Override
            public int getItemsCount() {
                if (isLunar) {
                    return DLunarDate.lunarYearMonthCount(getDLunarDate().year);
                }
                return 12;
            }

            @Override
            protected CharSequence getItemText(int n) {
                if (isLunar) {
                    return DLunarDate.lunarMonthName(getDLunarDate().year, n + 1);
                }
                if (LanguageUtil.isNonChinese(endTimeDateSelector.this.getContext())) {
                    DDate d = getDDate();
                    d.setDateTime(getDDate().year, n + 1, 1, 0, 0, 0);
                    return d.toMonthText(false);
                }
                return String.format("%02d月", n + 1);
            }
        });
    }

    // 更新月|日WheelView的Adapter并校正选中项
    private void refreshAdapters() {
        // The month is clamped before the day because clampDay's limit depends on the month that
        // the month wheel resolves to.
        updateMonthAdapter();
        updateDayAdapter();
        clampMonth();
        clampDay();
    }
    // The clamps compare the resolved month or day, not the item: on the base year (month) and
    // the base month (day) an item is an offset from the base value.
    @Override
    protected void clampMonth() {
        endMonthWheel.invalidateWheel(true);
        if (isLunar) {
            DLunarDate d = getDLunarDate();
            if (d.month > DLunarDate.lunarYearMonthCount(d.year)) {
                // Subtracting the overflow lands on the last month: with solar base month 10,
                // returning to the base year with month item 11 resolves to month 21, so the item
                // becomes 11 - 9 = 2, which is December.
                endMonthWheel.setCurrentItem(endMonthWheel.currentItem - (d.month - DLunarDate.lunarYearMonthCount(d.year)));
            }
        } else {
            DDate d = getDDate();
            if (d.month > 12) {
                endMonthWheel.setCurrentItem(endMonthWheel.currentItem - (d.month - 12));
            }
        }
    }

    @Override
    protected void clampDay() {
        endDayWheel.invalidateWheel(true);
        if (isLunar) {
            DLunarDate d = getDLunarDate();
            if (d.day > DLunarDate.lunarMonthDaysCount(d.year, d.month)) {
                endDayWheel.setCurrentItem(endDayWheel.currentItem - (d.day - DLunarDate.lunarMonthDaysCount(d.year, d.month)));
            }
        } else {
            DDate d = getDDate();
            // Same overflow subtraction for days: base day 29 with day item 30 resolves to day 59
            // in a 31-day month, so the item becomes 30 - 28 = 2, which is day 31.
            if (d.day > d.daysInMonth()) {
                endDayWheel.setCurrentItem(endDayWheel.currentItem - (d.day - d.daysInMonth()));
            }
        }
    }
    @Override
    protected DDate getDDate() {
        DDate d = new DDate();
        d.year = endYearWheel.currentItem + baseDate.year;

        // Month and day items count from baseDate only while every wheel before them is on item 0,
        // otherwise they are 1-based; with base 2024-10-29, items 0, 1 and 4 resolve to
        // 2024-11-05.
        if (endYearWheel.currentItem == 0) {
            d.month = endMonthWheel.currentItem  + baseDate.month;
        } else {
            d.month = endMonthWheel.currentItem + 1;
        }
        if (endYearWheel.currentItem == 0 && endMonthWheel.currentItem == 0) {
            d.day = endDayWheel.currentItem + baseDate.day;
        } else {
            d.day = endDayWheel.currentItem + 1;
        }
        return d;
    }

    @Override
    protected DLunarDate getDLunarDate() {
        DLunarDate ld = new DLunarDate();
        // Same mapping as getDDate, but the offsets are taken from baseDate's lunar year, month
        // and day.
        ld.year = endYearWheel.currentItem + baseDate.toLunarDate().year;
        if (endYearWheel.currentItem == 0) {
            ld.month = endMonthWheel.currentItem + baseDate.toLunarDate().month;
        } else {
            ld.month = endMonthWheel.currentItem + 1;
        }
        if (endYearWheel.currentItem == 0 && endMonthWheel.currentItem == 0) {
            ld.day = endDayWheel.currentItem + baseDate.toLunarDate().day;
        } else {
            ld.day = endDayWheel.currentItem + 1;
        }
        return ld;
    }

    public void initialize(DDate date, DDate endTime, boolean lunar) {
        // 基准日期为传入日期的后一天
        baseDate = date.copy();
        baseDate.dateDayCompute(1);
        // The wheels come from the inflated layout, so initialize has to run after inflation and
        // before anything that reads them.
        endYearWheel = findViewById(R.id.y_wheel);
        endMonthWheel = findViewById(R.id.m_wheel);
        endDayWheel = findViewById(R.id.d_wheel);
        isLunar = lunar;
        // 日
        endDayWheel.addChangingListener((wheel, oldValue, newValue) -> {
            notifyChange();
        });
        // 月
        endMonthWheel.addChangingListener((wheel, oldValue, newValue) -> {
            // A month or year change alters how many items the lower wheels hold and whether they
            // count from the base, so both rebuild adapters and clamp before notifying.
            refreshAdapters();
            notifyChange();
        });
        // 年
        endYearWheel.addChangingListener((wheel, oldValue, newValue) -> {
            refreshAdapters();
            notifyChange();
        });

        endYearWheel.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                // A solar base in 2024 gives 2099 - 2024 = 75 items; labels add n to the lunar or
                // solar base year depending on isLunar.
                return 2099 - baseDate.year;
            }

            @Override
            protected CharSequence getItemText(int n) {
                return String.format("%04d" + context.getString(R.string.year_textNull), (isLunar ? baseDate.toLunarDate().year : baseDate.year) + n);
            }
        });


        // Builds the month and day adapters for the starting all-zero position.
        refreshAdapters();

        // With a null endTime the wheels stay on item 0, which is baseDate.
        if (endTime != null) {
            setEndTimeDate(endTime);
        }
        // Reports the starting date once, whether or not endTime was given.
        notifyChange();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureWheels(widthMeasureSpec, heightMeasureSpec, new float[]{0.4f, 0.7f, 1.0f});
    }

    void notifyChange() {
        DDate d;
        if (isLunar) {
            // Lunar positions are converted to solar, so the listener always receives a solar
            // year, month and day.
            d = getDLunarDate().dateToSolarDate();
        } else {
            d = getDDate();
        }
        changeListener.onDateChanged(d.year, d.month, d.day);
    }

    public void setEndTimeDate(DDate endTime) {
        if (isLunar) {
            // Works in lunar terms: endTime is converted and each wheel is set as the inverse of
            // getDLunarDate.
            DLunarDate date = endTime.toLunarDate();
            // 年
            endYearWheel.setCurrentItem(date.year - baseDate.toLunarDate().year);
            // 月
            if (endYearWheel.currentItem == 0) {
                endMonthWheel.setCurrentItem(date.month - baseDate.toLunarDate().month);
            } else {
                endMonthWheel.setCurrentItem(date.month - 1);
            }
            // 日
            if (endYearWheel.currentItem == 0 && endMonthWheel.currentItem == 0) {
                endDayWheel.setCurrentItem(date.day - baseDate.toLunarDate().day);
            } else {
                endDayWheel.setCurrentItem(date.day - 1);
            }
        } else {
            // Year first, then month, then day: each later item is measured from the base only
            // when the wheels before it ended on item 0, so base 2024-10-29 and end 2024-11-05
            // give items 0, 1 and 4.
            endYearWheel.setCurrentItem(endTime.year - baseDate.year);
            if (endYearWheel.currentItem == 0) {
                endMonthWheel.setCurrentItem(endTime.month - baseDate.month);
            } else {
                endMonthWheel.setCurrentItem(endTime.month - 1);
            }

            if (endYearWheel.currentItem == 0 && endMonthWheel.currentItem == 0) {
                endDayWheel.setCurrentItem(endTime.day - baseDate.day);
            } else {
                endDayWheel.setCurrentItem(endTime.day - 1);
            }
        }
    }
    public void setEndTimeDateOnChangeListener(OnEndTimeDateChangeListener listener) {
        changeListener = listener;
    }
}
