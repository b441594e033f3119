/*
 * Hosts a swipe-to-refresh RecyclerView that pages through found items fetched with FoundRequest
 * and parsed by FoundPageParser. setup has to be called before the other public methods. It finds
 * the child views, builds the blank header row, the footer and the FoundItemAdapter, and requests
 * the first page. It also installs a scroll listener that slides the caller's header views up or
 * back and requests the next page near the end of the list. loadFirstPage restarts paging with new
 * params, and the params, nextPageId and loading fields carry the paging state between these
 * callbacks. Item, tab and remind actions from the adapter are forwarded to the
 * RecyclerViewListener.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import me.iweek.DDate.DDate;
import model.CalendarEvent;
import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundItemRecyclerView extends RelativeLayout implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private Context context;
    private RelativeLayout container;
    private RelativeLayout footerView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FoundItemAdapter adapter;
    /**
     * Request parameters sent with every page load, first page and later pages alike.
     * loadFirstPage replaces them.
     */
    private JSONObject params;
    /**
     * Stops the scroll listener from starting a second page request while one is pending. It is
     * cleared by the adapter's onLoadFinished, by a callback that arrives with no message or no
     * payload, and by setup or loadFirstPage.
     */
    boolean loading = false;
    /**
     * Cursor taken from the most recent parsed page and sent with the next page request. A page
     * with no items leaves it unchanged.
     */
    private String nextPageId = "";
    /**
     * Height of the blank header row, equal to topOffset. The headers only slide up once scrollY
     * has passed it.
     */
    private int headerHeight;
    private int topOffset;
    private boolean hasSecondView;
    private View firstView;
    private View secondView;

    /**
     * True while the header views sit at translationY 0. showHeaders moves them up and sets it
     * false, and hideHeaders moves them back and sets it true, so repeated scroll events start
     * each animation only once per direction change.
     */
    private boolean visible = true;
    /**
     * Running sum of every dy since the last setup or loadFirstPage, which approximates how far
     * the list is from its top.
     */
    private int scrollY = 0;

    private RecyclerViewListener listener = null;
    /**
     * Answers the delayed message 0 from onRefresh. It stops the spinner, calls the listener's
     * onRemindAdded with null and brings the headers back, but fetches no data.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshLayout.setRefreshing(false);

                listener.onRemindAdded(null);
                hideHeaders(firstView, secondView);
            }
        }
    };

    public FoundItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setRecyclerViewListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the adapter, the footer and the refresh layout reference that setfoundRemind,
     * notifyAdapter and loadFirstPage rely on, so it must run first. It resets the scroll and
     * paging state, so it can be called again to rebuild the list.
     */
    public void setup(final JSONObject params,
                      final HashMap<Integer, CalendarEvent> remindHashMap,
                      final LinearLayout headerLayout, final View firstHeader, final View secondHeader,
                      final int topOffset) {
        scrollY = 0;
        // With no second header, showHeaders moves the first one by the given offset instead of
        // the fixed 120 dp.
        hasSecondView = (secondHeader != null);
        this.firstView = firstHeader;
        this.secondView = secondHeader;

        recyclerView = findViewById(R.id.item_recyclerview);

        container = findViewById(R.id.found_item_recycler_view);
        refreshLayout = findViewById(R.id.item_swipeRefreshLayout);

        this.params = params;
        loading = false;

        // optString does not throw on a missing key, so a params object without pageId, startTime,
        // tabLeft or tabRight still builds the adapter.
        String cardId = params.optString("pageId");
        String startId = params.optString("startTime");
        String tabLeftText = params.optString("tabLeft");
        String tabRightText = params.optString("tabRight");

        // A blank gray row topOffset pixels tall is used as the adapter header, so the first real
        // item starts that far down. scrollY is compared against the same height.
        View headView = new View(context);
        this.topOffset = topOffset;
        headerHeight = topOffset;
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        headView.setBackgroundColor(getResources().getColor(R.color.gray_light));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and handed to the adapter. Visibility changes made here show
        // up in whatever row the adapter puts it in.
        footerView = (RelativeLayout) inflater.inflate(R.layout.refresh_layout_footer, null);

        FoundRequest request = new FoundRequest(context);
        request.loadPage(params, "", new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg != null && msg.obj != null) {
                    String result = msg.obj.toString();
                    JSONObject resultJson;
                    try {
                        // headerLayout is hidden as soon as a response arrives, before parsing, so
                        // it stays hidden even when the JSON is invalid.
                        headerLayout.setVisibility(View.GONE);
                        resultJson = new JSONObject(result);
                        FoundPageParser data = new FoundPageParser(resultJson);
                        FoundItemList items = data.getItems();
                        // A first page of five items or fewer hides the footer. With 8 items, the
                        // footer keeps the visibility it was inflated with.
                        if (items.size() <= 5) {
                            footerView.setVisibility(GONE);
                        }
                        nextPageId = data.getNextPageId();
                        adapter.setItems(items, remindHashMap);
                        recyclerView.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.red, R.color.holo_orange_light);
        // The spinner starts topOffset pixels down and can be pulled to 50 dp below that, which
        // moves it past the blank header row.
        refreshLayout.setProgressViewOffset(true, topOffset, DisplayUtil.dpToPx(context, 50) + topOffset);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FoundItemAdapter(context, cardId, startId, tabLeftText,
                tabRightText, footerView);
        adapter.setHeaderView(headView);
        // Every adapter action is passed straight to the host listener, which must be set before
        // the user interacts. onLoadFinished is handled here instead and releases the paging
        // guard.
        adapter.setOnItemActionListener(new FoundItemAdapter.OnItemActionListener() {
            @Override
            public void onRightTabClick(String text) {
                listener.onRightTabClick(text);
            }

            @Override
            public void onLeftTabClick(String text) {
                listener.onLeftTabClick(text);
            }

            @Override
            public void onItemClick(JSONObject data) {
                listener.onItemClick(data);
            }

            // Forwarded under a different name: a remind tap on a row reaches the host as
            // onRemindTagged.
            @Override
            public void onRemindClick(FoundData data, TextView view) {
                listener.onRemindTagged(data, view);
            }

            @Override
            public void onRemoveRemindClick(int foundId) {
                listener.onRemoveRemindClick(foundId);
            }

            @Override
            public void onLoadFinished() {
                loading = false;
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the content moved up. Once the running total passes
                // headerHeight, an upward move slides the headers away by 80 dp, and any downward
                // move brings them back. Example: with headerHeight 100, moves of 60 then 50 give
                // scrollY 110, so the second move hides them.
                scrollY += dy;
                if (dy > 0) {
                    if (scrollY>headerHeight)
                        showHeaders(firstHeader, secondHeader, DisplayUtil.dpToPx(context, 80));
                } else if (dy < 0)
                    hideHeaders(firstHeader, secondHeader);

                // Runs on every scroll event, up or down. It requests the next page once the
                // visible range reaches the second-to-last position. Example: 4 children shown
                // from position 15 in a list of 20 gives 19 >= 19, so a request starts if none is
                // pending.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 1) {
                    if (!loading) {
                        loading = true;
                        FoundRequest request = new FoundRequest(context);
                        request.loadPage(params, nextPageId, new Handler.Callback() {
                            public boolean handleMessage(Message msg) {
                                if (msg != null && msg.obj != null) {
                                    String result = msg.obj.toString();
                                    JSONObject resultJson;
                                    // The footer is shown while a non-empty answer is being
                                    // handled. An empty page hides it again and keeps nextPageId
                                    // as it was.
                                    footerView.setVisibility(View.VISIBLE);
                                    try {
                                        resultJson = new JSONObject(result);
                                        FoundPageParser data = new FoundPageParser(resultJson);
                                        FoundItemList items = data.getItems();
                                        if (items.size() != 0) {
                                            nextPageId = data.getNextPageId();
                                            // Only a non-empty page advances the cursor. loading
                                            // stays set here and is released through the adapter's
                                            // onLoadFinished callback.
                                            adapter.addItems(items);

                                        } else {
                                            footerView.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                } else {
                                    // With no message or no payload, the guard is released and the
                                    // footer hidden, so a later scroll can request the same page
                                    // again.
                                    loading = false;
                                    footerView.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Moves both headers back to translationY 0 over 200 ms, but only when they were moved away. A
     * null first view turns header animation off entirely, even when a second view is given.
     */
    private void hideHeaders(View first, View second) {
        if (first == null)
            return;
        if (!visible) {
            first.animate().cancel();
            first.animate().translationY(0.0F).setDuration(200L).start();

            if (second != null) {
                second.animate().cancel();
                second.animate().translationY(0.0F).setDuration(200L).start();
            }
            visible = true;
        }
    }

    /**
     * Moves the headers up. With one header it rises by offset. With two, the first rises 120 dp
     * and the second by offset, so for an 80 dp offset the first travels 40 dp further. Running
     * animations are cancelled first, so a quick change of direction does not compete with an
     * older animation.
     */
    private void showHeaders(View first, View second, int offset) {
        if (first == null)
            return;
        if (visible) {
            first.animate().cancel();
            int hideOffset = DisplayUtil.dpToPx(context, 120);  //多出间隔
            first.animate().translationY(-(!hasSecondView ? offset : hideOffset)).setDuration(140L).start();
            if (second != null) {
                second.animate().cancel();
                second.animate().translationY(-offset).setDuration(200L).start();
            }
            visible = false;
        }
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh only waits 2.5 seconds and then lets the handler end it. Reloading
        // data is done through loadFirstPage instead.
        handler.sendEmptyMessageDelayed(0, 2500);
    }

    /**
     * Hands a new remind map to the adapter created in setup. notifyAdapter is the separate call
     * that redraws the rows.
     */
    public void setfoundRemind(final HashMap<Integer, CalendarEvent> remindHashMap) {
        adapter.setRemindMap(remindHashMap);
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Restarts paging with new params. The spinner runs until a response arrives, the adapter's
     * items are replaced, and the list scrolls back to the top. It relies on setup having created
     * the footer, the refresh layout reference and the adapter.
     */
    public void loadFirstPage(final JSONObject params,
                              final HashMap<Integer, CalendarEvent> remindHashMap, final DDate detailDDate) {
        scrollY = 0;
        footerView.setVisibility(View.GONE);
        this.params = params;
        FoundRequest request = new FoundRequest(context);
        refreshLayout.setRefreshing(true);  //开始刷新
        request.loadPage(params, "", new Handler.Callback() {
            public boolean handleMessage(Message msg) {

                if (msg != null && msg.obj != null) {
                    String result = msg.obj.toString();
                    JSONObject resultJson;
                    try {
                        refreshLayout.setRefreshing(false);
                        resultJson = new JSONObject(result);
                        FoundPageParser data = new FoundPageParser(resultJson);
                        FoundItemList items = data.getItems();

                        nextPageId = data.getNextPageId();
                        // A null date keeps whatever date the adapter already has.
                        if (detailDDate != null) {
                            adapter.setDate(detailDDate);
                        }

                        // Unlike setup, only a page with more than five items shows the footer.
                        // Smaller pages leave it hidden as set at the start of this method.
                        if (items.size() > 5) {
                            footerView.setVisibility(View.VISIBLE);
                        }

                        adapter.setItems(items, remindHashMap);
                        adapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(0);
                        // Brings the headers back down to match scrollY, which was reset to 0 for
                        // the new list.
                        hideHeaders(firstView, secondView);

                    } catch (JSONException e) {
                        refreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }

                }
                return false;
            }
        });
        loading = false;
    }

    /**
     * Callbacks for the host screen. Within this class, onRemindAdded is only called with null,
     * from the refresh handler.
     */
    public interface RecyclerViewListener {

        public void onRemindTagged(FoundData data, TextView view);

        public void onItemClick(JSONObject data);

        public void onLeftTabClick(String text);

        public void onRemoveRemindClick(int foundId);

        public void onRightTabClick(String text);

        public void onRemindAdded(JSONObject data);
    }
}
