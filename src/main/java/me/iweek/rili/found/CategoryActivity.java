/*
 * Shows one page of the "found" section, built from a JSON description passed in the intent extra
 * "json" together with a "city" extra. initView inflates the layout and, when the network is down,
 * shows a retry view instead. The remaining setup happens in onReady, a PlugEventListener
 * callback. It loads today's "foundRemind" entries from the plug database into a map, creates the
 * web feed view, and then parses the intent. applyJson builds one of three pages. A "category"
 * page has a title dropdown, a banner, a week strip and a sortable list. A "table" page has a
 * banner, a row of tab buttons and a list. Any other type loads a web page. The list, the sort
 * tabs, the category dropdown and the date strip all change one shared requestParams object and
 * reload the list from it. Adding or removing a reminder, and resuming the activity, reload the
 * reminder map and hand the new map to the list.
 */
package me.iweek.rili.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import model.CalendarEvent;
import model.EntryList;
import app.apis.ApiConfig;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.calendarSubView.calendarWeekView;
import me.iweek.rili.dateSelecter.DateSelectorHelper;
import me.iweek.rili.dateSelecter.EventEditorTimeSelector;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugEvents.PlugEvent;
import me.iweek.rili.plugs.PlugEvents.PlugEventListener;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.feedPlugs.feedPlugContentView;
import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.remind.cardviewWindow;
import me.iweek.rili.popupWindow.popupWindowsBaseWhiteView;
import me.iweek.rili.staticView.popWebview;
import me.iweek.rili.staticView.iweekWebViewBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements PlugEventListener{
    /**
     * Display name and sort value of the left and right sort tabs, read from the "order" array of
     * a category page. The names go into the request; the values are written as "sort" when a tab
     * is tapped.
     */
    String tabLeftName;
    String tabLeftValue;
    String tabRightName;
    String tabRightValue;
    /**
     * City from the intent and start time from the page JSON; both are copied into every list
     * request this activity builds.
     */
    String city;
    String startTime;
    /**
     * The list currently shown in contentListBox; loadFoundList replaces it, so callbacks always
     * reach the newest one.
     */
    FoundItemRecyclerView itemRecyclerView;
    private EntryList remindQuery;
    private PlugManager plugManager = null;
    private int pageIndex = 0;
    private RemindPlugin remindManager = null;
    private FrameLayout webViewBox = null;
    private feedPlugContentView feedView = null;
    /**
     * Reminders already saved, keyed by the found item id from "foundInfo.id". It is used to mark
     * listed items as added and to avoid saving the same item twice.
     */
    private HashMap<Integer, CalendarEvent> foundRemind = new HashMap<>();
    RelativeLayout headContainer, bannerBox, headTitleBox, weekViewBox, contentListBox;
    RelativeLayout netErrorLayout;
    LinearLayout loadingBox,timeSelectBox;
    View headView;
    BannerView banner;
    calendarWeekView calendarWeek;
    View titleArrow;
    View headLine;
    /**
     * Shared, mutable request body. Category, date, tab and sort choices are written into it and
     * it is passed to every reload, so earlier choices stay in force until they are overwritten.
     */
    JSONObject requestParams;
    LinearLayout  movieSelectBox;
    /**
     * True for "table" pages. It makes loadFoundList give the list the tab-button box rather than
     * the week strip.
     */
    private boolean tableMode = false;
    /**
     * The tab button whose "listView" content is showing. It is reselected after an html5 tab's
     * popup web view closes.
     */
    private View selectedButton = null;
    /**
     * Header height handed to the list: week-strip height plus 120dp for category pages, 168dp for
     * table pages.
     */
    private int headerHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // A new layout is inflated on every call, so a retry from the error view replaces the
        // whole screen, including any earlier error view.
        View categoryView = LayoutInflater.from(this).inflate(R.layout.found_category_view, null);
        headLine=categoryView.findViewById(R.id.head_view_below_line);
        bannerBox = categoryView.findViewById(R.id.categoryView_banner_view);
        weekViewBox = categoryView.findViewById(R.id.categoryView_week_view);
        movieSelectBox = categoryView.findViewById(R.id.categoryView_movie_select);
        contentListBox = categoryView.findViewById(R.id.categoryView_content_list);
        webViewBox = categoryView.findViewById(R.id.categoryView_webView_parent);
        netErrorLayout = categoryView.findViewById(R.id.categoryView_net_error_layout);
        loadingBox = categoryView.findViewById(R.id.content_loading_progressBar_box);


        // The plug manager is created in both branches, so onReady can follow even when the
        // network check fails.
        plugManager = new PlugManager(this, this);
        // Without a network, every content box is hidden and only the error layout is shown. The
        // page JSON is not applied until a retry succeeds and onReady runs.
        if(DisplayUtil.isNetworkAvailable(this)) {
            setContentView(categoryView);
        }else{
            bannerBox.setVisibility(View.GONE);
            weekViewBox.setVisibility(View.GONE);
            movieSelectBox.setVisibility(View.GONE);
            contentListBox.setVisibility(View.GONE);
            webViewBox.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            loadingBox.setVisibility(View.GONE);
            showNetError();
            setContentView(categoryView);

        }
    }

    /**
     * Fills the error box with the net_error_view layout. A tap anywhere on it calls initView
     * again, which re-checks the network and rebuilds the screen from scratch.
     */
    private void showNetError() {
        View netErrorView = LayoutInflater.from(this).inflate(R.layout.net_error_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        netErrorLayout.addView(netErrorView, params);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initView();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through MainViewHelper.goBack instead of finishing the activity directly;
        // other keys (volume...) get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainViewHelper.goBack(this);
        }
        // Returning true for Back marks the key as consumed, so the default finish does not also
        // run after goBack.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReady() {
        // The reminder plug must be looked up before anything else here, because its id scopes
        // both the database query and every entry saved later.
        remindManager = (RemindPlugin) plugManager.getPlug("remind");
        // Only entries tagged "foundRemind" are queried, from today on, and RemindMapLoader turns
        // them into the id-keyed map.
        remindQuery = plugManager.getDatabase().query(DDate.today(), remindManager.getPlugId(), "foundRemind");
        foundRemind = new RemindMapLoader(remindQuery).load();
        // The feed view is created with a callback that does nothing. For non-list pages applyJson
        // later replaces that callback with one that hides the loading spinner.
        feedView = new feedPlugContentView(this, null, plugManager, remindManager, "", new iweekWebViewBase.WebViewCallback() {
            @Override
            public void onPageEvent(iweekWebViewBase view, iweekWebViewBase.PageEvent event, Object value) {

            }

            @Override
            public boolean shouldOverrideUrl(iweekWebViewBase view, String url) {
                return false;
            }
        });
        webViewBox.addView(feedView);
        // Must run after feedView exists, since applyJson's web-page branch calls
        // feedView.loadUrl.
        loadFromIntent();

    }

    public void loadFromIntent() {
        Intent intent = getIntent();
        String jsonStr = intent.getStringExtra("json");
        city = intent.getStringExtra("city");
        // With no "json" extra the page stays as inflated, showing its empty boxes and the loading
        // box.
        if (jsonStr!=null&&!"".equals(jsonStr)){
            applyJson(jsonStr,city);
        }
    }
    /**
     * Selects a layout by the "type" field. Missing keys read through opt* become empty strings,
     * but the getJSONArray/getJSONObject calls throw JSONException. That exception is caught at
     * the end, so a page can be left half built.
     */
    private void applyJson(String jsonStr,String city){
        try {
            JSONObject json = new JSONObject(jsonStr);
            String typeid = json.optString("id");
            String type = json.optString("type");
            String name = json.optString("name");
            startTime = json.optString("startTime");
            // A missing or empty type stops here, before any header, banner or list is created.
            if (type == null || "".equals(type)) {
                return;
            }
            if (type.equals("category")) {
                // A category page reads only the first entry of "page". Its "order" array needs at
                // least two objects: index 0 is the left tab and index 1 the right tab.
                JSONObject page = json.optJSONArray("page").optJSONObject(0);
                JSONArray category= page.optJSONArray("category");
                JSONArray order = page.getJSONArray("order");
                JSONObject leftOrder = order.getJSONObject(0);
                tabLeftName = leftOrder.optString("name");
                tabLeftValue = leftOrder.optString("value");
                JSONObject rightOrder = order.getJSONObject(1);
                tabRightName = rightOrder.optString("name");
                tabRightValue = rightOrder.optString("value");
                tableMode = false;
                headerHeight = (int) getResources().getDimension(R.dimen.found_week_height) + DisplayUtil.dpToPx(getApplicationContext(), 120);
                ArrayList<String> categoryName = new ArrayList<>();
                ArrayList<String> categoryValue = new ArrayList<>();
                // Builds two parallel lists, so that grid position n maps to display name n and
                // request value n.
                if (category != null && category.length() > 0) {
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject item = category.optJSONObject(i);
                        String cName = item.optString("name");
                        String cValue = item.optString("value");
                        categoryName.add(i,cName);
                        categoryValue.add(i,cValue);
                    }
                }
                // A fresh request object for this page. The tab names are sent here, while the tab
                // values are sent later as "sort" when a tab is tapped.
                requestParams = new JSONObject();
                requestParams.putOpt("pageId", typeid);
                requestParams.putOpt("city", city);
                requestParams.putOpt("startTime", startTime);
                requestParams.putOpt("tabLeft", tabLeftName);
                requestParams.putOpt("tabRight", tabRightName);
                // Each loadFoundList call inflates a new list in place of the one in
                // contentListBox; itemRecyclerView refers to it.
                loadFoundList(requestParams);
                headContainer = findViewById(R.id.categoryView_head_view);
                headView = LayoutInflater.from(this).inflate(R.layout.found_head_view, null);
                ImageView backIcon = headView.findViewById(R.id.head_view_backIcon);
                backIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainViewHelper.goBack(CategoryActivity.this);
                    }
                });
                final TextView titleView = headView.findViewById(R.id.activity_head_title);
                titleView.setText(name);
                View titlePopup=LayoutInflater.from(this).inflate(R.layout.found_title_popupwindows,null);
                GridView grid = titlePopup.findViewById(R.id.title_GridView);
                // The dropdown grid shows only the names; its click handler looks up the value at
                // the same position.
                ArrayAdapter adapter = new ArrayAdapter(this,R.layout.found_listview_item,categoryName);
                grid.setAdapter(adapter);
                // 获取屏幕宽
                int width = getResources().getDisplayMetrics().widthPixels;
                // The popup spans the full screen width and wraps its content height.
                final PopupWindow popupWindow=new PopupWindow(titlePopup,width,ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置背景
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.me_main_item_view_bg,null));
                } else {
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.me_main_item_view_bg));
                }
                // Focusable plus outside-touchable lets a tap outside the popup dismiss it. The
                // dismiss listener then clears the arrow's selected state. titleArrow is assigned
                // below but before the popup can ever be shown.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override public void onDismiss() {
                        titleArrow.setSelected(false);
                    }
                });
                headTitleBox = headView.findViewById(R.id.activity_head_title_box);
                titleArrow = headView.findViewById(R.id.activity_head_title_arrow);
                titleArrow.setBackgroundResource(R.drawable.found_activity_arrow);
                // findViewById on headTitleBox with its own id returns headTitleBox itself, so the
                // whole title area opens the dropdown below the divider line.
                headTitleBox.findViewById(R.id.activity_head_title_box).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleArrow.setSelected(true);
                        popupWindow.showAsDropDown(headLine);
                    }
                });
                // Picking a category sets "category" on the shared request and reloads from the
                // first page with no date. Sort and startTime values already in the request are
                // kept.
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String text=categoryName.get(position);
                        String value=categoryValue.get(position);
                        titleView.setText(text);
                        try {
                            requestParams.putOpt("category",value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        itemRecyclerView.loadFirstPage(requestParams, foundRemind, null);
                        popupWindow.dismiss();
                    }
                });
                headContainer.addView(headView);
                // The banner request runs asynchronously. The banner appears in bannerBox whenever
                // the response arrives, or not at all on error or with an empty list.
                loadBanner(typeid);
                movieSelectBox.setVisibility(View.GONE);
                calendarWeek = (calendarWeekView) LayoutInflater.from(this).inflate(R.layout.calendar_week_view, null);
                // Choosing a day overwrites "startTime" in the shared request and passes the day
                // itself to the list's first-page load.
                calendarWeek.setCalendarWeekViewListener(new calendarWeekView.CalendarWeekViewListener() {
                    @Override
                    public void onDateSelected(DDate ddate) {
                        try {
                            requestParams.putOpt("startTime", ddate.toDateString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        itemRecyclerView.loadFirstPage(requestParams, foundRemind, ddate);
                    }
                });
                weekViewBox.addView(calendarWeek);
            } else if (type.equals("table")) {
                JSONArray page = json.getJSONArray("page");
                tableMode = true;
                headerHeight = DisplayUtil.dpToPx(getApplicationContext(), 168);
                headContainer = findViewById(R.id.categoryView_head_view);
                headView = LayoutInflater.from(this).inflate(R.layout.found_head_view, null);
                // INVISIBLE rather than GONE keeps the add icon's space, so the header layout does
                // not shift.
                headView.findViewById(R.id.activity_add_icon).setVisibility(View.INVISIBLE);
                ImageView backIcon = headView.findViewById(R.id.head_view_backIcon);
                backIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainViewHelper.goBack(CategoryActivity.this);
                    }
                });
                headContainer.addView(headView);
                // Table and web pages hide the tappable dropdown title and show the plain title
                // view instead.
                headView.findViewById(R.id.activity_head_title_box).setVisibility(View.GONE);
                TextView title = headView.findViewById(R.id.other_head_title);
                title.setVisibility(View.VISIBLE);
                title.setText(name);
                loadBanner(typeid);
                weekViewBox.setVisibility(View.GONE);
                showMovieSelector(page);
            } else {
                JSONArray page = json.getJSONArray("page");
                JSONObject url = page.optJSONObject(0);
                String linkUrl = url.optString("href");
                webViewBox.setVisibility(View.VISIBLE);
                feedView.loadUrl(linkUrl);
                // Replaces the empty callback set in onReady. The loading spinner stays up until
                // the page reports pageLoadingFinished.
                feedView.setWebViewMessageCallBack(new iweekWebViewBase.WebViewCallback() {
                    @Override
                    public void onPageEvent(iweekWebViewBase webView, iweekWebViewBase.PageEvent event, Object value) {
                        switch (event) {
                            case pageLoadingFinished:
                                loadingBox.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrl(iweekWebViewBase view, String url) {
                        return false;
                    }
                });

                headContainer = findViewById(R.id.categoryView_head_view);
                headView = LayoutInflater.from(this).inflate(R.layout.found_head_view, null);
                headView.findViewById(R.id.activity_add_icon).setVisibility(View.INVISIBLE);
                ImageView backIcon = headView.findViewById(R.id.head_view_backIcon);
                backIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainViewHelper.goBack(CategoryActivity.this);
                    }
                });
                headContainer.addView(headView);
                headView.findViewById(R.id.activity_head_title_box).setVisibility(View.GONE);
                TextView title = headView.findViewById(R.id.other_head_title);
                title.setVisibility(View.VISIBLE);
                title.setText(name);
                bannerBox.setVisibility(View.GONE);
                weekViewBox.setVisibility(View.GONE);
                contentListBox.setVisibility(View.GONE);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one equal-width button per "page" entry and loads the first entry's list straight
     * away. The first pass writes "cityUId" into every entry and collects the names, so each entry
     * object later used as the request already carries the city.
     */
    public  void showMovieSelector(JSONArray page){
        ArrayList<String> name = new ArrayList<>();
        int size = page.length();
        JSONObject jsonObject;
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int p = 0; p < size; p++) {
            try {
                jsonObject = page.getJSONObject(p);
                jsonObject.putOpt("cityUId", city);
                String wName = jsonObject.optString("name");
                name.add(p, wName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        movieSelectBox.setVisibility(View.VISIBLE);
        // Button widths come from integer division of the screen width. For example, 1080px over 3
        // tabs gives 360px each, while over 7 tabs it gives 154px each and leaves 2px unused.
        for(int m = 0; m < name.size(); m++){
            Button button = new Button(this);
            // The first button starts selected and its entry is loaded as a list whatever its
            // "type" field says. The first, last and middle buttons get left, right and middle
            // backgrounds; with a single tab, the left background wins.
            if(m == 0) {
                button.setSelected(true);
                selectedButton = button;
                try {
                    // The request is the page entry object itself, not a copy, so city and
                    // startTime are written into the shared page JSON.
                    requestParams = page.getJSONObject(0);
                    requestParams.putOpt("city",city);
                    requestParams.putOpt("startTime",startTime);
                    loadFoundList(requestParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                button.setBackgroundResource(R.drawable.found_movie_select_btn_left);
            } else if(m == name.size() - 1){
                button.setSelected(false);
                button.setBackgroundResource(R.drawable.found_movie_select_btn_right);
            } else{
                button.setSelected(false);
                button.setBackgroundResource(R.drawable.found_movie_select_btn_mid);
            }
            button.setLayoutParams(new LinearLayout.LayoutParams(width / name.size(), LinearLayout.LayoutParams.WRAP_CONTENT));
            button.setGravity(Gravity.CENTER);
            final String wName = name.get(m);
            button.setText(wName);
            button.setTag(wName);
            button.setTextSize(20);
            button.setTextColor(getResources().getColorStateList(R.color.found_movie_select_text));
            button.setGravity(Gravity.CENTER);
            // Marks only the tapped button as selected. It relies on the box's child index
            // matching the page entry index, which holds for the buttons in the order they were
            // added.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int tag = 0;tag < movieSelectBox.getChildCount();tag++){
                        View view = movieSelectBox.getChildAt(tag);
                        view.setSelected(view == v);
                        if (view == v) {
                            try {
                                requestParams = page.getJSONObject(tag);
                                String showType = requestParams.optString("type");
                                // A "listView" entry replaces the list and becomes the remembered
                                // selection. An "html5" entry opens its href in a popup web view;
                                // when that closes, the tapped button is deselected and the
                                // remembered one is reselected. Any other type only changes the
                                // selection.
                                if ("listView".equals(showType)){
                                    requestParams.putOpt("city",city);
                                    requestParams.putOpt("startTime",startTime);
                                    loadFoundList(requestParams);
                                    selectedButton = v;
                                }else if ("html5".equals(showType)) {
                                    String htmlUrl = requestParams.optString("href");
                                    popWebview.openWebView(CategoryActivity.this, htmlUrl, new popWebview.CloseListener() {
                                        @Override
                                        public void onClose() {
                                            v.setSelected(false);
                                            if (selectedButton != null) {
                                                selectedButton.setSelected(true);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            movieSelectBox.addView(button);
        }
    }
    /**
     * Posts pageId, wrapped through CardItem's request builders, to the "getFoundBanner" endpoint.
     * Each bannerList entry becomes a map with "image" and "href" keys for BannerView. Errors are
     * ignored, and an empty or missing list adds nothing.
     */
    public void loadBanner(String pageId) {
        bannerBox = findViewById(R.id.categoryView_banner_view);
        String defaultUrl = ApiConfig.getString("getFoundBanner");
        // The list is filled inside the response callback, after this method has returned, so it
        // has to be a final local the callback can reach.
        final ArrayList list = new ArrayList();
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.putOpt("pageId", pageId);
            JSONObject json = CardItem.wrapRequest(CardItem.buildRequest(this, "getFoundBanner", requestParams));
            HttpUtil.postJson(defaultUrl, json, new HttpUtil.ResponseCallback() {
                @Override
                public void onResponse(HttpUtil.HttpResponse response) {
                    JSONObject json = response.getContent().toJSONObject();
                    String bannerString =  json.toString();
                    if (bannerString != null && !bannerString.equals("")) {
                        JSONObject bannerJson = null;
                        try {
                            bannerJson = new JSONObject(bannerString);
                            JSONArray bannerList = bannerJson.optJSONArray("bannerList");
                            if (bannerList != null&&bannerList.length() > 0) {
                                for (int i = 0; i < bannerList.length(); i++) {
                                    JSONObject obj = bannerList.optJSONObject(i);
                                    String imgUrl = obj.optString("imgUrl");
                                    String href = obj.optString("href");
                                    HashMap map = new HashMap<>();
                                    map.put("image", imgUrl);
                                    map.put("href", href);
                                    list.add(i, map);
                                }
                                banner = (BannerView) LayoutInflater.from(CategoryActivity.this).inflate(R.layout.found_banner_view, null);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerBox.getLayoutParams();
                                bannerBox.setLayoutParams(layoutParams);
                                banner.setBannerView(list);
                                bannerBox.addView(banner);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inflates a new list each time and clears contentListBox first, so only one list is ever
     * attached. Table pages give the list the tab-button box, other pages the week strip, along
     * with the banner box and headerHeight.
     */
    private void loadFoundList(JSONObject requestParams) {
        itemRecyclerView = (FoundItemRecyclerView) LayoutInflater.from(this).inflate(R.layout.found_item_recycler_view, null);
        contentListBox.removeAllViews();
        contentListBox.addView(itemRecyclerView);

        if(tableMode){
            itemRecyclerView.setup(requestParams, foundRemind, loadingBox,movieSelectBox, bannerBox,headerHeight);
        } else {
            itemRecyclerView.setup(requestParams, foundRemind, loadingBox,weekViewBox, bannerBox,headerHeight);
        }
        plugManager.getDatabase();
        // The listener links list gestures back to this activity. Reminder taps open an editor
        // overlay, tab taps change "sort", and each reload goes through the shared requestParams.
        itemRecyclerView.setRecyclerViewListener(new FoundItemRecyclerView.RecyclerViewListener() {
            @Override
            public void onRemindTagged(FoundData data, final TextView view) {
                data.getSummary();
                String title = data.getTitle();
                JSONObject found = data.getJson();
                JSONObject foundInfo = found.optJSONObject("foundInfo");
                final int id = foundInfo.optInt("id");
                final CalendarEvent calendarEntry = new CalendarEvent(remindManager.getPlugId());
                calendarEntry.fromJson(data.getJson());
                final WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                final View foundRemindContent = View.inflate(CategoryActivity.this, R.layout.found_detail_add_remind, null);
                timeSelectBox = foundRemindContent.findViewById(R.id.time_select_box);
                TextView titleView = foundRemindContent.findViewById(R.id.detail_title);
                titleView.setText(title);
                WindowManager.LayoutParams wmParams = DateSelectorHelper.createWindowParams();
                final DDate time = calendarEntry.getStartDate();
                // Items without a start date default to the current time, so the picker and the
                // label always have a value.
                final DDate ddate = time == null ? DDate.now() : time;
                LinearLayout remindTimeSelect = foundRemindContent.findViewById(R.id.remind_time_select);
                final TextView remindDateTime = foundRemindContent.findViewById(R.id.remind_date_time);
                remindDateTime.setText(ddate.format("yyyy年MM月dd日") + ddate.format(" EEEE ") + ddate.getTimeText(CategoryActivity.this));
                remindTimeSelect.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        cardviewWindow timeSelectWindow = (cardviewWindow) LayoutInflater.from(CategoryActivity.this).inflate(R.layout.cardview_time_popwindow, null);
                        final EventEditorTimeSelector timeSelecter = timeSelectWindow.findViewById(R.id.card_time_selector);
                        timeSelecter.setShowTime(true);
                        timeSelecter.setDateSelectorStyle(EventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearAndMonthAndDay);
                        timeSelecter.setDate(ddate.year, ddate.month, ddate.day, ddate.hour, ddate.minute, calendarEntry.isLunar());
                        // On every picker change, the selected fields become the entry's start
                        // date. The normalized copy supplies the weekday and the lunar conversion.
                        // The lunar switch decides both the entry's lunar or solar mode and which
                        // format the label shows.
                        timeSelecter.setSelectorChangeListener(new EventEditorTimeSelector.SelectorChangeListener() {
                            @Override public void onSelectorChanged(EventEditorTimeSelector selector) {
                                DDate time = new DDate();
                                time.year = timeSelecter.dateSelector.getYear();
                                time.month = timeSelecter.dateSelector.getMonth();
                                time.day = timeSelecter.dateSelector.getDay();
                                time.hour = timeSelecter.getHour();
                                time.minute = timeSelecter.getMinute();
                                DDate dd = time.normalized();
                                DLunarDate lunarDate = dd.toLunarDate();
                                String week = dd.format(" EEEE ");
                                String timeText = time.getTimeText(CategoryActivity.this);
                                calendarEntry.setStartDate(time);
                                String showEditText = "";
                                if (timeSelecter.dateSelector.lunarSwitch.isChecked()) {
                                    calendarEntry.setLunarDate();
                                    showEditText = lunarDate.year + "年" + lunarDate.getMonthText() + lunarDate.getDayText();
                                    showEditText = showEditText + week + timeText;
                                } else {
                                    calendarEntry.setSolarDate();
                                    showEditText = time.format("yyyy年MM月dd日") + week + timeText;
                                }
                                remindDateTime.setText(showEditText);
                            }
                        });
                        // Disables the time row, so a second tap cannot stack another picker over
                        // the one being shown.
                        v.setEnabled(false);
                        RelativeLayout.LayoutParams cardviewWindowParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, DisplayUtil.dpToPx(CategoryActivity.this, 225));
                        timeSelectWindow.setLayoutParams(cardviewWindowParams);
                        popupWindowsBaseWhiteView popup = (popupWindowsBaseWhiteView) LayoutInflater.from(CategoryActivity.this).inflate(R.layout.popupwindow_base_whiteview, null);
                        popup.show(remindTimeSelect, timeSelectWindow, true);
                    }
                });
                // Confirming closes the overlay and marks the list label as added in red. The
                // entry is saved only when its found id is not already in the map, so repeated
                // confirms on one item do not create duplicate reminders.
                foundRemindContent.findViewById(R.id.detail_add_ok).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindowManager.removeView(foundRemindContent);
                        view.setText("已添加");
                        view.setTextColor(0xffff0000);
                        view.setSelected(true);
                        if(!(foundRemind != null && foundRemind.containsKey(id))) {
                            remindManager.saveEntry(calendarEntry, null, null);
                            // refreshRemind replaces the map object, so the list is handed the new
                            // reference before being told to redraw.
                            refreshRemind();
                            itemRecyclerView.setfoundRemind(foundRemind);
                            itemRecyclerView.notifyAdapter();
                        }
                    }
                });
                foundRemindContent.findViewById(R.id.detail_add_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the overlay; the CalendarEvent built for it is
                        // dropped unsaved.
                        mWindowManager.removeView(foundRemindContent);
                    }
                });
                mWindowManager.addView(foundRemindContent, wmParams);
                // This refresh runs as soon as the overlay opens, before the user has confirmed or
                // cancelled.
                refreshRemind();
                itemRecyclerView.setfoundRemind(foundRemind);
                itemRecyclerView.notifyAdapter();
            }

            @Override
            public void onRemoveRemindClick(int foundId) {
               // The adapter passes the found id of the item whose "已添加" label was tapped; its
               // remind is deleted and the reloaded map is handed to the list.
               if(foundRemind.containsKey(foundId)){
                   remindManager.deleteEntry(foundRemind.get(foundId));
                   refreshRemind();
                   itemRecyclerView.setfoundRemind(foundRemind);
                   itemRecyclerView.notifyAdapter();
               }
            }

            @Override
            public void onRightTabClick(String tabName) {
                try {
                    requestParams.putOpt("sort",tabRightValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemRecyclerView.loadFirstPage(requestParams, foundRemind, null);
            }

            @Override
            public void onLeftTabClick(String tabName){
                try {
                    requestParams.putOpt("sort",tabLeftValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               itemRecyclerView.loadFirstPage(requestParams, foundRemind, null);

            }

            @Override
            public void onRemindAdded(JSONObject jsonObject) {
                try {
                    requestParams.putOpt("sort","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(tableMode){
                    itemRecyclerView.loadFirstPage(requestParams, foundRemind, null);
                } else{
                    itemRecyclerView.loadFirstPage(requestParams, foundRemind, null);
                }
            }

            @Override
            public void onItemClick(JSONObject obj) {

            }


        });
    }

    /**
     * Rebuilds the map from a fresh query rather than changing the old one in place, so every
     * caller must pass the new map to the list afterwards.
     */
    private void refreshRemind() {
        remindQuery = plugManager.getDatabase().query(DDate.today(), remindManager.getPlugId(), "foundRemind");
        foundRemind = new RemindMapLoader(remindQuery).load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs once before onReady has set remindManager or created a list, so the
        // guard skips that pass. Later resumes pick up reminders changed while the activity was in
        // the background.
        if (plugManager != null && remindManager != null && itemRecyclerView != null) {
            refreshRemind();
            itemRecyclerView.setfoundRemind(foundRemind);
            itemRecyclerView.notifyAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is released only while it is running, and the field is cleared so later code
        // cannot use the released instance.
        if (plugManager != null && plugManager.isRunning()) {
            plugManager.release();
            plugManager = null;
        }
    }

    public void onNewFuncOnClickRefreshView(View plugView) {
    }

    @Override
    public void onPlugEvent(CardItem cardItem, PlugEvent plugEvent) {

    }

    @Override
    public void onPlugToggle(CardItem cardItem, boolean enabled) {

    }
    /**
     * This activity does not react to plug events, toggles or date changes; the category week
     * strip has its own listener, set in applyJson.
     */
    @Override public void onDateChanged(DDate startTime) { }

}
