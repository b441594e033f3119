/*
 * Builds the owner tab's menu from a JSON setting read through ApiConfig. reload parses the
 * setting and inflates one group view per JSON object, each with an optional title and a grid
 * backed by its own MenuAdapter over that group's items. A tap calls openItem, which stores the
 * dot's refresh number in prefs and opens the item, then redraws the grid so hasRedDot hides the
 * dot. reload does nothing until onCreateView has set container.
 */
package me.iweek.mainView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.apis.ApiConfig;
import me.iweek.apiList.iweekScriptActivity;
import me.iweek.rili.R;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.staticView.urlImageView;
import me.iweek.rili.util.PrefsHelper;

/**
 * The owner tab: the menu of the server setting "ToolboxMenu", a list of groups
 * {title, list: [{title, icon, href, type, redDot: {name, refresh}}]}. An item shows its red dot
 * while the number stored under redDot.name differs from redDot.refresh (the same setting that
 * MainActivity.refreshRedDots reads for the tab's dot); opening the item stores refresh and opens
 * what the item names (iweekScriptActivity.open with its type and href).
 */
public class OwnerFragment extends PageFragment {
    /**
     * Set in onCreateView; while it is null, reload returns at once.
     */
    private LinearLayout container;

    @Override
    public int getPosition() {
        // Child index 3 of MainTableView, the same slot as the fourth page added by
        // MainPagerAdapter.
        return 3;
    }

    @Override
    public int getIconResId(Context context) {
        return R.drawable.main_table_owner_icon;
    }

    @Override
    public int getTextResId() {
        return R.string.main_tab_owner;
    }

    @Override
    public int getViewId() {
        return R.id.mainTableViewOwner;
    }

    @Override
    public String getTabTag() {
        return "OwnerFragment";
    }

    @Override
    public boolean isIconNew(Context context) {
        // False until the "ownIconIsNew" pref is written.
        return PrefsHelper.getPrefs(context).getBoolean("ownIconIsNew", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.owner_fragment, parent, false);
        container = root.findViewById(R.id.ownerMenuContainer);
        // Fills the menu as soon as the view exists, so the tab is not blank on first show.
        reload();
        return root;
    }

    /** Builds the menu again from the current setting. */
    @Override
    public void reload() {
        if (container == null) {
            return;
        }
        // Clearing first lets a repeated reload replace the groups instead of appending
        // duplicates.
        container.removeAllViews();
        JSONArray groups;
        try {
            groups = new JSONArray(ApiConfig.getString("ToolboxMenu"));
        } catch (JSONException e) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            // Non-object entries are skipped here and in each group's list below, so positions in
            // items line up with the grid's cells.
            if (group == null) {
                continue;
            }
            final ArrayList<JSONObject> items = new ArrayList<JSONObject>();
            JSONArray list = group.optJSONArray("list");
            // A group without a "list" array gets an empty grid but is still added.
            for (int k = 0; list != null && k < list.length(); k++) {
                if (list.optJSONObject(k) != null) {
                    items.add(list.optJSONObject(k));
                }
            }
            View groupView = inflater.inflate(R.layout.owner_menu_group, container, false);
            TextView title = groupView.findViewById(R.id.ownerMenuGroupTitle);
            title.setText(group.optString("title"));
            // optString returns "" for a missing key, so an absent or empty title hides the
            // header.
            title.setVisibility(group.optString("title").isEmpty() ? View.GONE : View.VISIBLE);
            OwnGridView grid = groupView.findViewById(R.id.ownerMenuGroupGrid);
            final MenuAdapter adapter = new MenuAdapter(items);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                    // items is the same list the adapter holds, so the tapped position maps
                    // straight to its item.
                    openItem(items.get(position));
                    // Rebinds the cells so the tapped item's dot reads the value openItem just
                    // stored.
                    adapter.notifyDataSetChanged();
                }
            });
            container.addView(groupView);
        }
    }

    static boolean hasRedDot(Context context, JSONObject item) {
        JSONObject redDot = item.optJSONObject("redDot");
        if (redDot == null) {
            return false;
        }
        int refresh = redDot.optInt("refresh");
        int value = PrefsHelper.getPrefs(context).getInt(redDot.optString("name"), 0);
        // A missing or zero refresh never shows a dot. Otherwise the dot shows until the stored
        // value equals refresh: with refresh 3 and nothing stored (0) it shows, after openItem
        // stores 3 it hides, and a new setting with refresh 4 shows it again.
        return refresh != 0 && value != refresh;
    }

    void openItem(JSONObject item) {
        JSONObject redDot = item.optJSONObject("redDot");
        // Without a name there is no key to store under, so the dot state is left unchanged.
        if (redDot != null && !redDot.optString("name").isEmpty()) {
            PrefsHelper.edit(getContext()).putInt(redDot.optString("name"), redDot.optInt("refresh")).apply();
        }
        MainViewCallback mainView = getMainView();
        // Outside a MainViewCallback host, both the host and its plug manager are passed as null.
        iweekScriptActivity.open(getContext(), item.optString("type"), item.optString("href"), null, mainView,
                mainView == null ? null : mainView.getPlugManager(), null);
    }

    private class MenuAdapter extends BaseAdapter {
        private final ArrayList<JSONObject> items;

        MenuAdapter(ArrayList<JSONObject> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_menu_item, parent, false);
            JSONObject item = items.get(position);
            ((TextView) view.findViewById(R.id.ownerMenuItemTitle)).setText(item.optString("title"));
            String icon = item.optString("icon");
            if (!icon.isEmpty()) {
                ((urlImageView) view.findViewById(R.id.ownerMenuItemIcon)).loadImage(icon);
            }
            // Computed on every bind, so the notifyDataSetChanged after a tap picks up the newly
            // stored value.
            view.findViewById(R.id.ownerMenuItemRedDot).setVisibility(hasRedDot(parent.getContext(), item) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
