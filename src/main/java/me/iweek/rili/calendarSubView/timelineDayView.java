/*
 * Shows one day of a timeline as a custom ViewGroup: a sticky header, which is either a collapsed
 * date line or an expanded card for today with almanac yi/ji text and an optional ad, stacked
 * above one row per timeline item. onFinishInflate binds the header's child views, and setDate and
 * showAd then fill them, so those calls must come after inflation. setItems rebuilds the rows
 * under the header, and onMeasure and onLayout stack them vertically below a header offset 10dp
 * from the top. onScrollChanged is driven by the ScrollSync parent found in onAttachedToWindow and
 * moves the header so it stays at the top of the visible area while the day scrolls past.
 */
package me.iweek.rili.calendarSubView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import app.almanac.GanZhiTable;
import app.analytics.Analytics;
import app.apis.ApiConfig;
import language.LanguageUtil;
import scroll.ScrollSync;
import app.views.TouchListener;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.staticView.popWebview;
import me.iweek.rili.staticView.urlImageView;

import org.json.JSONObject;

import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.util.PrefsHelper;

public class timelineDayView extends ViewGroup implements ScrollSync.ScrollListener {

    /**
     * Shown for days other than today. setDate toggles it against expandedLayout, so exactly one
     * of the two is visible after each call.
     */
    private LinearLayout collapsedLayout;
    private RelativeLayout expandedLayout;
    /**
     * Header kept across setItems and showEmptyState. onLayout and onScrollChanged place it apart
     * from the stacked rows, and onMeasure and setItems assume it is not null.
     */
    public ViewGroup stickyView;
    private final View placeholderView = null;
    public DDate date;
    /**
     * Number of entries last given to setItems, with 0 for null. onMeasure uses it to reserve a
     * minimum height.
     */
    private int itemCount;
    public TimelineActionListener listener = null;
    private TextView dateText = null;
    private TextView ganzhiText = null;
    private TextView weekText = null;
    private TextView lunarText = null;
    private TextView dayText = null;
    private TextView weekdayText = null;
    private TextView lunarDateText = null;
    private TextView yiText = null;
    private TextView jiText = null;
    private TextView adHintText = null;
    private ImageView closeAdButton = null;
    private urlImageView adImage = null;
    private LinearLayout almanacLayout = null;
    private RelativeLayout adLayout = null;
    /**
     * Nearest scrolling ancestor, found in onAttachedToWindow and cleared in onDetachedFromWindow.
     * While it is null, onScrollChanged does nothing.
     */
    private ScrollSync.ScrollParent scrollParent;


    public timelineDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the timeline_more frame of a row inflated by setItems and returns its first child,
     * which is the item view setItems put there. Returns null when the view holds no such frame.
     */
    public static TouchListener findTimelineItem(View view) {
        FrameLayout timelineItem = view.findViewById(R.id.timeline_more);
        if (timelineItem == null) return null;
        return (TouchListener) timelineItem.getChildAt(0);
    }

    /**
     * The query string is the date as a four-digit year and two-digit month and day joined by
     * dashes, so single-digit months and days get a leading zero.
     */
    private void openAlmanac(DDate date) {
        Analytics.onEvent(getContext(), "almanac", "open-card");
        popWebview.openWebView(getContext(), "file:///android_asset/huangli.html?" + String.format("%04d-%02d-%02d", date.year, date.month, date.day), null);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        if (scrollParent != null) {
            View scrollView = scrollParent.getScrollView();
            int[] scrollViewLocation = new int[2];
            scrollView.getLocationInWindow(scrollViewLocation);
            int[] dayLocation = new int[2];
            this.getLocationInWindow(dayLocation);

            // Matches the 10dp margin used in onLayout, so an unscrolled day keeps the header
            // where layout put it.
            int headerTop = DisplayUtil.dpToPx(this.getContext(), 10);
            if (this.getHeight() <= 500) {

                int fixedHeight = 0;

                int scrollY = headerTop;
                // Only once the day's top plus the margin has passed above the scroll view's top.
                // Otherwise the header stays at the default offset.
                if ((dayLocation[1] + headerTop) < scrollViewLocation[1]) {
                    scrollY = scrollViewLocation[1] - dayLocation[1]; // 竖向的间距值
                    fixedHeight = (int) (scrollY * ((float) this.stickyView.getHeight() / this.getHeight()));
                }
                stickyView.layout(0, scrollY - fixedHeight, getWidth(), scrollY - fixedHeight + stickyView.getHeight());
            } else {
                int fixedHeight = 0;

                int scrollY = headerTop;
                if ((dayLocation[1] + headerTop) < scrollViewLocation[1]) {
                    scrollY = scrollViewLocation[1] - dayLocation[1]; // 竖向的间距值
                    if (scrollY > this.getHeight() - 500) {
                        fixedHeight = (int) ((scrollY - (this.getHeight() - 500)) * (this.stickyView.getHeight() / (float) 500));
                    }
                }
                stickyView.layout(0, scrollY - fixedHeight, getWidth(), scrollY - fixedHeight + stickyView.getHeight());
            }
        }
    }

