/*
 * Day cell whose children are placed by hand rather than in onLayout: a title text, a band of
 * lunar lines inside a scroll container, and an overlay container covering the cell. onSizeChanged
 * positions them as fractions of the cell height, and the add and layout methods re-measure
 * whatever they change at once. The four child references come from onFinishInflate, so the layout
 * must supply those ids; clearViews drops them.
 */
package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.staticView.autoHeightTextView;

// 月视图中日期视图
public class calendarDayView extends ViewGroup {
    public TextView titleView;
    public RelativeLayout overlayContainer;
    public LinearLayout lunarContainer;
    public RelativeLayout scrollContainer;
    public boolean lunarSelected = false;
    private DDate date;
    private View lastLunarView;

    public calendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The overlay fills the whole cell and is measured and placed immediately, since this view's
     * onLayout does nothing.
     */
    public void addOverlayView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        overlayContainer.addView(view);

        int width = getWidth();
        int height = getHeight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, width, height);
    }

    /**
     * Works like addOverlayView but places the view in the bottom fifth, still measured at full
     * cell height; with height 100 it spans 80 to 100.
     */
    public void addBottomOverlayView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        overlayContainer.addView(view);

        int width = getWidth();
        int height = getHeight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, ((int) (0.8 * height)), width, height);
    }

    /**
     * Adds one lunar line sized to a single band of the scroll area, showing "?" as empty text. An
     * important entry is red when selected or a rest day and orange otherwise; a non-important
     * entry is orange and takes the selected state. A line added earlier through addLunarText is
     * removed once this one is in.
     */
    public TextView addLunarTextView(String text, boolean selected, boolean isImportant, boolean isRest) {
        autoHeightTextView lunarTextView = new autoHeightTextView(getContext());
        if (text.equals("?")) text = "";
        lunarTextView.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        lunarTextView.setLines(1);
        lunarTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lunarTextView.setLayoutParams(layoutParams);
        lunarTextView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.calendar));
        if (isImportant && !selected) {
            if (isRest) {
                lunarTextView.setTextColor(getResources().getColor(R.color.red));
            } else {
                lunarTextView.setTextColor(getResources().getColor(R.color.orange));
            }
        } else if (isImportant) {
            lunarTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            lunarTextView.setTextColor(getResources().getColor(R.color.orange));
            lunarTextView.setSelected(selected);
        }

        lunarContainer.addView(lunarTextView);
        if (lastLunarView != null) {
            lunarContainer.removeView(lastLunarView);
            lastLunarView = null;
        }
        layoutLunarList(getWidth(), getHeight());

        return lunarTextView;
    }

    /**
     * Stops the lunar animation, then drops the child references; any later call that uses them
     * throws NullPointerException.
     */
    public void clearViews() {
        overlayContainer = null;
        titleView = null;
        scrollContainer.clearAnimation();
        lunarContainer = null;
        scrollContainer = null;
    }

    /**
     * Scrolls the lunar band by one band height over 150 ms and wraps to the top after the last
     * page; with one line or none it does nothing and returns false. Example: a 30 px band over
     * three lines (90 px) steps 0, 30, 60, then back to 0 because 60 + 30 reaches 90.
     */
    public boolean scrollLunarToBottom() {
        if (lunarContainer.getChildCount() <= 1) return false;

        final int startY = scrollContainer.getScrollY();

        int targetY = startY + scrollContainer.getHeight();
        if (targetY >= lunarContainer.getHeight()) {
            targetY = 0;
        }
        final int endY = targetY;

        scrollContainer.clearAnimation();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                scrollContainer.scrollTo(0, ((int) (startY + (endY - startY) * interpolatedTime)));
            }

            @Override
            public void initialize(int width, int height,
                                   int parentWidth, int parentHeight) {
                setDuration(150);
            }
        };
        scrollContainer.startAnimation(animation);
        return true;
    }

    public void clearDayText() {
        titleView.setText("");
        resetDayState();
    }

    /**
     * Returns the cell to blank: a deselected title in the default colour, no overlays or lunar
     * lines, the band scrolled to the top and a transparent background. The title text is kept;
     * clearDayText also empties it.
     */
    public void resetDayState() {
        lunarSelected = false;
        titleView.setSelected(false);
        titleView.setTextColor(getResources().getColorStateList(R.color.almostblack, null));
        overlayContainer.removeAllViews();
        lunarContainer.removeAllViews();
        scrollContainer.scrollTo(0, 0);
        lunarContainer.getLayoutParams().height = 0;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public DDate getDate() {
        return date;
    }

    /**
     * Places the scroll band between 60% and 90% of the cell height and makes the list one band
     * tall per line, so each weighted line fills exactly one band. The band is laid out first
     * because the list height is read from it. Example: height 100 gives a 30 px band, and three
     * lines make a 90 px list.
     */
    public void layoutLunarList(int width, int height) {
        int top = (int) (0.6 * height);
        int bottom = (int) (0.9 * height);

        int childHeightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        scrollContainer.measure(childWidthSpec, childHeightSpec);
        scrollContainer.layout(0, top, width, bottom);

        childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        childHeightSpec = MeasureSpec.makeMeasureSpec(scrollContainer.getHeight() * lunarContainer.getChildCount(), MeasureSpec.EXACTLY);
        lunarContainer.measure(childWidthSpec, childHeightSpec);
        lunarContainer.layout(0, 0, width, lunarContainer.getMeasuredHeight());
    }

    /**
     * Centres the title across the middle 60% of the cell and hides the lunar band; nothing in
     * this class makes the band visible again.
     */
    public void showEmptyLayout() {
        int width = getWidth();
        int height = getHeight();
        titleView.layout(0, ((int) (0.2 * height)), width, ((int) (0.8 * height)));
        titleView.setGravity(Gravity.CENTER);
        scrollContainer.setVisibility(GONE);
        lunarContainer.setVisibility(GONE);
    }

    /**
     * The line is remembered so that the next addLunarTextView call replaces it.
     */
    public void addLunarText(String text, boolean selected) {
        lastLunarView = addLunarTextView(text, selected, false, false);
    }

    public void layoutTitleOnly() {
        int width = getWidth();
        int height = getHeight();
        titleView.layout(0, ((int) (0.2 * height)), width, ((int) (0.8 * height)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.day_view);
        lunarContainer = findViewById(R.id.lunar_content);
        scrollContainer = findViewById(R.id.lunar_scroll);
        overlayContainer = findViewById(R.id.overlay_view);
    }

    /**
     * A tagged title fills from 20% of the height to the bottom at 22 sp, while an untagged one
     * takes the top 60% above the lunar band. The overlay is re-measured to the full cell on every
     * call.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            if (titleView.getTag() != null) {
                titleView.layout(0, ((int) (0.2 * h)), w, h);
                titleView.setTextSize(22.f);
            } else {
                titleView.layout(0, ((int) (0 * h)), w, ((int) (0.6 * h)));
            }

            layoutLunarList(w, h);
        }

        int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        overlayContainer.measure(childWidthSpec, childHeightSpec);
        w = overlayContainer.getMeasuredWidth();
        h = overlayContainer.getMeasuredHeight();
        overlayContainer.layout(0, 0, w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Keeps the result of date.copy() rather than the argument itself.
     */
    public void setDate(DDate date) {
        this.date = date.copy();
    }

    public void setDaySelected(boolean selected) {
        titleView.setSelected(selected);
    }

    public void setIsFutureAuntDayViewBackground(boolean checked) {
        titleView.setTextColor(checked ? getResources().getColor(R.color.teal_700) : getResources().getColor(R.color.orange));
    }

    /**
     * lunarSelected changes only when at least one lunar line exists.
     */
    public void setLunarDaySelected(boolean selected) {
        for (int i = 0; i < lunarContainer.getChildCount(); i++) {
            View view = lunarContainer.getChildAt(i);
            if (view instanceof autoHeightTextView) {
                view.setSelected(selected);
                lunarSelected = selected;
            }
        }
    }
}
