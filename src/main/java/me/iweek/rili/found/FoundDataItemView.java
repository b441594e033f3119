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
                itemListener.onClick7();
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remindListener.onClick8(v);
            }
        });

        tabLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftListener.onClick6();
            }
        });

        tabRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightListener.onClick9();
            }
        });
    }

    //******************listeners******************************//
    public interface CardLeftListener {
        public void onClick6();
    }

    public interface CardRightListener {
        public void onClick9();
    }

    public interface ItemListener {
        public void onClick7();
    }

    public interface RemindListener {  //data remind
        public void onClick8(View v);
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
