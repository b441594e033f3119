package me.iweek.rili.plugs.aunt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.iweek.DDate.DDate;
import me.iweek.rili.calendarSubView.calendarMonthView;

public class auntCalendarMonthViewList extends ViewGroup {
    private float downY;
    private final int touchSlop;

    public auntCalendarMonthViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

    /** A vertical move takes the touch from the day cells. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop;
    }

    /** A swipe up shows the next month, down the previous one; its 1st is selected, so the screen marks it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > touchSlop) {
            calendarMonthView month = (calendarMonthView) getChildAt(1);
            month.selectDate(DDate.create(month.getYear(), month.getMonth() + (dy < 0 ? 1 : -1), 1, 0, 0, 0), true);
        }
        return true;
    }
}
