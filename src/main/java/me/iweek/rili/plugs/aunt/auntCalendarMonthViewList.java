package me.iweek.rili.plugs.aunt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import me.iweek.rili.calendarSubView.calendarMonthView;

public class auntCalendarMonthViewList extends ViewGroup {

    public auntCalendarMonthViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The month pages are laid out at the list's full size, so they are measured at it.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // Child 0 is left alone. Each later calendarMonthView child is stretched to this
            // group's full width and height, keeping its current top.
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof calendarMonthView) {
                    calendarMonthView calendarView = (calendarMonthView) child;
                    calendarView.layout(0, calendarView.getTop(), r - l, calendarView.getTop() + (b - t));
                }
            }
        }
    }
}
