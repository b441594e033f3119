/*
 * Row that splits its width into equal full-height columns, one per child, rounding each edge from
 * a fractional step so the columns tile without gaps. It lays out only when its bounds change and
 * never consumes touches.
 */
package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class calendarCalendarLineView extends ViewGroup {
    public calendarCalendarLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int width = r - l;
            int height = b - t;
            float step = (float) width / (float) this.getChildCount();
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.layout(Math.round(i * step), 0, Math.round((i + 1) * step), height);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
