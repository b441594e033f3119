/*
 * A GridView that asks for the height of all its rows instead of the height its parent offers.
 */
package me.iweek.mainView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class OwnGridView extends GridView {

    public OwnGridView(Context context) {
        super(context);
    }

    public OwnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, leaving 30 bits for the size. AT_MOST lets the grid take only what its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
