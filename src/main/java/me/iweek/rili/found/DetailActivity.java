/*
 * Shows the detail page for one "found" item: an optional map, a square info header, an "add to
 * calendar" button and a web page body, plus a rounded, watermarked screenshot share. initView
 * builds the views and, when a network is available, creates the MapView and a PlugManager;
 * offline, it shows a retry view instead. onReady then takes the remind plugin and database, loads
 * the stored reminders into remindMap and binds the item. The item comes either from the intent's
 * FoundData or from an HTTP fetch keyed by the foundId of the reminder that launched the page.
 * bindFoundData relies on remindManager and mapView, so it only works after both setup steps have
 * run.
 */
package me.iweek.rili.found;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import androidx.core.content.FileProvider;

import com.umeng.analytics.MobclickAgent;
import app.http.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DLunarDate;
import model.CalendarEvent;
import model.EntryList;
import app.apis.ApiConfig;
import app.entry.EntryDatabase;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.dateSelecter.DateSelectorHelper;
import me.iweek.rili.dateSelecter.EventEditorTimeSelector;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugEvents.PlugEvent;
import me.iweek.rili.plugs.PlugEvents.PlugEventListener;
import me.iweek.rili.plugs.PlugManager;
import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.remind.cardviewWindow;
import me.iweek.rili.staticView.urlImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity implements PlugEventListener {

    /**
     * Created in initView only when the network check passes; null otherwise, which is why
     * releasePlugin and onReady's callers depend on that branch.
     */
    PlugManager plugin = null;
    /**
     * Set in onReady from the plugin named "remind"; bindFoundData, refreshRemind and
     * resetRemindEntry all dereference it, so they must run after onReady.
     */
    RemindPlugin remindManager;


    /**
     * Result of the last database query for "foundRemind" entries, rebuilt on every refreshRemind
     * call.
     */
    private EntryList remindQuery;
    /**
     * Working copy of the reminder built from detailInfo; the date popup edits its start date in
     * place, and resetRemindEntry replaces it after each add or delete.
     */
    CalendarEvent remindEntry;
    /**
     * Reminder passed in the intent when the page is opened from an existing reminder; its
     * externalInfo JSON supplies the foundId to fetch.
     */
    CalendarEvent launchEntry;
    //判断数据库中是否存储了remind
    private HashMap<Integer, CalendarEvent> remindMap = new HashMap<Integer, CalendarEvent>();

    /**
     * Guards the add button against overlapping clicks; set true on click, and cleared again by
     * resetRemindEntry or straight away when the add popup opens.
     */
    private boolean clickBusy;

    //添加按钮
    TextView addRemindButton;

    /**
     * Remind template from the bound FoundData; kept so resetRemindEntry can rebuild a fresh
     * CalendarEvent from it.
     */
    private JSONObject detailInfo;
    EntryDatabase dataManager;

    private RelativeLayout headView;
    private LinearLayout mainInfoBox;
    private RelativeLayout mainInfoLayout;
    private LinearLayout titleLayout;
    private ImageView shareIcon;
    private ImageView backIcon;
    //根view
    View rootView;
    private RelativeLayout parentLayout;
    /**
     * Scroll container whose offset drives the header fade in the listener below.
     */
    private ScrollAnimation contentScrollBox;
    private LinearLayout loadingBox;
    private RelativeLayout netErrorLayout;
    private WebView contentWebView;
    urlImageView blurBgImage;
    //点赞和开放时间
    String addNumText;
    String addIconUrl;
    String timeText;
    String timeIconUrl;
    TextView headTitle;
    /**
     * Item title, used for the info header, the add popup and the header title once the page has
     * scrolled past 510 px.
     */
    String title;

    private MapView mapView;
    View statusBar;
    private AMap aMap;
    private UiSettings uiSettings;
    private MarkerOptions markerOptions;

    /**
     * Initial selected state of the add button: true when opened from a reminder, otherwise taken
     * from the "isAdd" intent extra.
     */
    boolean isAdd;

    /**
     * FoundData passed directly in the intent, as opposed to foundData, which loadFoundInfo fills
     * from the server.
     */
    FoundData foundEntry;

    FoundData foundData;

    /**
     * Delegates all setup to initView so the offline retry view can call the same path again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(savedInstanceState);
    }

    /**
     * 初始化view
     */
    public void initView(final Bundle savedInstanceState) {
        //获取view
        rootView = LayoutInflater.from(this).inflate(R.layout.found_detail_view, null);
        parentLayout = rootView.findViewById(R.id.detail_parent);
        contentScrollBox = rootView.findViewById(R.id.detail_content_scroll_box);
        headView = rootView.findViewById(R.id.detail_head_view);
        titleLayout = rootView.findViewById(R.id.detail_title);
        mainInfoLayout = rootView.findViewById(R.id.detail_main_info);
        // Height is set to the screen width, making the info header square, e.g. 1080 x 1080 px on
        // a 1080 px wide screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels);
        mainInfoLayout.setLayoutParams(params);
        mainInfoBox = rootView.findViewById(R.id.detail_main_info_box);
        addRemindButton = rootView.findViewById(R.id.detail_add_layout);
        contentWebView = rootView.findViewById(R.id.detail_content);
        netErrorLayout = rootView.findViewById(R.id.detail_net_error_layout);
        loadingBox = rootView.findViewById(R.id.content_loading_progressBar_box);
        shareIcon = rootView.findViewById(R.id.share_icon);
        backIcon = rootView.findViewById(R.id.head_view_backIcon);
        headTitle = rootView.findViewById(R.id.detail_head_title);
        statusBar = rootView.findViewById(R.id.status_bar);


        // Fades the header in two stages by scroll offset y: up to 255 the dark gradient fades out
        // (y = 100 gives alpha 155), from 256 to 510 the light background fades in (y = 300 gives
        // alpha 45), and beyond that it is fully opaque with the title shown.
        contentScrollBox.setScrollViewListener(new ScrollAnimation.ScrollListener() {

            @Override
            public void onScroll(ScrollAnimation scrollView, int x, int y, int oldx, int oldy) {
                if (y <= 255) {
                    statusBar.setBackgroundResource(R.color.black_transparent);
                    shareIcon.setImageResource(R.mipmap.share_icon_white);
                    backIcon.setImageResource(R.mipmap.back_icon_white);
                    headView.setBackgroundResource(R.drawable.detail_title_bg);
                    // Alpha is 255 - y, so at y = 0 the gradient is fully opaque and at y = 255 it
                    // is fully transparent.
                    headView.getBackground().setAlpha(255 - y);
                    headTitle.setVisibility(View.GONE);
                } else if (y > 255 && y <= 510) {
                    shareIcon.setImageResource(R.mipmap.card_view_share_icon);
                    backIcon.setImageResource(R.mipmap.back_icon_black);
                    statusBar.setBackgroundResource(R.color.gray);
                    headView.setBackgroundResource(R.drawable.setting_main_item_view_bg_last_false);
                    // Alpha is y - 255, giving a smooth hand-off from the first stage: 0 at y =
                    // 255 and 255 at y = 510.
                    headView.getBackground().setAlpha(y - 255);
                    statusBar.getBackground().setAlpha(y - 255);
                    headTitle.setVisibility(View.GONE);
                } else {
                    // Past 510 only the alpha and the title change; the icons and background keep
                    // whatever the middle stage last set.
                    headView.getBackground().setAlpha(255);
                    headTitle.setVisibility(View.VISIBLE);
                    headTitle.setText(title);
                }

            }
        });

        //初始化分享按钮
        initShareButton();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewHelper.goBack(DetailActivity.this);
            }
        });


        // Offline: every content part is hidden and the map and plugin are never created, so
        // mapView stays null and the lifecycle methods below must check it.
        if (!DisplayUtil.isNetworkAvailable(this)) {
            mainInfoLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            contentWebView.setVisibility(View.GONE);
            loadingBox.setVisibility(View.GONE);
            headView.setBackgroundColor(Color.WHITE);
            addNetErrorView(savedInstanceState);
            netErrorLayout.setVisibility(View.VISIBLE);
            setContentView(rootView);

        } else {
            // setContentView must come before findViewById for the map, since that lookup goes
            // through the activity's content view.
            setContentView(rootView);
            mapView = findViewById(R.id.detail_map);
            // The MapView needs the activity's saved state passed to its own onCreate before it
            // can draw; the lifecycle overrides forward the other events.
            mapView.onCreate(savedInstanceState);
            plugin = new PlugManager(this, this);
        }
    }

    /**
     * Fills the offline container with a full-size error view whose click retries the whole setup
     * with the original saved state.
     */
    private void addNetErrorView(final Bundle savedInstanceState) {
        View netErrorView = LayoutInflater.from(this).inflate(R.layout.net_error_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        netErrorLayout.addView(netErrorView, params);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying re-runs the network check, so a tap while still offline just shows the
                // error view again.
                initView(savedInstanceState);
            }
        });
    }

    /**
     * Fetches one item's data by id and binds it once the response arrives; errors from the
     * request itself are ignored, leaving the page unbound.
     */
    public void loadFoundInfo(String id) {
        foundData = new FoundData();
        String url = ApiConfig.getString("getFoundInfo");
        try {
            JSONObject param = new JSONObject();
            param.put("id", id);
            // The request body is built by CardItem.buildRequest with the action name
            // "getFoundInfo" and the JSON {"id": id}.
            HttpUtil.postJson(url, CardItem.buildRequest(this, "getFoundInfo", param), new HttpUtil.ResponseCallback() {
                @Override
                public void onResponse(HttpUtil.HttpResponse result) {
                    try {
                        String responseString = result.getContent().toString();
                        // An empty body skips parsing, but bindFoundData still runs on the
                        // unparsed FoundData; anything it throws is caught and printed below.
                        if (responseString != null && !responseString.equals("")) {
                            JSONObject response = new JSONObject(responseString);
                            foundData.parse(response);
                        }
                        bindFoundData(foundData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse result) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the page from one FoundData: header columns, map or no map, the remind template and,
     * when the item is not a web page, the info rows, the add button and the web body.
     */
    public void bindFoundData(FoundData data) {
        String type = data.getType();
        title = data.getTitle();


        JSONObject object = data.getContent();
        // Only when isWeb is false does the rest of the page get filled; when it is true only the
        // header columns, the map and remindEntry are set.
        Boolean isWeb = object.optBoolean("isWeb");
        String url = object.optString("image");
        object.optString("href");
        object.optString("pageTitle");

        // The head columns are read by position: index 0 holds the count text and icon, index 1
        // the time text and icon; a shorter array throws and leaves the later fields unset.
        JSONArray headColumns = data.getHeadColumns();
        try {
            JSONObject likeColumn = headColumns.getJSONObject(0);
            addNumText = likeColumn.optString("info");
            addIconUrl = likeColumn.optString("icon");
            JSONObject timeColumn = headColumns.getJSONObject(1);
            timeText = timeColumn.optString("info");
            timeIconUrl = timeColumn.optString("icon");
        } catch (JSONException je) {
            je.printStackTrace();
        }


        JSONArray infoList = object.optJSONArray("info");
        String infoPage = object.optString("infoPage");
        // Movies hide the map; every other type expects a "GEO" array whose first element is
        // latitude and second longitude, passed to showLocation as strings.
        if (type.equals("movie")) {
            mapView.setVisibility(View.GONE);
        } else {
            try {
                JSONArray locationArray = object.getJSONArray("GEO");
                showLocation(locationArray.get(0).toString(), locationArray.get(1).toString());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        detailInfo = data.getRemindInfo();
        // The template is tied to the remind plugin's id so a saved entry belongs to that plugin
        // and is found again by refreshRemind.
        remindEntry = new CalendarEvent(remindManager.getPlugId());
        remindEntry.fromJson(detailInfo);

        final JSONObject externalInfo = detailInfo.optJSONObject("externalInfo");
        // foundId from externalInfo is the key used to look up an existing reminder in remindMap;
        // optInt yields 0 when it is missing.
        final int foundId = externalInfo.optInt("foundId");


        //如果不是网页方式
        if (!isWeb) {
            // Old rows are removed first so binding again does not duplicate them.
            mainInfoBox.removeAllViews();
            for (int i = 0; i < infoList.length(); i++) {
                JSONObject item = infoList.optJSONObject(i);

                String key = item.optString("name");
                String value = item.optString("info");
                View contentItem = LayoutInflater.from(this).inflate(R.layout.found_detail_content_item, null);
                TextView textView = contentItem.findViewById(R.id.found_detail_content_item);
                // Each info item becomes one row of the form "name: info", e.g. "Director: X".
                textView.setText(key + ": " + value);
                textView.setTextColor(getResources().getColor(R.color.black));
                mainInfoBox.addView(contentItem);
            }


            //给添加按钮设置样式
            addRemindButton.setSelected(isAdd);
            // Selected means "already added"; the click handler below reads the selected state to
            // choose between delete and add.
            addRemindButton.setText(isAdd ? "已添加" : "添加到日历");

            //添加按钮点击事件
            addRemindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks arriving while clickBusy is true are dropped.
                    if (!clickBusy) {
                        clickBusy = true;
                        //如果按钮时被选中状态就进行删除操作
                        if (v.isSelected()) {
                            // Without a stored remind (removed elsewhere) the button only
                            // returns to the add state.
                            if (remindMap.containsKey(foundId)) {
                                CalendarEvent entry = remindMap.get(foundId);
                                // Deletes the stored reminder for this item, if one is in
                                // remindMap; the button then returns to the add state either way.
                                remindManager.deleteEntry(entry);
                            }
                            addRemindButton.setSelected(false);
                            addRemindButton.setText("添加到日历");
                            // Reloading remindMap after the delete lets a later add for the same
                            // foundId pass the containsKey check.
                            refreshRemind();
                            resetRemindEntry();
                        } else {
                            // clickBusy is cleared right away on the add path, because the popup's
                            // OK and Cancel handle their own state and the button may be tapped
                            // again.
                            clickBusy = false;
                            final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                            final View addLayout = View.inflate(DetailActivity.this, R.layout.found_detail_add_remind, null);
                            TextView titleText = addLayout.findViewById(R.id.detail_title);
                            final LinearLayout timeSelectBox = addLayout.findViewById(R.id.time_select_box);
                            titleText.setText(title);

                            //弹层的窗口参数
                            WindowManager.LayoutParams outsideClickPara = DateSelectorHelper.createWindowParams();
                            DDate date = remindEntry.getStartDate();
                            // With no start date in the template the popup starts from the current
                            // moment.
                            if (date == null) {
                                date = DDate.now();
                            }


                            /***添加时间事件*/
                            final LinearLayout timeSelect = addLayout.findViewById(R.id.remind_time_select);
                            final TextView remindTime = addLayout.findViewById(R.id.remind_date_time);
                            // Shows the starting date as year, month and day, then the weekday and
                            // the time text from DDate.
                            remindTime.setText(date.format("yyyy年MM月dd日") + date.format(" EEEE ") + date.getTimeText(DetailActivity.this));
                            // A final copy is needed for the inner listener; later edits happen on
                            // remindEntry's own start date, not on this copy.
                            final DDate finalDate = date;
                            timeSelect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens an inline date and time selector, which includes hour
                                    // and minute and starts from the initial date and lunar flag.
                                    cardviewWindow chosePopWindow = (cardviewWindow) LayoutInflater.from(DetailActivity.this).inflate(R.layout.cardview_time_popwindow, null);
                                    final EventEditorTimeSelector selector = chosePopWindow.findViewById(R.id.card_time_selector);
                                    selector.setShowTime(true);
                                    selector.setDateSelectorStyle(EventEditorTimeSelector.DateSelectorStyle.dateSelectorStyleYearAndMonthAndDay);
                                    selector.setDate(finalDate.year, finalDate.month, finalDate.day, finalDate.hour, finalDate.minute, remindEntry.isLunar());

                                    //添加监听进行日期更新
                                    selector.setSelectorChangeListener(new EventEditorTimeSelector.SelectorChangeListener() {
                                        @Override
                                        public void onSelectorChanged(EventEditorTimeSelector t) {
                                            // Writes the selector's fields into remindEntry's
                                            // start date object and stores it back; the normalized
                                            // copy is used only for the lunar conversion and the
                                            // weekday text.
                                            DDate date = remindEntry.getStartDate();
                                            date.year = selector.dateSelector.getYear();
                                            date.month = selector.dateSelector.getMonth();
                                            date.day = selector.dateSelector.getDay();
                                            date.hour = selector.getHour();
                                            date.minute = selector.getMinute();
                                            DDate normalizedDate = date.normalized();

                                            DLunarDate ldate = normalizedDate.toLunarDate();
                                            String weekText = normalizedDate.format(" EEEE ");
                                            String timeText = date.getTimeText(DetailActivity.this);
                                            remindEntry.setStartDate(date);
                                            String text;
                                            // The lunar switch decides both how the entry repeats
                                            // (setLunarDate or setSolarDate) and how the chosen date is
                                            // shown.
                                            if (selector.dateSelector.lunarSwitch.isChecked()) {
                                                remindEntry.setLunarDate();
                                                text = ldate.year + "年" + ldate.getMonthText() + ldate.getDayText();
                                                text = text + weekText + timeText;
                                            } else {
                                                remindEntry.setSolarDate();
                                                text = date.format("yyyy年MM月dd日");
                                                text = text + weekText + timeText;
                                            }
                                            remindTime.setText(text);
                                        }
                                    });
                                    // Disabling the time row stops a second selector being added
                                    // to timeSelectBox on a repeat tap.
                                    v.setEnabled(false);
                                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                    // The selector is screen width by 225 dp, e.g. 675 px tall at
                                    // density 3.
                                    int eventViewHeight = DisplayUtil.dpToPx(DetailActivity.this, 225.0F);

                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, eventViewHeight);
                                    chosePopWindow.setLayoutParams(lp);
                                    timeSelectBox.addView(chosePopWindow);
                                }
                            });

                            // The popup is shown only now, after its time row handler is in place.
                            windowManager.addView(addLayout, outsideClickPara);
                            Button okButton = addLayout.findViewById(R.id.detail_add_ok);
                            Button cancelButton = addLayout.findViewById(R.id.detail_add_cancel);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v1) {
                                    // The popup is removed before saving, so it closes even when
                                    // the save is refused.
                                    windowManager.removeView(addLayout);
                                    //进行添加remind操作
                                    if (remindMap == null || !remindMap.containsKey(foundId)) {
                                        remindManager.saveEntry(remindEntry, null, null);
                                        MobclickAgent.onEvent(DetailActivity.this, "添加提醒");
                                        // Reloading the map makes a following delete find the
                                        // entry just saved; resetRemindEntry then drops the date
                                        // edits from the template.
                                        refreshRemind();
                                        resetRemindEntry();
                                        addRemindButton.setSelected(true);
                                        addRemindButton.setText("已添加");
                                    } else {
                                        // Reached when remindMap already holds this foundId, e.g.
                                        // when the button was shown unselected for an item that
                                        // already has a reminder.
                                        Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the popup; remindEntry keeps any date
                                    // changes made in it until the next reset.
                                    windowManager.removeView(addLayout);
                                }
                            });
                        }
                    }
                }
            });

            blurBgImage = rootView.findViewById(R.id.detail_main_info_blur_Bg);
            // The header's background is loaded from the content's "image" URL.
            blurBgImage.loadImage(url);

            TextView titleName = rootView.findViewById(R.id.detail_title_name);
            titleName.setText(title);

            //设置添加数和时间
            urlImageView likeIcon = rootView.findViewById(R.id.detail_like_icon);
            likeIcon.loadImage(addIconUrl);
            TextView likeNum = rootView.findViewById(R.id.detail_add_num);
            likeNum.setText(addNumText);
            urlImageView timeIcon = rootView.findViewById(R.id.detail_time_icon);
            timeIcon.loadImage(timeIconUrl);
            TextView timeInfo = rootView.findViewById(R.id.detail_time_text);
            timeInfo.setText(timeText);

            WebSettings settings = contentWebView.getSettings();
            //设置支持ｊａｖａｓｃｒｉｐｔ语言
            settings.setJavaScriptEnabled(true);
            //支持放大缩小
            settings.setSupportZoom(true);

            // Links open inside the same WebView, load errors replace the page body with a
            // message, and a progress bar shows between page start and finish.
            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads the new URL in this view and returns false, so links do not leave the
                    // page for another app.
                    view.loadUrl(url);
                    return false;
                }

                //如果访问出错,显示错误信息
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Replaces the page body with a fixed error message through a javascript: URL,
                    // which needs the JavaScript setting enabled above.
                    view.loadUrl("javascript:document.body.innerHTML=\"" + "加载错误，请检查网络" + "\"");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The full loading box is hidden as soon as any page starts; only the small
                    // progress bar stays visible until onPageFinished.
                    loadingBox.setVisibility(View.GONE);
                    headView.setVisibility(View.VISIBLE);
                    ProgressBar loading = findViewById(R.id.content_loading_progressBar);
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ProgressBar loading = findViewById(R.id.content_loading_progressBar);
                    loading.setVisibility(View.GONE);
                }
            };
            //设置WebViewClient帮助WebView去处理一些页面控制和请求通知:
            contentWebView.setWebViewClient(client);
            // The body page is the content's "infoPage" URL; loading it only after the client is
            // set lets the callbacks above see the first page.
            contentWebView.loadUrl(infoPage);
        }
    }

    /**
     * Writes a screenshot to the app's external pictures folder as share.png and hands it to a
     * share chooser through a FileProvider URI.
     */
    public void initShareButton() {
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // getExternalFilesDir returns null when external storage is unavailable; sharing
                // then does nothing.
                if (file != null) {
                    file.mkdirs();
                    File screenFile = new File(file.getAbsolutePath() + "/share.png");

                    //先删除之前生成的截图
                    screenFile.delete();

                    try {
                        OutputStream fout = new FileOutputStream(screenFile);
                        Bitmap bitmap = captureScreenshot();
                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
                        bitmap.recycle();
                        fout.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");  //图片分享
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The file is exposed through the FileProvider authority
                    // "me.iweek.rili.fileprovider", which must match a provider the app declares
                    // for this folder.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DetailActivity.this, "me.iweek.rili.fileprovider", screenFile));
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share_to) + "："));

                    // The file is only marked for deletion when the VM exits; the receiving app
                    // reads it in the meantime.
                    screenFile.deleteOnExit();
                    v.setDrawingCacheEnabled(false);
                }
            }
        });
    }

    /**
     * Takes the drawing cache of the whole page layout and returns it with 16 dp rounded corners
     * and the watermark.
     */
    public Bitmap captureScreenshot() {
        parentLayout.setDrawingCacheEnabled(true);
        Bitmap captureBitmap = parentLayout.getDrawingCache();
        captureBitmap = roundCornersWithWatermark(captureBitmap, 16);
        return captureBitmap;
    }

    /**
     * Masks the image to a rounded rectangle and draws a white, shadowed text watermark near the
     * bottom right; returns null if any step throws.
     */
    private Bitmap roundCornersWithWatermark(Bitmap bitmap, float roundPx) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            // roundPx is in dp and is scaled to pixels, e.g. 16 at density 3 gives a 48 px corner
            // radius.
            float radius = roundPx * getResources().getDisplayMetrics().density;
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps the source pixels only where the rounded rectangle was drawn, leaving
            // the corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);


            Paint wPaint = new Paint();
            wPaint.setAntiAlias(true);
            // Text size 12 dp and a 3 dp half-transparent black shadow keep the white text
            // readable on light areas.
            wPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
            wPaint.setColor(Color.WHITE);
            wPaint.setShadowLayer(3 * getResources().getDisplayMetrics().density, 0, 0, 0x88000000);//设置阴影

            String info = getResources().getString(R.string.from_iweek);
            float textWidth = wPaint.measureText(info);
            // The text is inset by one text size from the right and bottom edges: with width 1080,
            // text width 200 and size 36 it starts at x = 844 with its baseline at height - 36.
            canvas.drawText(info, output.getWidth() - textWidth - wPaint.getTextSize(), output.getHeight() - wPaint.getTextSize(), wPaint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 进行加载提醒
     */
    private void refreshRemind() {
        // Queries today's "foundRemind" entries of the remind plugin and rebuilds remindMap from
        // them, replacing the previous map; the add and delete handlers look it up by foundId.
        remindQuery = plugin.getDatabase().query(DDate.today(), remindManager.getPlugId(),
                "foundRemind");
        remindMap = new RemindMapLoader(remindQuery).load();
    }


    /**
     * Sets up the map only on the first call, since later calls find aMap set; the coordinates are
     * parsed with Float.parseFloat, so a non-number string throws NumberFormatException.
     */
    public void showLocation(String lat, String lng) {
        if (aMap == null) {
            final float flat = Float.parseFloat(lat);
            final float flng = Float.parseFloat(lng);

            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomGesturesEnabled(false);
            // All gestures are turned off, so the map works as a static preview; its only
            // interaction is the click handler below.
            uiSettings.setAllGesturesEnabled(false);

            LatLng ll = new LatLng(flat, flng);

            // The camera jumps to zoom 11 first, then the animation below moves it to the marker
            // at zoom 14 over 1000 ms.
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(11);
            aMap.moveCamera(cameraUpdate);

            markerOptions = new MarkerOptions();
            markerOptions.position(ll);
            markerOptions.draggable(true);


            // Default marker with hue 240.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(240);
            markerOptions.icon(bitmapDescriptor);
            aMap.addMarker(markerOptions);


            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 14, 0, 30)), 1000, null);
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap opens any app that handles geo: URIs at the same coordinates, e.g.
                    // "geo:39.9,116.4".
                    Uri uri = Uri.parse("geo:" + flat + "," + flng);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 点击之后需要重置remindEntry
     */
    private void resetRemindEntry() {
        // Rebuilds the template from detailInfo, dropping any date edits, and ends the busy state
        // started by a button click.
        CalendarEvent entry = new CalendarEvent(remindManager.getPlugId());
        entry.fromJson(detailInfo);
        remindEntry = entry;
        clickBusy = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through MainViewHelper.goBack, and the event is still passed to the default
        // handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainViewHelper.goBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 释放插件
     */
    public void releasePlugin() {
        // Releases only a running plugin and drops the reference, so calling it twice is harmless.
        if (plugin != null && plugin.isRunning()) {
            plugin.release();
            plugin = null;
        }

    }

    public void onNewFuncOnClickRefreshView(View v) {

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is null when the page opened offline, so each MapView forward checks for it.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        MobclickAgent.onPageStart("发现详情页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        // The WebView is cleared and destroyed here; it is never null before this point because
        // every setup path assigns it.
        contentWebView.removeAllViews();
        contentWebView.destroy();
        contentWebView = null;
        //释放插件资源
        releasePlugin();
    }

    ////////////////////////////////////////////////////
    //插件回调
    ////////////////////////////////////////////////////
    @Override
    public void onReady() {

        // Runs after the plugin is ready: takes the remind plugin and database first, because
        // refreshRemind and bindFoundData both use remindManager.
        remindManager = (RemindPlugin) plugin.getPlug("remind");
        dataManager = plugin.getDatabase();
        refreshRemind();

        Intent intent = getIntent();
        //从提醒条目进入
        launchEntry = (CalendarEvent) intent.getSerializableExtra("entry");
        // Opened from a stored reminder: the button starts as added, and the item is fetched by
        // the foundId held in the entry's externalInfo JSON.
        if (launchEntry != null) {
            isAdd = true;
            String json = launchEntry.externalInfo;
            // A reminder without externalInfo binds nothing and leaves the page empty.
            if (json != null && !"".equals(json)) {
                try {
                    JSONObject param = new JSONObject(json);
                    String id = param.optString("foundId");
                    loadFoundInfo(id);
                } catch (JSONException je) {
                    // Invalid externalInfo JSON closes the page after a short message.
                    Toast.makeText(getApplicationContext(), "数据错误，请重新打开", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            // Opened from a list: the item arrives whole in the "foundEntry" extra, and "isAdd"
            // defaults to false when absent.
            isAdd = intent.getBooleanExtra("isAdd", false);
            foundEntry = (FoundData) intent.getSerializableExtra("foundEntry");
            if (foundEntry != null)
                bindFoundData(foundEntry);
        }
    }

    @Override
    public void onPlugToggle(CardItem cardItem, boolean newDayFlag) {

    }

    @Override
    public void onPlugEvent(CardItem cardItem, PlugEvent eventinfo) {

    }

    @Override
    public void onDateChanged(DDate date) {

    }

}
