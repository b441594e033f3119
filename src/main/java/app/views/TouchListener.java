package app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of the day timeline that a plug-in hands to timelineDayView. The timeline's scroll view
 * delivers a tap on the row through onTouch (see LazyScrollView.onTouchEvent); a row that is not
 * full width is drawn on the day background, and may give an icon for the timeline's left column.
 */
public class TouchListener extends LinearLayout {

    public TouchListener(Context context) {
        super(context);
    }

    public TouchListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Full-width rows get the fixed 36 dp row height. */
    public boolean isFullWidth() {
        return false;
    }

    /** The view for the timeline's icon column, or null for the plain dot. */
    public View getTimelineIcon() {
        return null;
    }

    /** A tap on the row (the up event of a touch that did not move). */
    public boolean onTouch(View view, MotionEvent event) {
        return performClick();
    }
}
