/*
 * Builds a test screen that fills a swipe-to-refresh RecyclerView with five placeholder strings
 * through FoundTestAdapter and shows a toast for its tab, item and remind actions. A scroll
 * listener adds one more string through the adapter whenever the user scrolls down while the last
 * item is completely visible, so the list grows each time its end is reached. Pulling to refresh
 * only waits 1.5 seconds before the handler hides the spinner; the list is not reloaded.
 */
package me.iweek.rili.found;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.iweek.rili.R;

import org.json.JSONObject;

public class FoundTestActivity extends Activity implements
        SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout footerView;

    /**
     * Created with no explicit Looper while the activity is built, so it runs on the main thread.
     * It handles only message 0, which onRefresh posts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //刷新成功之后隐藏进度条

                refreshLayout.setRefreshing(false);
                Toast.makeText(FoundTestActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_test_activity);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.test_recyclerview);
        footerView = findViewById(R.id.refresh_footer);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            items.add("item  " + i);
        }


        // Declared final so the scroll listener below can add items to the same adapter.
        final FoundTestAdapter adapter = new FoundTestAdapter(this, items);
        adapter.setOnItemActionListener(new FoundTestAdapter.OnItemActionListener() {
            @Override
            public void onRightTabClick(String content) {
                Toast.makeText(FoundTestActivity.this, "点击了右标签", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLeftTabClick(String content) {
                Toast.makeText(FoundTestActivity.this, "点击了左标签", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onItemClick(JSONObject data) {
                Toast.makeText(FoundTestActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRemindClick(JSONObject data) {
                Toast.makeText(FoundTestActivity.this, "点击了添加提醒", Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private View footer = LayoutInflater.from(FoundTestActivity.this).inflate(R.layout.refresh_layout_footer,
                    null, false);
            boolean atEnd = false;
            boolean atTop = false;
            private boolean loaded = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Checked on every scroll step. When the last completely visible position is the
                // last adapter position and dy is positive, addItem gets the count followed by
                // that position as its label, with index totalCount - 1. Example: with 5 items and
                // position 4 fully visible, "54" is passed with index 4.
                int lastVisiblePositions = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                if (lastVisiblePositions >= totalCount - 1 && dy > 0) {
                    adapter.addItem(totalCount + "" + lastVisiblePositions, totalCount - 1);
                    Toast.makeText(FoundTestActivity.this, "", Toast.LENGTH_SHORT).show();
                    atEnd = true;
                } else {
                    atEnd = false;
                }

                // atTop becomes true only while position 0 is completely visible. A partly
                // scrolled first row counts as not at the top.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }

        });

    }

    @Override
    public void onRefresh() {
        // Only schedules the handler's message 0 after 1.5 seconds, which ends the spinner.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

}
