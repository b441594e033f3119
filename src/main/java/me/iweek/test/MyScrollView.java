/*
 * Extends ScrollView only to report each change of vertical scroll position to one optional
 * listener, set through setOnScrollListener; a new listener replaces the old one and null turns
 * reporting off.
 */
package me.iweek.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(final int scrollY);
    }

    private ScrollListener scrollListener;

    public MyScrollView(final Context context) {
        this(context, null);
    }

    public MyScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(final ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // The superclass handler runs first; then only the new y goes to the listener, while x and
        // the old values are dropped.
        if(null != scrollListener) {
            scrollListener.onScrolled(y);
        }
    }
}