    /**
     * y is a screen coordinate. Returns the first non-header child whose span from its screen top
     * to top plus measured height contains y, where the top is inclusive and the bottom exclusive.
     * Returns null when none does.
     */
    public View getChildAtY(int y) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child == stickyView) continue;
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            int top = location[1];
            int bottom = top + child.getMeasuredHeight();
            if (top <= y && bottom > y) {
                return child;
            }
        }
        return null;
    }

    /**
     * Each non-null entry must be a View implementing TouchListener, because it is cast at the
     * loop. Each entry is wrapped in an inflated timeline_item row, so this call replaces every
     * child except the sticky header. A null or empty list produces a single selected empty row
     * instead.
     */
    public void setItems(List items) {
        if (items == null) {
            this.itemCount = 0;
        } else {
            this.itemCount = items.size();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 清除旧视图（保留粘黏头）
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            if (this.getChildAt(i) != null && this.getChildAt(i) != stickyView) {
                this.removeViewAt(i);
            }
        }

        if (this.itemCount == 0) {
            // 空状态
            View itemView = inflater.inflate(R.layout.timeline_item_empty, null);
            itemView.setSelected(true);
            addView(itemView);

            if (stickyView != null) {
                stickyView.bringToFront();
            }
            return;
        }
        int index = 0;
        for (Object item : items) {
            // index counts from 1 and is raised before null entries are skipped, so nulls still
            // use up a position. The last-row check below therefore matches the list's final slot,
            // even when that slot is null and produces no row.
            index++;
            TouchListener itemView = (TouchListener) item;
            if (itemView == null) continue;

            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.timeline_item, null);
            FrameLayout timeline_more = view.findViewById(R.id.timeline_more);
            timeline_more.addView(itemView);

            if (stickyView == null) return;
            if (stickyView.getVisibility() != View.GONE) {
                if (itemView.isFullWidth()) {
                    // Full-width items are forced to a 36dp height, the same per-item unit
                    // onMeasure reserves.
                    itemView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 36)));
                }
                itemView.setBackgroundResource(R.drawable.day_background);
                // Only the row for the last list position is marked selected.
                view.setSelected(index == items.size());
            }

            /* timeLineIcon */
            View timelineIconView = itemView.getTimelineIcon();
            // Items without an icon hide the icon slot. Otherwise their icon fills the row's icon
            // container.
            if (timelineIconView == null) {
                View timeline_more_icon = view.findViewById(R.id.timeline_more_icon);
                timeline_more_icon.setVisibility(View.GONE);
            } else {
                RelativeLayout timeLineIconContainer = view.findViewById(R.id.timeline_more_icon_container);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                timelineIconView.setLayoutParams(layoutParams);
                timeLineIconContainer.addView(timelineIconView);
            }

            this.addView(view);
        }

        if (items.size() == 0) return;

        // bringToFront moves the header to the end of the child list so it draws over the rows.
        // onLayout skips the header when stacking, so the row order is unchanged.
        this.stickyView.bringToFront();
    }

    /**
     * Clears the rows as setItems does and adds one selected empty row with its text blanked.
     * Unlike setItems, it leaves itemCount as it was.
     */
    public void showEmptyState() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 清除旧视图（保留粘黏头）
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            if (this.getChildAt(i) != null && this.getChildAt(i) != stickyView) {
                this.removeViewAt(i);
            }
        }

        View itemView = inflater.inflate(R.layout.timeline_item_empty, null);
        TextView emptyText = itemView.findViewById(R.id.empty_text);
        emptyText.setText("");
        itemView.setSelected(true);
        addView(itemView);
        stickyView.bringToFront();
    }

    /**
     * Keeps a copy of the date, fills the yi and ji texts from entries 0 and 1 of the GanZhiTable
     * lookup, and picks the layout. Today gets the expanded card, and other days get the collapsed
     * line with a relative-day label in parentheses. A year other than the current one adds the
     * year to the date text and hides ganzhiText.
     */
    public void setDate(DDate date, Context activity) {
        DDate now = DDate.now();
        this.date = date.copy();
        List dayGanZhi = GanZhiTable.Companion.lookupHourText(this.date);

        Boolean isSameToday = now.onSameDay(this.date);

        weekdayText.setText(this.date.getWeekdayName(false, this.getContext()));
        lunarDateText.setText(this.date.toLunarDate().toString());

        yiText.setText((CharSequence) dayGanZhi.get(0));
        jiText.setText((CharSequence) dayGanZhi.get(1));

        // Forwards a "remind" action with the stored date. Nothing happens while no listener is
        // set.
        findViewById(R.id.timelineDayViewReminder).setOnClickListener(v -> {
            if (this.listener != null) this.listener.onAction(timelineDayView.this, timelineDayView.this.date, "remind");
        });

        // Under a language other than Chinese, the lunar, ganzhi and almanac views are hidden and
        // the expanded weekday line shows a week number. Under Chinese the lunar text is shown and
        // both layouts open the almanac page.
        if (LanguageUtil.isNonChinese(getContext())) {
            if (isSameToday) {
                collapsedLayout.setVisibility(View.GONE);
                expandedLayout.setVisibility(View.VISIBLE);
                // Pads single-digit days, so day 7 shows as "07" and day 12 as "12".
                if (this.date.day < 10) {
                    this.dayText.setText("0" + this.date.day);
                } else {
                    this.dayText.setText(this.date.day + "");
                }
                this.showAd();
            } else {
                collapsedLayout.setVisibility(View.VISIBLE);
                expandedLayout.setVisibility(View.GONE);
                this.ganzhiText.setText("(" + this.date.getRelativeDayText(activity) + ")");
            }

            if (this.date.year == now.year) {
                this.dateText.setText(this.date.getDateText(false));
            } else {
                this.dateText.setText(this.date.getDateText(true));
                this.ganzhiText.setVisibility(View.GONE);
            }

            this.ganzhiText.setVisibility(View.GONE);
            this.lunarText.setVisibility(View.GONE);
            this.lunarDateText.setVisibility(View.GONE);
            this.almanacLayout.setVisibility(View.GONE);
            this.weekText.setText(this.date.getWeekdayName(false, this.getContext()));
            this.weekdayText.setText("Week " + this.date.dateToWeek(1) + "," + this.date.getWeekdayName(false, this.getContext()));
        } else {
            if (isSameToday) {
                collapsedLayout.setVisibility(View.GONE);
                expandedLayout.setVisibility(View.VISIBLE);
                SharedPreferences prefs = PrefsHelper.getPrefs(getContext());
                // The almanac block is hidden only when the stored preference is explicitly false,
                // because a missing key defaults to showing it.
                if (!prefs.getBoolean("isOpenAlmanac", true)) {
                    almanacLayout.setVisibility(View.GONE);
                }
                if (this.date.day < 10) {
                    this.dayText.setText("0" + this.date.day);
                } else {
                    this.dayText.setText(this.date.day + "");
                }
                if (DisplayUtil.isAdEnabled(getContext())) {
                    this.showAd();
                } else {
                    // With ads turned off, the ad container is collapsed to zero width and the ji
                    // text takes its place.
                    LayoutParams adViewParams = (LayoutParams) adLayout.getLayoutParams();
                    adViewParams.width = 0;
                    jiText.setVisibility(VISIBLE);
                }
            } else {
                collapsedLayout.setVisibility(View.VISIBLE);
                expandedLayout.setVisibility(View.GONE);
                this.ganzhiText.setText("(" + this.date.getRelativeDayText(activity) + ")");
            }

            if (this.date.year == now.year) {
                this.dateText.setText(this.date.month + "月" + this.date.day + "日");
            } else {
                this.dateText.setText(this.date.year + "年" + this.date.month + "月" + this.date.day + "日");
                this.ganzhiText.setVisibility(View.GONE);
            }

            this.weekText.setText(this.date.getWeekdayName(false, this.getContext()));
            this.lunarText.setText(this.date.toLunarDate().toString());

            // Both layouts open the almanac page for the stored date, whichever one is visible.
            this.expandedLayout.setOnClickListener(v -> this.openAlmanac(this.date));
            this.collapsedLayout.setOnClickListener(v -> this.openAlmanac(this.date));
        }
    }

    /**
     * Reads the "timeLineAD" config object. When it exists, the method loads its image, widens the
     * ad container to the image's width and hides the hint and ji text. Tapping the image opens
     * the configured href with its type. The close button collapses the container, restores the
     * hint and ji text, stores timelineAd as false and shows a toast. When there is no config, the
     * container stays at zero width and the hint and ji text are shown.
     */
    public void showAd() {
        JSONObject json = ApiConfig.getValidObject(getContext(), "timeLineAD");
        if (json != null) {
            adImage.loadImage(json.optString("image"));
            LayoutParams adViewParams = (LayoutParams) adLayout.getLayoutParams();
            adViewParams.width = adImage.getLayoutParams().width;
            adHintText.setVisibility(GONE);
            jiText.setVisibility(GONE);
            adImage.setOnClickListener(v -> {
                popWebview.openUrl(this.getContext(), json.optString("href"), json.optString("type"), null);
            });
            closeAdButton.setOnClickListener(v -> {
                LayoutParams adViewParams1 = (LayoutParams) adLayout.getLayoutParams();
                adViewParams1.width = 0;
                adHintText.setVisibility(VISIBLE);
                PrefsHelper.edit(getContext()).putBoolean("timelineAd", false).apply();
                jiText.setVisibility(VISIBLE);
                Toast.makeText(getContext(), "成为会员后将会去除广告", Toast.LENGTH_SHORT).show();
            });
        } else {
            adHintText.setVisibility(VISIBLE);
            jiText.setVisibility(VISIBLE);
            LayoutParams adViewParams1 = (LayoutParams) adLayout.getLayoutParams();
            adViewParams1.width = 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollParent != null || addStatesFromChildren()) {
            return;
        }
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollSync.ScrollParent) {
                scrollParent = (ScrollSync.ScrollParent) parent;
                break;
            }
            if (parent instanceof View == false) break;
            parent = ((View) parent).getParent();
        }
        if (scrollParent != null) {
            ScrollSync.attach(this, scrollParent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollParent != null) {
            ScrollSync.detach(this, scrollParent);
        }
        scrollParent = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collapsedLayout = findViewById(R.id.timeline_item_collapsed_layout);
        stickyView = findViewById(R.id.sticky_layout);

        dateText = findViewById(R.id.timeline_item_collapsed_date);
        ganzhiText = findViewById(R.id.line_item_collapsed_ganzhi);
        weekText = findViewById(R.id.line_item_collapsed_week);
        lunarText = findViewById(R.id.line_item_collapsed_lunar);
        expandedLayout = findViewById(R.id.timeline_item_expanded_layout);
        dayText = findViewById(R.id.line_item_expanded_date);
        weekdayText = findViewById(R.id.line_item_expanded_date_week);
        lunarDateText = findViewById(R.id.line_item_expanded_date_lunar);
        yiText = findViewById(R.id.line_item_expanded_yi);
        adHintText = findViewById(R.id.timeline_item_expanded_ad);
        jiText = findViewById(R.id.line_item_expanded_ji);
        almanacLayout = findViewById(R.id.line_item_expanded_almanac);
        adImage = findViewById(R.id.timelineDayViewAdView);
        adLayout = findViewById(R.id.timeline_item_expanded_ad_layout);
        closeAdButton = findViewById(R.id.timeline_item_expanded_ad_close);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int margin = DisplayUtil.dpToPx(this.getContext(), 10);
        if (stickyView != null) {
            int childT = margin + stickyView.getMeasuredHeight();
            stickyView.layout(0, margin, r - l, stickyView.getMeasuredHeight() + margin);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == stickyView) continue;
                int childR = childT + child.getMeasuredHeight();
                child.layout(0, childT, r - l, childR);
                childT = childR;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.UNSPECIFIED;

        // Step 1：把自己的尺寸告诉所有子View，并获取子View尺寸
        int measuredHeight = 0;

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            // A hidden header is left out of the sum. A visible one counts toward the height, but
            // the 10dp top offset used in onLayout is not added.
            if (stickyView.getVisibility() == View.GONE && child == stickyView) continue;
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
            measuredHeight += child.getMeasuredHeight();
        }

        // Step 2 确定自己的尺寸：

        // 高度，日历下方间距+item高度*item数量+上方标题高度(DisplayUtil.dpToPx(this.getContext(), 36)) +下方日历占位(DisplayUtil.dpToPx(this.getContext(), 10))
        int heightDpToPx = DisplayUtil.dpToPx(this.getContext(), 36);
        int timelineDayViewFootHeight = Math.max(measuredHeight, DisplayUtil.dpToPx(this.getContext(), 10) + (heightDpToPx * (itemCount == 0 ? 2 : itemCount + 1)));

        setMeasuredDimension(widthSize, timelineDayViewFootHeight + 24);
    }

    public void setTimeLineDayViewListener(TimelineActionListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "timelineDayView{" + "date=" + this.date + '}';
    }

    /**
     * Receives actions raised by a day view together with its date. Within this class the only
     * action sent is "remind".
     */
    public interface TimelineActionListener {
        void onAction(timelineDayView view, DDate date, String action);
    }

}
