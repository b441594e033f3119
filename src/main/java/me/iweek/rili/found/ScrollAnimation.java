/*
 * Extends ScrollView to report every scroll position change to one optional ScrollListener. It
 * calls the listener after the parent has handled the change and passes itself with the new and
 * previous x and y offsets. With no listener set, it scrolls like a plain ScrollView.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollAnimation extends ScrollView {
    private ScrollListener listener = null;

    public ScrollAnimation(Context context) {
        super(context);
    }

    public ScrollAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        public void onScroll(ScrollAnimation view, int x, int y, int oldx, int oldy);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is called on every position change, including scrolls made in code. The
        // callback gets this view, so one listener can serve several scroll views.
        if (listener != null)
            listener.onScroll(this, x, y, oldx, oldy);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

}
