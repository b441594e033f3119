/*
 * Drives a tab bar whose item views already exist in the layout. setItems binds each
 * PageFragment's icon, label and new-badge to the child view with its view id, then selects the
 * first tab. Taps come back to onClick, which compares the view with selectedView to tell a new
 * selection from a repeated tap and reports either one to the TableViewAdapter. resetSelection
 * marks a tab like selectItem but also clears selectedView. The adapter must be set before
 * setItems runs or any tab is tapped, since it is used without a null check.
 */
package me.iweek.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.app.AppState;
import me.iweek.rili.util.PrefsHelper;

public class MainTableView extends LinearLayout implements View.OnClickListener {

    public interface TableViewAdapter {
        public void onItemSelected(int position, String tag);

        public void onItemReselected(int position, String tag);
    }


    /**
     * Holds data copied from one PageFragment. An instance is stored as the tag of its item view
     * so that onClick can read it back.
     */
    public static class TableItem {
        private int viewId;
        private int iconResId;
        private int textResId;
        private int position;
        private boolean showNewIcon;
        private String tag;

        public TableItem(int position, int iconResId, int textResId, boolean showNewIcon, int viewId, String tag) {
            this.viewId = viewId;
            this.iconResId = iconResId;
            this.showNewIcon = showNewIcon;
            this.textResId = textResId;
            this.position = position;
            this.tag = tag;
        }
    }

    private TableViewAdapter tableViewAdapter = null;

    public MainTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTableViewAdapter(TableViewAdapter tableViewAdapter) {
        this.tableViewAdapter = tableViewAdapter;
    }

    public void setItems(List<PageFragment> items) {
        // The found tab is hidden before the empty check, so this happens even when no items are
        // given.
        if(!AppState.isFoundTabEnabled(getContext())){
            findViewById(R.id.mainTableViewFound).setVisibility(GONE);
        }
        if (items == null || items.size() <= 0) {
            return;
        }

        TableItem firstTableItem = null;
        for (int i = 0; i < items.size(); i++) {
            PageFragment f = items.get(i);

            TableItem item = new TableItem(f.getPosition(),
                    f.getIconResId(getContext()),
                    f.getTextResId(),
                    f.isIconNew(getContext()),
                    f.getViewId(),
                    f.getTabTag());

            addItemView(item);
            // Only the first item is selected at setup. Clicking its view also records it in
            // selectedView, so a later tap on it is reported as a reselection.
            if (i == 0) {
                firstTableItem = item;
                tableViewAdapter.onItemSelected(0, firstTableItem.tag);
                onClick(getChildAt(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view this listener is registered on got a TableItem tag in addItemView.
        TableItem item = (TableItem) v.getTag();

        if (selectedView != v) {
            selectedView = v;
            MainTableView.this.selectItem(item.position, item.tag);
        } else {
            tableViewAdapter.onItemReselected(item.position, item.tag);
        }

        // The new badge is cleared on the first tap: the preference for that tab is set to false
        // and the badge view is hidden. Tabs without a badge stop here.
        if (!item.showNewIcon) {
            return;
        }
        if ("FoundFragment".equals(item.tag)) {
            PrefsHelper.edit(getContext()).putBoolean("foundIconIsNew", false).apply();
        }
        if ("OwnerFragment".equals(item.tag)) {
            PrefsHelper.edit(getContext()).putBoolean("ownIconIsNew", false).apply();
        }
        MainTableItemView itemView = this.findViewById(item.viewId);
        itemView.findViewById(R.id.mainTableItemViewNewIcon).setVisibility(View.GONE);

    }

    /**
     * Selection goes by child index, so an item's position must match its view's order among this
     * layout's children. For example, index 2 selects the third child and deselects every other
     * child.
     */
    public void selectItem(int index, String tag) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (i == index) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
        tableViewAdapter.onItemSelected(index, tag);
    }

    public void resetSelection(int index, String tag) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (i == index) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
        tableViewAdapter.onItemSelected(index, tag);
        // Clearing selectedView after selecting means the next tap on any tab, even the one just
        // selected, goes through selectItem instead of onItemReselected.
        selectedView = null;

    }

    private View selectedView;

    /**
     * The item view is not inflated here. It must already exist in this layout under item.viewId,
     * or the lookup result is null.
     */
    private void addItemView(TableItem item) {
        MainTableItemView itemView = this.findViewById(item.viewId);
        itemView.setTag(item);
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.mainTableItemViewIcon).setBackgroundResource(item.iconResId);
        // The label takes the year colour list when DDate.now().useYearStyle() is true, and the
        // plain one otherwise.
        if (DDate.now().useYearStyle()) {
            ((TextView) itemView.findViewById(R.id.mainTableItemViewText)).setTextColor(getResources().getColorStateList(R.color.calendar_table_view_item_text_year));
        } else {
            ((TextView) itemView.findViewById(R.id.mainTableItemViewText)).setTextColor(getResources().getColorStateList(R.color.calendar_table_view_item_text));
        }
        ((TextView) itemView.findViewById(R.id.mainTableItemViewText)).setText(getContext().getResources().getString(item.textResId));
        itemView.findViewById(R.id.mainTableItemViewNewIcon).setVisibility(item.showNewIcon ? View.VISIBLE : View.GONE);
    }
}
