/*
 * Drives a scroll-linked transition: as the custom scroll view moves, an animated container
 * shrinks toward the height of a reference container, and its two child boxes are moved and
 * resized toward the matching reference boxes. onScrolled is called by the scroll view and after
 * each global layout; it turns the scroll position into a fraction from 0 to 1 and hands it to
 * animateBoxes. When the finger lifts, the touch listener snaps the scroll either to the top or to
 * the point where the two containers' bottoms line up. The last scroll position is kept in
 * scrollOffset for that snap decision.
 */
package me.iweek.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import me.iweek.rili.R;

public class TestActivity extends Activity implements MyScrollView.ScrollListener {

    private MyScrollView scrollView = null;
    private FrameLayout infoBox = null;
    private View backgroundBox = null;

    private FrameLayout animationLeftBox;
    private FrameLayout animationRightBox;
    private View referenceLeftBox;
    private View referenceRightBox;

    private RelativeLayout animationParentBox = null;
    private RelativeLayout referenceParentBox = null;

    /**
     * Reused buffers for getLocationInWindow, with x at index 0 and y at index 1, refilled on
     * every animateBoxes call.
     */
    private int[] animationLeftLocation = new int[2];
    private int[] referenceLeftLocation  = new int[2];
    private int[] animationRightLocation = new int[2];
    private int[] referenceRightLocation  = new int[2];

    /**
     * Last non-negative scrollY seen by onScrolled; scrollToBottom compares its target against it.
     */
    private int scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        scrollView = findViewById(R.id.test_cardView_scrollView);
        backgroundBox = findViewById(R.id.test_cardView_scrollView_backgroundBox);
        infoBox = findViewById(R.id.test_cardView_scrollView_InfoBox);

        animationLeftBox = findViewById(R.id.test_cardView_animationView_leftBox);
        animationRightBox = findViewById(R.id.test_cardView_animationView_rightBox);
        referenceLeftBox = findViewById(R.id.test_cardView_referenceView_leftBox);
        referenceRightBox = findViewById(R.id.test_cardView_referenceView_rightBox);

        animationParentBox = findViewById(R.id.test_cardView_animationView_parentBox);
        referenceParentBox = findViewById(R.id.test_cardView_referenceView_parentBox);

        scrollView.setOnScrollListener(this);

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            boolean touching = false;
            int[] windowLocation = new int[2];
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN and ACTION_UP are looked at, and returning false below leaves
                // every event to the ScrollView itself, so normal scrolling and flinging still
                // happen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touching = true;
                        downY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:

                        backgroundBox.getLocationInWindow(windowLocation);
                        // snap to one end depending on swipe direction and distance
                        if (downY > event.getY()) {
                             // An upward swipe of more than 100 px snaps to the bottom, e.g. down
                             // at 500 and up at 350; a shorter one such as 500 to 450 snaps back
                             // to the top.
                             if (downY - event.getY() > 100) {
                                scrollToBottom();
                             } else {
                                 scrollToTop();
                             }
                        } else {
                            // Window y of the background box's bottom edge, which stays positive
                            // while part of the box is still below the window top.
                            int scrollViewPosition = windowLocation[1] + backgroundBox.getMeasuredHeight();

                            Log.e("scrollViewPosition", "" + scrollViewPosition);
                            // A downward swipe snaps to the top only if it is longer than 100 px
                            // and the background box is still partly in view; otherwise it goes to
                            // the bottom.
                            if (event.getY() - downY > 100 && scrollViewPosition > 0 ) {
                                scrollToTop();
                            } else {
                                scrollToBottom();
                            }
                        }

