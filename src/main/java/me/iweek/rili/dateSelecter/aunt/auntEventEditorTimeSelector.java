/*
 * Hosts a calendar wheel with two entries, Gregorian (公历) and lunar (农历), beside one swappable
 * date selector created by setDateSelectorStyle. setDateSelectorStyle must run before setDate or
 * any wheel change, because both reach into dateSelector. The calendar wheel is child 0 and the
 * selector is added at index 1; onMeasure splits the width between them and onLayout places them
 * left to right. Turning the calendar wheel makes the selector reinterpret its wheels through
 * updateWheels, and both that and the selector's own date changes go to the single
 * SelectorChangeListener. The selector learns the active calendar by asking back through its
 * SelectorCallback, which reads this view's wheel.
 */
package me.iweek.rili.dateSelecter.aunt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adapters.ArrayWheelAdapter;

import wheellistener.WheelChangedListener;

import language.LanguageUtil;

import java.util.ArrayList;

import me.iweek.DDate.DDate;
import me.iweek.lib.R;
import me.iweek.widget.wheel.WheelView;

public class auntEventEditorTimeSelector extends ViewGroup {
    /**
     * Lets a selector report date changes to the host and ask which calendar is active.
     */
    public interface SelectorCallback {
        void onDateChanged();
        boolean isLunar();
    }
    /**
     * Each style picks the layout inflated in setDateSelectorStyle.
     */
    public enum DateSelectorStyle{
        dateSelectorStyleYearAndMonthAndDay,
        dateSelectorStyleYearAndMonthOrDay,
        dateSelectorStyleYearOrMonthOrDay,//直接使用年、月、日选择
        dateSelectorStyleYearAndMonthAndDayEn
    }
    
    private WheelView dateWheel;
    
    /**
     * Item 1 of the calendar wheel is the lunar entry; any other position counts as Gregorian.
     */
    public boolean isLunar(){
        return dateWheel.currentItem==1;
    }

    /**
     * y, M and d are a Gregorian date. The calendar wheel is positioned first so that
     * dateSelector.setDate, which asks callback.isLunar(), already sees the requested calendar.
     */
    public void setDate(int y, int M, int d, int lunarY, int lunarM, boolean islunar) {
        if(!islunar)
        dateWheel.setCurrentItem(0);
        if(islunar)
        dateWheel.setCurrentItem(1);
        dateSelector.setDate(y, M, d);
    }

    /**
     * Common base for the selectors placed in the host. Subclasses map their own wheels to a
     * Gregorian year, month and day, and rebuild the wheel positions in updateWheels when the host
     * switches calendar.
     */
    public abstract static class DateSelectorBase extends ViewGroup {
        public SelectorCallback callback = null;
        public SelectorChangeListener changeListener=null;
        public abstract int getDay();
        public abstract int getMonth();
        public abstract int getYear();
        public abstract void setDate(int y, int M, int d);
        public abstract void updateWheels();

