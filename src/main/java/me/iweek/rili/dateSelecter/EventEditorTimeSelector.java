/*
 * Builds a horizontal picker row: the lunar switch first, then, once setDateSelectorStyle has run,
 * the date selector at index 1 with weight 3, then the hour and minute wheels with weight 1 each,
 * hidden until setShowTime(true). The date selector receives this view as owner and the switch, so
 * it can read the mode and report through notifyDateChanged. Toggling the switch calls
 * dateSelector.syncWheels and then notifies the listener; each time wheel change notifies it too.
 * setDateSelectorStyle must come before setDate, which uses dateSelector without a null check.
 */
package me.iweek.rili.dateSelecter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import me.iweek.DDate.DDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;
import wheeladapter.WheelTextAdapter;

/**
 * Date and time picker: a solar/lunar switch, a date selector chosen by setDateSelectorStyle and,
 * with setShowTime(true), hour and minute wheels, left to right. Every change of a wheel or of the
 * switch is passed to the SelectorChangeListener.
 */
public class EventEditorTimeSelector extends LinearLayout {

    public enum DateSelectorStyle {
        /**
         * The only style; setDateSelectorStyle inflates the same layout whatever style it gets.
         */
        dateSelectorStyleYearAndMonthAndDay
    }

    public interface SelectorChangeListener {
        void onSelectorChanged(EventEditorTimeSelector selector);
    }

    /**
     * Base of the date selectors: their wheels are children laid out left to right, and they
     * read the mode from and report changes to owner.
     */
    public static abstract class BaseDateSelector extends ViewGroup {
        /**
         * Set by setDateSelectorStyle just after inflation; null until then.
         */
        public EventEditorTimeSelector owner = null;
        /** The owner's solar/lunar switch: checked means the wheels show lunar dates. */
        public CompoundButton lunarSwitch = null;

        public BaseDateSelector(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Weights are cumulative right edges as fractions of the width: {0.4, 0.7, 1} gives the
         * children 40%, 30% and 30%.
         */
        protected void measureWheels(int widthMeasureSpec, int heightMeasureSpec, float[] cumulativeWeights) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Every child gets exactly the parent's height.
            int hMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
            int childWidthPre = 0;
            for (int i = 0; i < this.getChildCount(); i++) {
                // Each child's width is its right edge minus the previous edge, so rounding never
                // adds up across children. Width 500 with {0.4, 0.7, 1}: 200, 350 - 200 = 150, 500
                // - 350 = 150. The array needs an entry for each child, otherwise indexing throws.
                int childWidth = (int) (parentWidth * cumulativeWeights[i]);
                int wMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth - childWidthPre, MeasureSpec.EXACTLY);
                this.measureChild(this.getChildAt(i), wMeasureSpec, hMeasureSpec);
                childWidthPre = childWidth;
            }
            setMeasuredDimension(parentWidth, parentHeight);
        }

        public DDate getStartTime() {
            // A new DDate on each call, set to 1901-01-01 00:00.
            DDate dateStart = new DDate();
            dateStart.setDateTime(1901, 1, 1, 0, 0, 0);
            return dateStart;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children are placed side by side from x 0 at their measured widths and at the full
            // height b - t, in this view's own coordinates.
            int xpos = 0;
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(xpos, 0, xpos + childWidth, b - t);
                xpos += childWidth;
            }
        }
    }

    public yearOrMonthOrDayDateSelector dateSelector = null;
    private final Switch lunarSwitch;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private SelectorChangeListener selectorChangeListener = null;

    public EventEditorTimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        lunarSwitch = new Switch(context);
        lunarSwitch.setText(R.string.selector_lunar);
        lunarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch can be toggled before any style is set, when there is no date
                // selector yet.
                if (dateSelector != null) {
                    dateSelector.syncWheels();
                }
                notifyDateChanged();
            }
        });
        addView(lunarSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The index of a time wheel is its value: 24 items show 00 to 23, 60 items show 00 to 59,
        // which is why getHour and getMinute return currentItem.
        hourWheel = addTimeWheel(context, 24);
        minuteWheel = addTimeWheel(context, 60);
        // The time wheels start hidden; the row then holds only the switch and the date selector.
        setShowTime(false);
    }

    private WheelView addTimeWheel(Context context, final int count) {
        WheelView wheel = new WheelView(context, null);
        wheel.setViewAdapter(new WheelTextAdapter(context) {
            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return String.format("%02d", index);
            }
        });
        wheel.addChangingListener((w, oldValue, newValue) -> notifyDateChanged());
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    public void setShowTime(boolean showTime) {
        hourWheel.setVisibility(showTime ? VISIBLE : GONE);
        minuteWheel.setVisibility(showTime ? VISIBLE : GONE);
    }

    /** Replaces the current date selector with the one of the style, between switch and time. */
    public void setDateSelectorStyle(DateSelectorStyle style) {
        // The old selector is removed so the row holds only one; the new one goes in at index 1,
        // between the switch at 0 and the hour wheel.
        if (dateSelector != null) {
            removeView(dateSelector);
        }
        dateSelector = (yearOrMonthOrDayDateSelector) LayoutInflater.from(getContext())
                .inflate(R.layout.year_mon_day_selector, this, false);
        // owner and lunarSwitch are set before initWheels runs.
        dateSelector.owner = this;
        dateSelector.lunarSwitch = lunarSwitch;
        dateSelector.initWheels();
        addView(dateSelector, 1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
    }

    /** The date is solar; isLunar chooses how the wheels show it. */
    public void setDate(int year, int month, int day, int hour, int minute, boolean isLunar) {
        // The switch is set first, so the date selector takes the new mode before it gets the
        // date. If this changes the switch, its listener already notifies once with the old date
        // in the wheels.
        lunarSwitch.setChecked(isLunar);
        dateSelector.setDate(year, month, day);
        // hour must lie in 0-23 and minute in 0-59, since the index is the value.
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public int getHour() {
        return hourWheel.currentItem;
    }

    public int getMinute() {
        return minuteWheel.currentItem;
    }

    public boolean isLunarMode() {
        return lunarSwitch.isChecked();
    }

    public void notifyDateChanged() {
        if (selectorChangeListener != null) {
            selectorChangeListener.onSelectorChanged(this);
        }
    }

    public void setSelectorChangeListener(SelectorChangeListener listener) {
        this.selectorChangeListener = listener;
    }
}
