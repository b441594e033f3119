/*
 * Presents an endless vertical list of item views keyed by integer tags, creating only the views
 * near the visible area and reusing views that move far out of sight. A WrapperLayout 50000 px
 * tall holds a ContentLayout whose children stay sorted by ascending tag. The scroll position is
 * brought back to 25000 so the list can grow both ways. When views are added above the top item or
 * removed, the ContentLayout is moved by their height so what is on screen does not jump. Scroll
 * changes start a 50 ms settle task that preloads neighbours and reports a new top tag through
 * onItemsChanged, and a touch-up task recycles off-screen views or recentres the scroll offset.
 */
package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

import app.views.TouchListener;
import logging.AdLog;
import com.wangdongxu.timer.DelayedTask;
import me.iweek.rili.util.DisplayUtil;

public abstract class LazyScrollView extends ScrollView {
    /**
     * Tag of the item whose view covers the top edge, or -1 until one is known; it is also the tag
     * scrolled to after the first layout.
     */
    protected int selectedTag = -1;
    protected ContentLayout contentLayout = null;
    /**
     * One-shot: onLayout posts a single delayed message and then drops this reference, so 200 ms
     * after the first changed layout the content is emptied and rebuilt around selectedTag.
     */
    Handler handler = new Handler(message -> {
        clearContent();
        scrollToTag(selectedTag);
        return false;
    });
    /**
     * Distance beyond each edge of the viewport within which views are preloaded and kept rather
     * than recycled; it is 40 dp once inflated.
     */
    private int preloadMargin = 0;
    /**
     * Vertical movement in pixels after which a touch stops counting as a tap; the constructor
     * sets it to 3 dp.
     */
    private float touchSlop = 0.0F;
    /**
     * Detached item views kept for reuse by obtainViewForTag; the list is capped at 10 by dropping
     * the oldest entry.
     */
    private ArrayList<View> recycledViews = new ArrayList<>();
    /**
     * True while a scroll is driven by code (resetScrollOffset, scrollToTag), which stops the
     * settle task from calling onItemsChanged; any touch, fling or trackball move clears it.
     */
    private boolean scrollPending = false;
    private float touchDownY = 0.0F;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves more than touchSlop; on ACTION_UP it
     * decides whether the touch is passed to a timeline item.
     */
    private boolean tapCandidate = false;
    private WrapperLayout wrapper = null;
    protected DelayedTask scrollSettleTask;
    protected DelayedTask touchUpTask;

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs 50 ms after a scroll change: it fills in views around the viewport, then reports a
        // new top item unless the scroll came from code.
        scrollSettleTask = new DelayedTask((data, task) -> {
            preloadViews();
            int topTag = getTopTag();
            if (selectedTag != topTag) {
                selectedTag = topTag;
                if (!scrollPending) {
                    onItemsChanged();
                }
            }
        });

