/*
 * A banner of swipeable pages with a row of indicator dots that follow the selected page. The
 * pager and dot row are looked up after XML inflation. setBannerView builds the adapter from a
 * list of string maps, shows page 0, draws the dots and starts a timer. Every 5 seconds the timer
 * moves to the next page, wrapping to the first. Each page change redraws the dots. The timer is
 * stopped when the view leaves the window and restarted when it returns.
 */
package me.iweek.rili.found;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wangdongxu.timer.DelayedTask;

import java.util.ArrayList;
import java.util.HashMap;

import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;

public class BannerView extends RelativeLayout {

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private BannerAdapter adapter = null;
    private DelayedTask autoScrollTimer = null;
    /**
     * Counts are read fresh from the pager in each timer step, so these only hold the latest
     * values seen.
     */
    int pageCount;
    int currentIndex;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only set here, so setBannerView must run after the view is inflated from a layout
        // holding these ids.
        viewPager = findViewById(R.id.view_pager);
        dotLayout = findViewById(R.id.dot_layout);
    }

    // The auto-scroll stops while the view is off the window and goes on when it is back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer exists only once setBannerView has run, so an earlier attach starts nothing.
        if (autoScrollTimer != null) {
            autoScrollTimer.start(5000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }

    public void setBannerView(ArrayList<HashMap<String, String>> bannerFound) {

        // Registering the listener makes every page change, swiped or automatic, redraw the dots.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        adapter = new BannerAdapter(getContext(), bannerFound);

        pageCount = adapter.getViews().size();

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        updateDots(0);

	startAutoScroll();

    }

    private void updateDots(int position) {

        // The whole dot row is rebuilt on each call rather than toggled in place.
        ArrayList<View> views = adapter.getViews();

        if (dotLayout != null) {
            dotLayout.removeAllViews();
        }

        int miniSize = DisplayUtil.dpToPx(getContext(), 12.0F);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(miniSize, miniSize);

        // With a single banner, or none, no dots are drawn.
        if (views != null && views.size() > 1) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < views.size(); i++) {
                RelativeLayout dotView = (RelativeLayout) inflater.inflate(R.layout.guide_dot_view, null);
                dotView.setLayoutParams(layoutParams);
                // Only the dot matching the current page is marked selected.
                if (position == i) {
                    dotView.findViewById(R.id.guide_dot_view_icon).setSelected(true);
                }
                this.dotLayout.addView(dotView);
            }
        }
    }

    //每5秒自动滚动到下一页，末页后回到第一页
    protected void startAutoScroll() {
        // The timer is built once, so calling setBannerView again reuses it and just restarts the
        // 5-second wait.
        if (autoScrollTimer == null) {
            autoScrollTimer = new DelayedTask(new DelayedTask.TaskCallback() {
                @Override
                public void onComplete(Object obj, DelayedTask timer) {
			
		    currentIndex = viewPager.getCurrentItem();
		    pageCount = viewPager.getAdapter().getCount();
		    // e.g. with 3 pages on index 2, 2+1 >= 3 sends the pager back to page 0.
		    if (currentIndex+1 >= pageCount) {
		    	viewPager.setCurrentItem(0);
		    }
		    else {
			viewPager.setCurrentItem(currentIndex+1);
		    }
		    // Re-arming the timer inside its own callback keeps the scrolling going.
		    autoScrollTimer.start(5000L);
		}
	    }, 0);
	}
	autoScrollTimer.start(5000L);
    }
}
