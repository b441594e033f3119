/*
 * Lays out a found list as one flat row sequence: a header at position 0, a tab row at 1 when
 * either tab label is non-empty, then one row per item, then the footer last. setItems and
 * addItems replace or extend the items and call the listener's onLoadFinished, so the listener
 * must be set before either is used. remindMap, keyed by found id, decides at bind time whether a
 * row shows as added. The row's remind label and its tap are routed to the listener, and a tap
 * also opens DetailActivity.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.HashMap;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.staticView.urlImageView;
import model.CalendarEvent;

/**
 * The rows of a found list: the header space, the row of the two sort tabs (with the chosen day),
 * the items and the footer. An item's tap opens its detail; its remind label adds the item
 * (onRemindClick) or, once added, removes it (onRemoveRemindClick with the item's found id).
 */
public class FoundItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemActionListener {
        void onRightTabClick(String text);

        void onLeftTabClick(String text);

        void onItemClick(JSONObject data);

        void onRemindClick(FoundData data, TextView view);

        void onRemoveRemindClick(int foundId);

        void onLoadFinished();
    }

    /**
     * HEADER and FOOTER rows reuse the single header and footer views given to the adapter. TABS
     * and ITEM rows are inflated.
     */
    private static final int HEADER = 0, TABS = 1, ITEM = 2, FOOTER = 3;

    private final Context context;
    private final String tabLeft;
    private final String tabRight;
    private final RelativeLayout footer;
    private View header;
    private OnItemActionListener listener;
    /**
     * Starts empty, so before any data the count is 2, or 3 with tabs.
     */
    private FoundItemList items = new FoundItemList();
    private HashMap<Integer, CalendarEvent> remindMap = new HashMap<>();
    private DDate date;
    /**
     * Set by the tab clicks and read only when the tab row is bound.
     */
    private boolean rightSelected = false;

    public FoundItemAdapter(Context context, String cardId, String startId, String tabLeft, String tabRight, RelativeLayout footer) {
        this.context = context;
        this.tabLeft = tabLeft;
        this.tabRight = tabRight;
        this.footer = footer;
        // An empty startId leaves date null, and the tab row then shows an empty day.
        this.date = startId.isEmpty() ? null : DDate.dateParserAtom(startId);
    }

    public void setHeaderView(View header) {
        this.header = header;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setItems(FoundItemList items, HashMap<Integer, CalendarEvent> remindMap) {
        this.items = items;
        setRemindMap(remindMap);
        notifyDataSetChanged();
        // Called without a null check, so setOnItemActionListener must come first.
        listener.onLoadFinished();
    }

    public void addItems(FoundItemList more) {
        // Appends in place, so the list passed to setItems grows as well.
        items.addAll(more);
        notifyDataSetChanged();
        listener.onLoadFinished();
    }

    public void setRemindMap(HashMap<Integer, CalendarEvent> remindMap) {
        // A null map becomes an empty one, so containsKey in onBindViewHolder never meets null.
        this.remindMap = remindMap != null ? remindMap : new HashMap<Integer, CalendarEvent>();
    }

    public void setDate(DDate date) {
        this.date = date;
    }

    private boolean hasTabs() {
        return !tabLeft.isEmpty() || !tabRight.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER;
        if (hasTabs() && position == 1) return TABS;
        // Example with tabs and 5 items: the count is 8, positions 2 to 6 are items and 7 is the
        // footer.
        return position == getItemCount() - 1 ? FOOTER : ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row each for the header and the footer, plus one for the tab row when it
        // shows.
        return items.size() + (hasTabs() ? 3 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER) {
            view = header;
        } else if (viewType == FOOTER) {
            view = footer;
        } else {
            view = LayoutInflater.from(context).inflate(viewType == TABS ? R.layout.found_list_tabs : R.layout.found_list_item, parent, false);
        }
        // A view can have only one parent. The reused header or footer is detached from its old
        // one before a new holder takes it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TABS) {
            final TextView left = view.findViewById(R.id.found_tab_left);
            final TextView right = view.findViewById(R.id.found_tab_right);
            TextView day = view.findViewById(R.id.found_tab_date);
            left.setText(tabLeft);
            right.setText(tabRight);
            left.setSelected(!rightSelected);
            right.setSelected(rightSelected);
            day.setText(date != null ? date.format("MM月dd日") : "");
            left.setOnClickListener(v -> {
                rightSelected = false;
                listener.onLeftTabClick(tabLeft);
            });
            right.setOnClickListener(v -> {
                rightSelected = true;
                listener.onRightTabClick(tabRight);
            });
        } else if (type == ITEM) {
            // Skips the header, and the tab row when present. Example with tabs: position 2 maps
            // to item 0.
            final FoundData data = items.get(position - (hasTabs() ? 2 : 1));
            // Captured by the click handlers, so a later remindMap change only shows after the row
            // is bound again.
            final boolean added = remindMap.containsKey(data.getId());
            ((TextView) view.findViewById(R.id.found_item_title)).setText(data.getTitle());
            ((TextView) view.findViewById(R.id.found_item_summary)).setText(data.getSummary());
            ((urlImageView) view.findViewById(R.id.found_item_image)).loadImage(data.getImage());
            final TextView remind = view.findViewById(R.id.found_item_remind);
            remind.setSelected(added);
            remind.setText(added ? "已添加" : "添加到日历");
            remind.setOnClickListener(v -> {
                if (added) {
                    listener.onRemoveRemindClick(data.getId());
                } else {
                    listener.onRemindClick(data, remind);
                }
            });
            view.setOnClickListener(v -> {
                listener.onItemClick(data.getJson());
                Intent intent = new Intent(context, DetailActivity.class);
                // FoundData is Serializable, so the whole item travels in the Intent.
                intent.putExtra("foundEntry", data);
                intent.putExtra("isAdd", added);
                context.startActivity(intent);
            });
        }
    }
}