        // After a finger lift, this either frees views that left the viewport or, when there were
        // none, moves the scroll back to WrapperLayout.SCROLL_Y without a visible jump.
        touchUpTask = new DelayedTask((data, task) -> {
            if (!recycleOffscreenViews()) {
                resetScrollOffset();
            }
        });
        if (touchSlop == 0.0f) {
            touchSlop = 3.0f * context.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Returns the child straddling the viewport's top edge. If none does, it returns the last
     * child when the content starts above the top, or the first child otherwise; it returns null
     * only without content.
     */
    private View findViewAtTop() {
        int[] scrollViewPos = new int[2];
        getLocationOnScreen(scrollViewPos);
        View child = findChildAtY(scrollViewPos[1]);
        if (child != null) return child;

        if (contentLayout == null || contentLayout.getChildCount() <= 0) return null;

        getLocationOnScreen(scrollViewPos);

        int[] contentPos = new int[2];
        contentLayout.getLocationOnScreen(contentPos);

        if (contentPos[1] < scrollViewPos[1]) return contentLayout.getChildAt(contentLayout.getChildCount() - 1);

        return contentLayout.getChildAt(0);
    }

    private View findChildAtY(int screenY) {
        if (contentLayout == null) return null;
        for (int i = 0; i < contentLayout.getChildCount(); ++i) {
            View view = contentLayout.getChildAt(i);
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            // Screen coordinates are compared against the measured height, which excludes the 15
            // dp gap added in layoutChildren, so a Y inside a gap matches no child.
            if (pos[1] <= screenY && pos[1] + view.getMeasuredHeight() > screenY) return view;
        }
        return null;
    }

    /**
     * After this the recycle list and settle task are null, so the view must not be scrolled or
     * filled again. A touch-up run still waiting is dropped, since it would use both.
     */
    void release() {
        wrapper = null;
        touchUpTask.cancel();
        if (recycledViews != null) {
            recycledViews.clear();
            recycledViews = null;
        }
        if (scrollSettleTask != null) {
            scrollSettleTask.cancel();
            scrollSettleTask = null;
        }
    }

    /**
     * Tags are cast to int, so every child must carry the int tag set by obtainViewForTag; with no
     * view found, the current selectedTag is kept.
     */
    protected int getTopTag() {
        View topView = findViewAtTop();
        return topView == null ? selectedTag : (int) topView.getTag();
    }

    @Override
    public void fling(int velocity) {
        // A fling counts as a user scroll, so the settle task may report changes again; the
        // velocity is halved before the ScrollView handles it.
        scrollPending = false;
        super.fling(velocity / 2);
    }

    /**
     * Walks tags downward from the first child, then upward from the last, creating views (at most
     * 20 each way, starting tag included) until one reaches past preloadMargin beyond the top,
     * then beyond the bottom. With no children, both walks start at tag 0.
     */
    public void preloadViews() {
        int minTag = 0;
        int[] scrollPos = new int[2];
        getLocationOnScreen(scrollPos);
        int topY = scrollPos[1];
        if (contentLayout.getChildCount() > 0) {
            minTag = (int) contentLayout.getChildAt(0).getTag();
        }
        int preloadBoundary = minTag - 20;
        for (int tag = minTag; tag > preloadBoundary; --tag) {
            View view = obtainViewForTag(tag);
            view.getLocationOnScreen(scrollPos);
            // Example: with topY 100 and a margin of 120, the walk stops once a view starts at or
            // above screen Y -20.
            if (scrollPos[1] <= topY - preloadMargin) {
                break;
            }
        }
        int maxTag = 0;
        if (contentLayout.getChildCount() > 0) {
            maxTag = (int) contentLayout.getChildAt(contentLayout.getChildCount() - 1).getTag();
        }
        preloadBoundary = maxTag + 20;
        for (int tag = maxTag; tag < preloadBoundary; ++tag) {
            View view = obtainViewForTag(tag);
            view.getLocationOnScreen(scrollPos);
            if (scrollPos[1] + view.getHeight() > topY + getHeight() + preloadMargin) {
                break;
            }
        }
    }

    /**
     * Returns the existing child with this tag or builds one. A recycled view with the same tag is
     * preferred, then the oldest recycled view; otherwise createItemView gets null. The new view
     * goes before the first child with a larger tag, keeping children in ascending order.
     */
    View obtainViewForTag(int tag) {
        // The top tag is read before insertion, so the shift in adjustLayoutForView compares
        // against the item that was on top.
        int selectedTag = getTopTag();
        View view = contentLayout.findViewWithTag(tag);
        if (view != null) return view;

        View recycledView = null;
        for (int i = 0; i < recycledViews.size(); ++i) {
            View recycled = recycledViews.get(i);
            if (tag == (int) recycled.getTag()) {
                recycledView = recycled;
                recycledViews.remove(i);
                break;
            }
        }
        if (recycledView == null && recycledViews.size() > 0) {
            recycledView = recycledViews.get(0);
            recycledViews.remove(0);
        }

        view = createItemView(tag, wrapper, contentLayout, recycledView);
        view.setTag(tag);
        boolean added = false;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View existingView = contentLayout.getChildAt(i);
            if (tag < (int) existingView.getTag()) {
                added = true;
                contentLayout.addView(view, i);
                AdLog.d("add: %s,noUseViewCache:%d", view, recycledViews.size());
                break;
            }
        }
        if (!added) contentLayout.addView(view);
        adjustLayoutForView(tag, selectedTag, view, true);
        return view;
    }

