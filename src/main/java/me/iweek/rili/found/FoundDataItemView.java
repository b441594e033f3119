/*
 * Is one row of an info card. Once inflated, it looks up its lower area, add button and two tab
 * labels, and forwards each one's click to its own listener interface. The four setters store the
 * listeners, and the handlers read them at click time, so a listener set after inflation still
 * receives clicks. The interfaces mirror those of FoundDataCardView, except that the remind
 * callback also receives the clicked view.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.iweek.rili.R;

/**
 * 信息卡片子项
 */
public class FoundDataItemView extends RelativeLayout {
    RelativeLayout downLayout;
    TextView tabLeftView;
    TextView tabRightView;
    TextView addView;

    //listeners
    private CardLeftListener leftListener = null;
    private CardRightListener rightListener = null;
    private ItemListener itemListener = null;
    private RemindListener remindListener = null;


    public FoundDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects all four views in the inflated layout, because a click handler is attached to each
     * lookup result at once.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        downLayout = (RelativeLayout) findViewById(R.id.found_data_item_view_down);
        addView = (TextView) findViewById(R.id.found_data_item_add);
        tabLeftView = (TextView) findViewById(R.id.found_data_item_tab_left);
        tabRightView = (TextView) findViewById(R.id.found_data_item_tab_right);
        downLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick();
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the add button, the only view this handler is attached to, so the receiver
                // gets the exact button that was pressed.
                remindListener.onRemindClick(v);
            }
        });

        tabLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftListener.onLeftTabClick();
            }
        });

        tabRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightListener.onRightTabClick();
            }
        });
    }

    //******************listeners******************************//
    public interface CardLeftListener {
        public void onLeftTabClick();
    }

    public interface CardRightListener {
        public void onRightTabClick();
    }

    public interface ItemListener {
        public void onItemClick();
    }

    /**
     * Unlike the card-level remind interface, this one carries the clicked View.
     */
    public interface RemindListener {  //data remind
        public void onRemindClick(View v);
    }

    public void setFoundCardLeftListener(CardLeftListener l) {
        leftListener = l;
    }

    public void setFoundCardRightListener(CardRightListener l) {
        rightListener = l;
    }

    public void setFoundItemListener(ItemListener l) {
        itemListener = l;
    }

    public void setFoundRemindListener(RemindListener l) {
        remindListener = l;
    }


}
