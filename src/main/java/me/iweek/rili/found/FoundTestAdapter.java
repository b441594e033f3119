/*
 * Lists the caller's strings beneath a fixed tab row at position 0, so string i sits at row i + 1.
 * Tab clicks pass the label's current text to the listener. Each string row wraps its text as
 * {"title": text}, and both its tap and its remind label report that object. addItem inserts into
 * the caller's list itself and notifies the shifted row.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import me.iweek.rili.R;

/** The test page's list: the row of the two tabs, then a row for each string it is given. */
public class FoundTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemActionListener {
        void onRightTabClick(String content);

        void onLeftTabClick(String content);

        void onLoadFinished();

        void onItemClick(JSONObject data);

        void onRemindClick(JSONObject data);
    }

    private final Context context;
    /**
     * The caller's list, changed in place by addItem.
     */
    private final List<String> items;
    private OnItemActionListener listener;

    public FoundTestAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /** Adds text as the row at position (in the list of strings) and tells the listener. */
    public void addItem(String text, int position) {
        // Clamps to 0..size. Example: with 3 strings, position 10 becomes 3, an append.
        position = Math.max(0, Math.min(position, items.size()));
        items.add(position, text);
        // The +1 skips the tab row. Inserting at string 3 is row 4.
        notifyItemInserted(position + 1);
        if (listener != null) listener.onLoadFinished();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the tab row. Every other position is a string row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.found_list_tabs : R.layout.found_list_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            final TextView left = view.findViewById(R.id.found_tab_left);
            final TextView right = view.findViewById(R.id.found_tab_right);
            // Sends whatever text the layout's label holds, since this adapter sets none.
            left.setOnClickListener(v -> listener.onLeftTabClick(left.getText().toString()));
            right.setOnClickListener(v -> listener.onRightTabClick(right.getText().toString()));
            return;
        }
        // Shifted by one for the tab row.
        final String text = items.get(position - 1);
        ((TextView) view.findViewById(R.id.found_item_title)).setText(text);
        // Built at each bind. The handlers below share this one object.
        final JSONObject data = new JSONObject();
        try {
            data.put("title", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.found_item_remind).setOnClickListener(v -> listener.onRemindClick(data));
        view.setOnClickListener(v -> listener.onItemClick(data));
    }
}
