/*
 * Shows a card that holds a title area, a date and week line, an optional row of two tabs and a
 * list of item rows. After inflation it looks up its child views and uses the title field to
 * decide whether the tab row is shown and wired to the left and right listeners. Each call to
 * addItemViews inflates three FoundDataItemView rows into the list container. Their add button
 * goes to the remind listener and their lower area to the item listener. Every click handler reads
 * the listener stored at click time, so the setters take effect whenever they are called.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.iweek.rili.R;

//列表数据view
public class FoundDataCardView extends CardView {

    private LinearLayout itemListView;
    private TextView dateView;
    private TextView weekView;

    private LinearLayout tabView;
    private TextView leftTabView;
    private TextView rightTabView;

    private RelativeLayout titleView;

    private ArrayList<FoundData> items = new ArrayList<FoundData>();

    //data source
    private String title = "电影正在热映";
    /**
     * When true, each row's first content line is drawn in red instead of black. Nothing here
     * changes it, so rows are drawn in black.
     */
    private boolean highlighted = false;   //内容颜色是否高亮
    //listeners
    private ItemListener itemListener = null;
    private RemindListener remindListener = null;
    private CardLeftListener leftListener = null;
    private CardRightListener rightListener = null;

    public FoundDataCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFoundItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setFoundRemindListener(RemindListener listener) {
        this.remindListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (RelativeLayout) findViewById(R.id.found_data_item_title);
        itemListView = (LinearLayout) findViewById(R.id.found_data_item_view_list);
        dateView = (TextView) findViewById(R.id.found_data_item_date);
        weekView = (TextView) findViewById(R.id.found_data_item_week);
        tabView = (LinearLayout) findViewById(R.id.found_data_item_tab);
        leftTabView = (TextView) findViewById(R.id.found_data_item_tab_left);
        rightTabView = (TextView) findViewById(R.id.found_data_item_tab_right);

        // A title of "发现" or "电影即将上映" hides the tab row, and "活动" or "电影正在热映" shows it and binds
        // its clicks. Any other title leaves the tab row with whatever visibility the layout gave
        // it.
        switch (title) {
            case "发现":
                tabView.setVisibility(View.GONE);
                break;
            case "活动":
                bindTabClicks();  // .. set click event on leftTabView or rightTabView
                break;
            case "电影正在热映":
                bindTabClicks();  // .. set click event on leftTabView or rightTabView
                break;
            case "电影即将上映":
                tabView.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Forces the tab row visible before attaching the handlers, because the layout may have hidden
     * it.
     */
    private void bindTabClicks() {
        tabView.setVisibility(View.VISIBLE);

        leftTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftListener.onLeftTabClick();
            }
        });

        rightTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightListener.onRightTabClick();
            }
        });
    }

    /**
     * Appends rows without clearing old ones, so two calls give six rows. Inflating with a null
     * parent drops the root layout params from the XML, so each row gets the default params from
     * LinearLayout.addView.
     */
    public void addItemViews() {
        for (int i = 0; i < 3; i++) {
            FoundDataItemView itemView = (FoundDataItemView) LayoutInflater.from(
                    getContext()).inflate(R.layout.found_data_item_view, null);
            // Only the last of the three rows (index 2) loses its lower divider, so no line is
            // drawn below the final row.
            if (i == 2)
                itemView.findViewById(R.id.found_data_item_view_line_down)
                        .setVisibility(View.GONE);

            TextView name = (TextView) itemView.findViewById(R.id.found_data_item_name);
            name.setText("");

            TextView text_first = (TextView) itemView.findViewById(R.id.found_data_item_content_text_first);
            text_first.setText("123");
            text_first.setTextColor(highlighted ? getResources().getColor(R.color.red) : getResources().getColor(R.color.black));

            TextView text_second = (TextView) itemView.findViewById(R.id.found_data_item_content_text_second);
            text_second.setText("");

            TextView text_third = (TextView) itemView.findViewById(R.id.found_data_item_content_text_third);
            text_third.setText("");

            TextView add = (TextView) itemView.findViewById(R.id.found_data_item_add);
            // Each row gets its own handler, but all of them call the one card-level remind
            // listener with no arguments, so the receiver cannot tell which row was tapped.
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindListener.onRemindClick();
                }
            });

            RelativeLayout downLayout = (RelativeLayout) itemView.findViewById(R.id.found_data_item_view_down);
            // The lower area of each row works the same way: any row reports through the single
            // item listener without saying which row it is.
            downLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick();
                }
            });
            itemListView.addView(itemView);
        }
    }

    //******************listeners******************************//
    public interface ItemListener {
        public void onItemClick(); //view
    }

    public interface RemindListener {  //data remind
        public void onRemindClick();
    }

    public interface CardLeftListener {
        public void onLeftTabClick();
    }

    public interface CardRightListener {
        public void onRightTabClick();
    }

    public void setFoundCardLeftListener(CardLeftListener l) {
        leftListener = l;
    }

    public void setFoundCardRightListener(CardRightListener l) {
        rightListener = l;
    }
}
