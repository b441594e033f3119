/*
 * Draws a vertical picker whose rows come from a text adapter, with two lines framing the middle
 * row. A drag moves scrollingOffset through doScroll, which shifts currentItem by one each time a
 * whole row height has gone by. On release the wheel either snaps to the nearest row or flings,
 * both driven by a Scroller. Each frame, computeScroll passes the scroller's movement to doScroll.
 * A fling is followed by a snap, and a finished snap leaves the offset at 0. onDraw reads only
 * currentItem and scrollingOffset, so every path that changes them ends with a redraw.
 */
package me.iweek.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import wheeladapter.WheelTextAdapter;
import wheellistener.WheelChangedListener;

/**
 * A drum picker: draws the items of its adapter around the current item, which sits between the
 * two lines in the middle. It scrolls with the finger, flings, and snaps to the nearest item.
 * currentItem always holds the selected index; every change of it, by the user or by
 * setCurrentItem, is reported to the changing listeners.
 */
public class WheelView extends View {
    /**
     * onMeasure asks for this many row heights, and the parent may grant more or less.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 200;

    /**
     * These modes tell computeScroll what the scroller is running: nothing, a fling that is
     * followed by a snap, or a snap that ends at rest.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_SNAP = 2;

    /** The selected item. Read it; change it through setCurrentItem. */
    public int currentItem = 0;

    private WheelTextAdapter viewAdapter;
    private final List<WheelChangedListener> changingListeners = new ArrayList<>();

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;

    /** Pixels the items are moved down from their resting place, within (-itemHeight, itemHeight). */
    private int scrollingOffset = 0;
    private float lastTouchY;
    /**
     * Set by onFling during a touch so that the release does not also start a snap over the fling;
     * it is reset on each ACTION_DOWN.
     */
    private boolean flung;
    private int scrollMode = MODE_NONE;
    /**
     * Each scroll starts at scroller y 0, so startScrolling resets this to 0 and computeScroll
     * passes on only the difference since the last frame.
     */
    private int lastScrollerY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1f, textSize / 18f));
        // Example: 18sp at density 2 is 36px text, so a row is round(79.2) = 79px high and the
        // lines are 2px wide.
        itemHeight = Math.round(textSize * 2.2f);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                // startScrolling comes first because it force-finishes the scroller, which would
                // end the fling just begun.
                startScrolling(MODE_FLING);
                // The fling has no bounds; doScroll stops it at the first or last item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.viewAdapter = adapter;
        invalidateWheel(true);
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Selects item index; a value outside the adapter's items is pulled to the nearest item, and
     * with no items nothing changes. Listeners hear of the change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        stopScrolling();
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * The adapter's count or texts have changed: they are asked again on the next draw. With
     * clearCaches any scrolling in progress is stopped. currentItem is kept as it is.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            stopScrolling();
            scrollingOffset = 0;
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // A copy is iterated, so a listener may add another listener while being told without
        // breaking the loop.
        for (WheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the wheel takes three row heights; otherwise it takes the full
        // offered width, even under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? itemHeight * 3 : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // ascent is negative, so this moves the baseline down by half the glyph height, centering
        // the text on y.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        // Rows drawn on each side of the current one, plus one so a row sliding in at the edge is
        // drawn. Example: height 395 and itemHeight 79 give 395/79/2+1 = 3, so i runs from -3 to
        // 3.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Rows fade with distance: the resting middle row is shade 0x22, and rows half+0.5
            // rows away or farther reach 0x22+0x99 = 0xBB.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            int shade = (int) (0x22 + 0x99 * distance);
            textPaint.setColor(Color.rgb(shade, shade, shade));
            CharSequence text = viewAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            text = TextUtils.ellipsize(text, textPaint, Math.max(0, getWidth() - 4), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), centerX, y + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the touch on to its parent.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flung = false;
                stopScrolling();
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Only the whole pixels used are added, so the fraction lost by the int cast
                    // carries into the next move.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            default:
                break;
        }
        // The detector sees the event before the release check below, so a fling on ACTION_UP has
        // already set flung and no snap is started over it.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            snap();
        }
        return true;
    }

    /** Moves the items by delta pixels, passing currentItem on as whole items go by. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Rows passed, with integer division truncating toward zero. Example: itemHeight 79,
        // currentItem 5, offset 30 plus delta 60 gives 90, and 90/79 = 1, so target is 4 and the
        // next line leaves an offset of 90-79 = 11.
        int target = currentItem - scrollingOffset / itemHeight;
        if (target <= 0) {
            target = 0;
        } else if (target >= count - 1) {
            target = count - 1;
        }
        // This keeps the offset within one row of the new current item. When the target was
        // clamped, any surplus stays until the end check below zeroes it; for example, currentItem
        // 0 with offset 200 clamps to 0 and then resets.
        scrollingOffset -= (currentItem - target) * itemHeight;
        if ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0)) {
            // No scrolling past the first or the last item.
            scrollingOffset = 0;
            if (scrollMode == MODE_FLING) {
                scroller.forceFinished(true);
            }
        }
        changeCurrentItem(target);
        invalidate();
    }

    /** Scrolls to rest on the nearest item. */
    private void snap() {
        int count = getItemsCount();
        int target = 0;
        // Past half a row, the snap goes on to the neighbour if there is one. Example: with
        // itemHeight 79 and offset 50 > 39, the scroller runs 29px more, and doScroll then reaches
        // 79, moves currentItem back one and sets the offset to 0.
        if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
            target = -itemHeight;
        }
        // Already resting on the target, for example at offset 0, so no animation is started.
        if (target == scrollingOffset) {
            scrollMode = MODE_NONE;
            return;
        }
        startScrolling(MODE_SNAP);
        scroller.startScroll(0, 0, 0, target - scrollingOffset, SNAP_DURATION);
        postInvalidateOnAnimation();
    }

    private void startScrolling(int mode) {
        scroller.forceFinished(true);
        lastScrollerY = 0;
        scrollMode = mode;
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        scrollMode = MODE_NONE;
    }

    @Override
    public void computeScroll() {
        if (scrollMode == MODE_NONE) {
            return;
        }
        boolean more = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        int delta = y - lastScrollerY;
        lastScrollerY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        if (scrollMode == MODE_NONE) {
            // A listener stopped the scrolling through setCurrentItem.
            return;
        }
        // more can still be true after doScroll has force-finished a fling at an end, so
        // isFinished is checked as well.
        if (more && !scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (scrollMode == MODE_FLING) {
            snap();
        } else {
            // The snap has reached its row and doScroll has already moved currentItem, so the
            // offset is set to 0 to rest exactly on the current row.
            scrollMode = MODE_NONE;
            scrollingOffset = 0;
            invalidate();
        }
    }
}
