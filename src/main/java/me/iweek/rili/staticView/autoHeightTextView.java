package me.iweek.rili.staticView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that sizes its font to the height it is given (the lunar lines of a calendar
 * day cell), at most 11 sp.
 */
public class autoHeightTextView extends AppCompatTextView {

    public autoHeightTextView(Context context) {
        super(context);
    }

    public autoHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(max, h * 0.8f));
        }
    }
}