    /**
     * Recentres the scroll, removes every item and parks the empty ContentLayout at y 25000, the
     * middle of the wrapper.
     */
    public void clearContent() {
        resetScrollOffset();
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.layout(0, 25000, 0, 25000);
        }
    }

    /**
     * Removes children lying wholly outside the viewport widened by preloadMargin and stores them
     * for reuse, then returns whether any child was removed.
     */
    public boolean recycleOffscreenViews() {
        int[] scrollPos = new int[2];
        getLocationOnScreen(scrollPos);

        int topY = scrollPos[1];
        int bottomY = topY + getHeight();
        int scrollDelta = 0;
        int totalHeight = 0;
        boolean recycled = false;

        // Iterating from the end keeps removals from shifting indices still to be visited.
        for (int i = contentLayout.getChildCount() - 1; i >= 0; --i) {
            View child = contentLayout.getChildAt(i);
            child.getLocationOnScreen(scrollPos);
            int height = child.getHeight();
            if (scrollPos[1] > bottomY + preloadMargin || scrollPos[1] + height < topY - preloadMargin) {
                AdLog.d("remove: %s", child);
                contentLayout.removeView(child);
                recycledViews.add(child);
                if (recycledViews.size() > 10) {
                    recycledViews.remove(0);
                }
                // Example: removing two 300 px views above the top gives scrollDelta 600, so the
                // layout's top moves down 600 px and the remaining children stay in place.
                if (scrollPos[1] + height <= topY) scrollDelta += height;
                recycled = true;
            } else totalHeight += height;
        }

        if (recycled) {
            int top = scrollDelta + contentLayout.getTop();
            // totalHeight counts only kept children, using laid-out heights that include the 15 dp
            // gap.
            contentLayout.layout(0, top, getWidth(), top + totalHeight);
        }
        return recycled;
    }

    void resetScrollOffset() {
        // 计算当前滚动偏移量，相对于默认位置 WrapperLayout.SCROLL_Y
        int offset = getScrollY() - WrapperLayout.SCROLL_Y;
        // 如果已经在默认位置，不需要重置
        if (offset == 0) return;
        // 设置滚动挂起标志，防止滚动事件触发其他逻辑
        scrollPending = true;
        // 如果滚动结算任务正在等待，取消它
        if (scrollSettleTask.isPending()) scrollSettleTask.cancel();

        // 按偏移量移动 contentLayout，使其在屏幕上的位置保持不变
        if (contentLayout != null) {
            // Example: scrollY 25300 gives offset 300; the content moves up 300 px while the view
            // scrolls back to 25000.
            int top = contentLayout.getTop() - offset;
            contentLayout.layout(0, top, getWidth(), top + contentLayout.getContentHeight());
        }
        scrollBy(0, -offset);
    }

    /**
     * Re-measures the content after an insertion. When the inserted tag is below selectedTag, it
     * raises the ContentLayout by the item's measured height plus the 15 dp gap, so items below
     * keep their screen position. With animate false, the shift is reduced by the view's current
     * height.
     */
    protected void adjustLayoutForView(int tag, int selectedTag, View view, boolean animate) {
        int yTransition;
        if (animate) {
            yTransition = 0;
        } else yTransition = view.getHeight();

        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int top = contentLayout.getTop();
        if (tag < selectedTag) {
            top -= view.getMeasuredHeight() + DisplayUtil.dpToPx(getContext(), 15f) - yTransition;
        }

        contentLayout.layout(0, top, getWidth(), top + contentLayout.getContentHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preloadMargin = DisplayUtil.dpToPx(getContext(), 40f);
        // The tree is built in code as ScrollView, then WrapperLayout, then ContentLayout, before
        // the scroll is recentred at SCROLL_Y.
        wrapper = new WrapperLayout(getContext());
        contentLayout = new ContentLayout(getContext());
        wrapper.addView(contentLayout);
        addView(wrapper);
        wrapper.setScrollContainer(true);
        resetScrollOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The ScrollView's own layout is not called. The wrapper is placed at its fixed virtual
        // height only when bounds change, and the first such pass schedules the initial fill.
        if (changed) {
            wrapper.layout(0, 0, right - left, WrapperLayout.VIRTUAL_HEIGHT);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 200L);
                handler = null;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one settle run is queued at a time; further scroll changes within the 50 ms do not
        // push it back.
        if (!scrollSettleTask.isPending()) {
            scrollSettleTask.start(50L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpTask.start(50L);
            // A lift without movement beyond touchSlop is a tap. The timelineDayView under the
            // finger is asked for its child at that screen Y, and the event goes to the
            // TouchListener found for that child.
            if (tapCandidate) {
                int screenY = (int) event.getRawY();
                View view = findChildAtY(screenY);
                if (view != null && view instanceof timelineDayView) {
                    view = ((timelineDayView) view).getChildAtY(screenY);
                    if (view != null) {
                        TouchListener listener = timelineDayView.findTimelineItem(view);
                        if (listener != null) {
                            listener.onTouch(view, event);
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCandidate = true;
            scrollPending = false;
            touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollPending = false;
            float deltaY = Math.abs(touchDownY - event.getRawY());
            if (deltaY > touchSlop) {
                tapCandidate = false;
            }
        }

        boolean result = super.onTouchEvent(event);
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view even
        // when the ScrollView declines it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else return result;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollPending = false;
        }
        return super.onTrackballEvent(event);
    }

    /**
     * Ensures the item for tag exists, then adds following items until their measured heights
     * reach the viewport height. It then smooth-scrolls so the item's top meets the viewport's
     * top; the scroll is marked as code-driven and any waiting settle run is cancelled, so
     * onItemsChanged is not called for it.
     */
    protected void scrollToTag(int tag) {
        View view = obtainViewForTag(tag);
        int height = getHeight();
        selectedTag = tag;
        int viewHeight = view.getMeasuredHeight();

        // 预先加载足以填满一屏的后续视图
        while (viewHeight < height) {
            // Example: a 1000 px viewport with 400 px items loads tag+1 and tag+2, reaching 1200.
            tag++;
            viewHeight += obtainViewForTag(tag).getMeasuredHeight();
        }

        int[] scrollViewPos = new int[2];
        getLocationOnScreen(scrollViewPos);

        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);

        int diff = viewPos[1] - scrollViewPos[1];
        if (diff != 0) {
            scrollSettleTask.cancel();

            scrollPending = true;
            smoothScrollBy(0, diff);
        }
    }

    /**
     * Returns the view for tag; recycled is a detached view carrying any tag, or null when none is
     * kept.
     */
    protected abstract View createItemView(int tag, WrapperLayout wrapper, ContentLayout contentLayout, View recycled);

    /**
     * Called from the settle task when the top item changes through a user scroll.
     */
    protected abstract void onItemsChanged();

    public static class WrapperLayout extends ViewGroup {
        public static final int VIRTUAL_HEIGHT = 50000;
        public static final int SCROLL_Y = 25000;

        public WrapperLayout(Context context) {
            super(context);
        }

        /**
         * Keeps the first child's current top and sizes it to its measured height plus the 15 dp
         * gap, so positions set through layout() by the outer view survive.
         */
        public void layoutFirstChild(int width) {
            if (getChildCount() == 0) return;

            View child = getChildAt(0);
            int top = child.getTop();
            child.layout(0, top, width, top + child.getMeasuredHeight() + DisplayUtil.dpToPx(getContext(), 15f));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (changed) layoutFirstChild(r - l);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The wrapper is always VIRTUAL_HEIGHT tall, and its child is measured without a
            // height limit.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), VIRTUAL_HEIGHT);
            if (getChildCount() != 0) {
                getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(VIRTUAL_HEIGHT, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    public static class ContentLayout extends ViewGroup {
        public ContentLayout(Context context) {
            super(context);
        }

        /**
         * Sum of laid-out heights, each counted as at least 10 px, plus a 15 dp gap per child; the
         * outer view uses it to set this layout's bounds.
         */
        public int getContentHeight() {
            int totalHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childHeight = child.getHeight();
                if (childHeight < 10) {
                    childHeight = 10;
                }
                totalHeight = totalHeight + childHeight + DisplayUtil.dpToPx(getContext(), 15f);
            }
            return totalHeight;
        }

        /**
         * Stacks children from 0 downward, giving each its measured height plus a 15 dp gap at
         * full width.
         */
        public void layoutChildren(int width) {
            int top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int bottom = top + child.getMeasuredHeight() + DisplayUtil.dpToPx(getContext(), 15f);
                child.layout(0, top, width, bottom);
                top = bottom;
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            layoutChildren(r - l);
        }

        /**
         * The reported height leaves out the gaps; the outer view sets this layout's bounds itself
         * from getContentHeight.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int totalHeight = 0;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight += child.getMeasuredHeight();
            }
            setMeasuredDimension(width, totalHeight);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