                        touching = false;
                        break;
                }

                return false;
            }
        });


        // Runs onScrolled after every layout pass of the root, so the boxes are placed before any
        // scroll and the hand-set bounds are applied again after a relayout.
        findViewById(R.id.test_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrolled(scrollView.getScrollY());
                    }
                });
    }

    @Override
    public void onScrolled(int scrollY) {
        // Negative scroll values are ignored.
        if (scrollY > -1) {
            scrollOffset = scrollY;

            final int referenceParentHeight = referenceParentBox
                    .getMeasuredHeight();
            final int animationParentHeight = animationParentBox
                    .getMeasuredHeight();
            // The container shrinks one pixel per scrolled pixel but never below the reference
            // height: with heights 600 and 200, scrollY 100 gives 500 and scrollY 450 gives 200.
            final int newHeight = Math.max(animationParentHeight - scrollY,
                    referenceParentHeight);
            final int parentTop = animationParentBox.getTop();
            // layout does not change the measured height read above, so each call starts again
            // from the full height.
            animationParentBox.layout(0, parentTop,
                    animationParentBox.getWidth(), newHeight);
            final float maxScrollDelta = animationParentHeight
                    - referenceParentHeight;
            // With the heights above, scrollY 100 leaves (400 - 100) / 400 = 0.75 remaining and
            // passes 0.25 on; any scrollY of 400 or more passes 1.
            final float scrollDelta = Math.min(scrollY, maxScrollDelta);
            final float remainingScrollFraction = (maxScrollDelta - scrollDelta)
                    / maxScrollDelta;
            animateBoxes(1 - remainingScrollFraction);
        }
    }

    private void scrollToBottom() {
        // Window-space bottoms of both containers; their difference is used as the target scroll
        // position.
        int[] animationViewPosition = new int[2];
        animationParentBox.getLocationInWindow(animationViewPosition);

        int[] referenceViewPosition = new int[2];
        referenceParentBox.getLocationInWindow(referenceViewPosition);

        int animationViewBottom = animationViewPosition[1] + animationParentBox.getMeasuredHeight();
        int referenceViewBottom = referenceViewPosition[1] + referenceParentBox.getMeasuredHeight();

        final int offset =  animationViewBottom -  referenceViewBottom;

        // Scrolls only when that target lies below the last known scroll position; otherwise
        // nothing happens.
        if(offset - scrollOffset > 0) {


            // post queues the scroll on the UI thread, so it starts after the current touch event
            // has been handled.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, offset);
                }
            });
        }
    }

    private void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Moves each animated box toward its reference box by scrollFraction of the current gap and
     * shrinks it by the same fraction of the size difference; at 0 it keeps its current left and
     * top with its measured size, and at 1 it takes the reference box's position and size.
     */
    private void animateBoxes(final float scrollFraction) {
        animationLeftBox.getLocationInWindow(animationLeftLocation);
        animationRightBox.getLocationInWindow(animationRightLocation);
        referenceLeftBox.getLocationInWindow(referenceLeftLocation);
        referenceRightBox.getLocationInWindow(referenceRightLocation);

        // Offsets from each animated box's current window position to its reference box; y uses
        // index 1 and x uses index 0.
        final float topDelta1 = referenceLeftLocation[1]
                - animationLeftLocation[1];
        final float leftsDelta1 = referenceLeftLocation[0]
                - animationLeftLocation[0];

        final float topDelta2 = referenceRightLocation[1]
                - animationRightLocation[1];
        final float leftsDelta2 = referenceRightLocation[0]
                - animationRightLocation[0];

        // Size differences are positive when the animated box is larger than its reference box.
        final float widthScaleDelta1 = animationLeftBox.getMeasuredWidth()
                - referenceLeftBox.getMeasuredWidth();
        final float widthScaleDelta2 = animationRightBox.getMeasuredWidth()
                - referenceRightBox.getMeasuredWidth();

        final float heightScaleDelta1 = animationLeftBox.getMeasuredHeight()
                - referenceLeftBox.getMeasuredHeight();
        final float heightScaleDelta2 = animationRightBox.getMeasuredHeight()
                - referenceRightBox.getMeasuredHeight();

        final int newLeft1 = (int) (animationLeftBox.getLeft() + leftsDelta1
                * scrollFraction);
        final int newTop1 = (int) (animationLeftBox.getTop() + topDelta1
                * scrollFraction);
        // Width shrinks linearly from the measured width: 300 against a reference width of 100 at
        // fraction 0.5 gives 300 - 100 = 200.
        final int newRight1 = animationLeftBox.getMeasuredWidth() + newLeft1
                - (int) (widthScaleDelta1 * scrollFraction);
        final int newBottom1 = animationLeftBox.getMeasuredHeight() + newTop1
                - (int) (heightScaleDelta1 * scrollFraction);

        final int newLeft2 = (int) (animationRightBox.getLeft() + leftsDelta2
                * scrollFraction);
        final int newTop2 = (int) (animationRightBox.getTop() + topDelta2
                * scrollFraction);
        final int newRight2 = animationRightBox.getMeasuredWidth() + newLeft2
                - (int) (widthScaleDelta2 * scrollFraction);
        final int newBottom2 = animationRightBox.getMeasuredHeight() + newTop2
                - (int) (heightScaleDelta2 * scrollFraction);

        // layout sets the bounds directly without a measure pass, so the measured sizes read above
        // stay the same on the next call.
        animationLeftBox.layout(newLeft1, newTop1, newRight1, newBottom1);
        animationRightBox.layout(newLeft2, newTop2, newRight2, newBottom2);
    }
}
