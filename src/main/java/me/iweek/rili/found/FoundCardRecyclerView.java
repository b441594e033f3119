/*
 * Wraps a pull-to-refresh list whose rows come from a FoundTestAdapter. Once the view is inflated,
 * it finds the SwipeRefreshLayout and RecyclerView among its children and attaches an adapter that
 * starts with no rows. Each call to onRefresh posts message 0 to the view's own handler after 1.5
 * seconds. The handler stops the spinner and swaps in four generated strings through updateItems.
 * Because the adapter is created in onFinishInflate, updateItems only works after inflation has
 * finished.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.iweek.rili.R;

public class FoundCardRecyclerView extends RelativeLayout implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private Context context;
    private FoundTestAdapter adapter;
    boolean loading = false;

    private CardRecyclerListener listener = null;
    /**
     * Handles only message 0. It rebuilds the list as "item  0" through "item  3", so every
     * refresh ends with the same four rows instead of adding to them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshLayout.setRefreshing(false);
                List<String> items = new ArrayList<String>();
                for (int j = 0; j < 4; j++) {
                    items.add("item  " + j);
                }
                updateItems(items);
            }
        }
    };


    public FoundCardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setRecyclerViewListener(CardRecyclerListener listener) {
        this.listener = listener;
    }

    public interface CardRecyclerListener {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the same children as the feed list's test page (found_test_activity)
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        adapter = new FoundTestAdapter(context, new ArrayList<String>());
        ((RecyclerView) findViewById(R.id.test_recyclerview)).setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Replaces the adapter's whole list, then redraws every row instead of animating single
     * changes.
     */
    public void updateItems(List<String> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
