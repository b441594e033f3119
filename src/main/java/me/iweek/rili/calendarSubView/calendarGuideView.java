/*
 * Guide overlay that centres a 32 dp animated icon near the bottom, with a full-width text row of
 * the same height beneath it. It runs the icon's frame animation only while the overlay is
 * visible.
 */
package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;

public class calendarGuideView extends ViewGroup {
    /**
     * These sizes are fixed at construction; field initialisers run after the ViewGroup
     * constructor, so getContext is already set.
     */
    private final int iconWidth = DisplayUtil.dpToPx(getContext(), 32f);
    private final int iconHeight = DisplayUtil.dpToPx(getContext(), 32f);
    private final int bottomMargin = DisplayUtil.dpToPx(getContext(), 17f);
    private final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    /**
     * Centred on the screen width rather than this view's width, so the icon is centred only when
     * the view spans the screen.
     */
    private final int leftOffset = (screenWidth - iconWidth) / 2;

    public calendarGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!changed) return;

        View animView = findViewById(R.id.swipe_animation_view);
        // The icon sits 17 dp plus 1 px above the bottom, with a text row of icon height directly
        // below it. l, t, r and b are in the parent's coordinates, the children in this view's.
        int animTop = b - t - iconHeight - bottomMargin - 1;
        animView.layout(leftOffset, animTop, leftOffset + iconWidth, animTop + iconHeight);

        View textView = findViewById(R.id.swipe_text_view);
        int textTop = animTop + iconHeight;
        textView.layout(0, textTop, r - l, textTop + iconHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The icon's background must be an AnimationDrawable; its animation starts when the
        // overlay is shown and stops when it is hidden or gone.
        AnimationDrawable animation = (AnimationDrawable) findViewById(R.id.swipe_animation_view).getBackground();
        if (visibility == View.VISIBLE) {
            if (animation != null) animation.start();
        } else if (animation != null) animation.stop();
    }
}
