package me.iweek.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import me.iweek.rili.R;

/**
 * One tab of MainTableView: an icon (mainTableItemViewIcon), a text (mainTableItemViewText) and
 * the "new" dot (mainTableItemViewNewIcon). MainTableView binds them from the tab's PageFragment.
 */
public class MainTableItemView extends RelativeLayout {

    public MainTableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_table_item_view, this, true);
    }

    @Override
    public void setSelected(boolean selected) {
        // The icon and text take the tab's state through their selectors.
        super.setSelected(selected);
        findViewById(R.id.mainTableItemViewIcon).setSelected(selected);
        findViewById(R.id.mainTableItemViewText).setSelected(selected);
    }
}