        /**
         * weights are cumulative right edges given as fractions of the width, so each child gets
         * the difference from the previous edge: with width 1000 and {0.7, 1} the children are 700
         * and 300 wide. Truncation happens on the edges, so the widths add up to exactly the
         * parent width when the last weight is 1. The array needs at least one entry per child.
         */
        protected void measureByWeights(int widthMeasureSpec, int heightMeasureSpec, float[] weights) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int hMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight,
                    MeasureSpec.EXACTLY);
            int childWidth = 0;
            int childWidthPre = 0;
            for (int i = 0; i < this.getChildCount(); i++) {
                childWidth = (int) (parentWidth * weights[i]);
                int wMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth
                        - childWidthPre, MeasureSpec.EXACTLY);
                this.measureChild(this.getChildAt(i), wMeasureSpec,
                        hMeasureSpec);
                childWidthPre = childWidth;
            }

            setMeasuredDimension(parentWidth, parentHeight);
        }

        /**
         * Fixed upper bound of the range, midnight on 1 January 2099.
         */
        public DDate getEndTime() {
            DDate dateEnd = new DDate();
            dateEnd.setDateTime(2099, 1, 1, 0, 0, 0);
            return dateEnd;
        }

        /**
         * Fixed lower bound, midnight on 1 January 1901.
         */
        public DDate getStartTime() {
            DDate dateStart = new DDate();
            dateStart.setDateTime(1901, 1, 1, 0, 0, 0);
            return dateStart;
        }

        public DateSelectorBase(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Places children side by side from x = 0, each at its measured width and the full height.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int xpos = 0;
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(xpos, 0, xpos + childWidth, b - t);
                xpos += childWidth;
            }
        }
    }

	/**
	 * Null until setDateSelectorStyle runs; the measure and layout passes skip the children while
	 * it is null.
	 */
	public DateSelectorBase dateSelector = null;
	public SelectorChangeListener selectorChangeListener=null;

	public auntEventEditorTimeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dateWheel = findViewById(R.id.date_wheel);

		// Entry order gives Gregorian at index 0 and lunar at index 1, which is what isLunar
		// relies on.
		ArrayList<String> dates = new ArrayList<String>();
		dates.add("公历");
		dates.add("农历");
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(this.getContext(), dates);
		dateWheel.setViewAdapter(adapter);

		// The selector converts what its wheels show into the newly chosen calendar before the
		// host listener hears of the switch.
		dateWheel.addChangingListener(new WheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				dateSelector.updateWheels();
                if(selectorChangeListener!=null){
                    selectorChangeListener.onSelectorChanged(auntEventEditorTimeSelector.this);
                }
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Without a selector the children were never measured in onMeasure, so nothing is placed.
		if (this.dateSelector==null) {
			return;
		}
		int xpos = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(xpos, 0, xpos + childWidth, b - t);
			xpos += childWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		int hMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);
		int childWidth = 0;
		int childWidthPre = 0;
		float[] weights;
		// Outside Chinese the calendar wheel gets a zero-width edge and is hidden, leaving the
		// selector the full width. In Chinese the wheel gets 20% and the selector 80%, e.g. 200
		// and 800 of 1000 pixels.
		if (!LanguageUtil.isChinese(this.getContext())) {
			weights = new float[]{ 0f, 1f };
		} else {
			weights = new float[]{ 0.2f, 1f };
		}

		if (this.dateSelector!=null) {
			for (int i = 0; i < this.getChildCount(); i++) {
				childWidth = (int) (parentWidth * weights[i]);
				int wMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth
						- childWidthPre, MeasureSpec.EXACTLY);
				this.getChildAt(i).measure(wMeasureSpec, hMeasureSpec);
				childWidthPre = childWidth;
			}
		}

		setMeasuredDimension(parentWidth, parentHeight);
	}

	/**
	 * Replaces any current selector with one inflated from the layout for the given style.
	 */
	public void setDateSelectorStyle(DateSelectorStyle style) {
		if (this.dateSelector != null) {
			this.removeView(this.dateSelector);
			this.dateSelector = null;
		}
		switch (style) {
		case dateSelectorStyleYearAndMonthAndDay:
			this.dateSelector = (DateSelectorBase) LayoutInflater.from(
					this.getContext()).inflate(R.layout.aunt_ymd_date_selector,
					null);
			break;
		case dateSelectorStyleYearAndMonthOrDay:
			this.dateSelector = (DateSelectorBase) LayoutInflater.from(
					this.getContext()).inflate(R.layout.aunt_ym_day_selector,
					null);
			break;
		case dateSelectorStyleYearOrMonthOrDay:
			this.dateSelector = (DateSelectorBase) LayoutInflater.from(
					this.getContext()).inflate(R.layout.aunt_year_mon_day_selector,
					null);
			break;
		case dateSelectorStyleYearAndMonthAndDayEn:
			this.dateSelector = (DateSelectorBase) LayoutInflater.from(
					this.getContext()).inflate(R.layout.aunt_year_mon_day_selector_en,
					null);
			break;

		default:
			break;
		}
		// Index 1 keeps the calendar wheel as child 0, which the weight arrays in onMeasure
		// assume.
		this.addView(this.dateSelector,1);
		// Installed before any setDate call, which the subclasses need because their setDate,
		// adapters and wheel listeners query the callback.
		this.dateSelector.callback = new SelectorCallback() {
			@Override
			public void onDateChanged() {
				if(selectorChangeListener!=null){
					selectorChangeListener.onSelectorChanged(auntEventEditorTimeSelector.this);
				}
			}
			
			@Override
			public boolean isLunar() {
				return auntEventEditorTimeSelector.this.isLunar();
			}
		};


        this.dateSelector.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setSelectorChangeListener(SelectorChangeListener listener){
        this.selectorChangeListener=listener;
    }
    /**
     * Called after a calendar switch or any date change inside the selector, with the host as
     * argument.
     */
    public interface SelectorChangeListener{
        void onSelectorChanged(auntEventEditorTimeSelector timeSelector);
    }

}
