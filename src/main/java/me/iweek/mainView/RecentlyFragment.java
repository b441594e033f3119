/*
 * Lists the remind plug-in's upcoming entries in a ListView. reload queries the plug-in's database
 * from now to DAYS days ahead, for the plug-in's own feed only and at most LIMIT rows, into the
 * shared entries list, and then notifies the adapter. The plug-in is looked up as "remind" through
 * the host's PlugManager, so with no host, no manager or a stopped manager the list stays empty.
 * onResume reloads each time the page resumes, and a tap hands the entry to the host's
 * openEntryCard.
 */
package me.iweek.mainView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugManager;
import model.CalendarEvent;
import model.EntryList;

/**
 * The recent tab: the coming reminds and notes of the remind plug-in's feed (from now on, repeats
 * included, the nearest first); a tap opens the entry's card.
 */
public class RecentlyFragment extends PageFragment {
    /** How far ahead the tab looks, in days, and how many entries it lists at most. */
    static final int DAYS = 365;
    /**
     * Passed to queryEntries as its row cap.
     */
    static final int LIMIT = 100;

    private ListView listView;
    private TextView emptyView;
    /**
     * Filled by reload and read by the adapter and the click handler; reload clears it first, so
     * each call replaces the whole list.
     */
    private final EntryList entries = new EntryList();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.recently_item, parent, false);
            CalendarEvent entry = entries.get(position);
            // The row shows the entry's start date, not its end.
            DDate date = entry.getStartDate();
            ((TextView) view.findViewById(R.id.recentlyItemTitle)).setText(entry.title);
            String text = date.getDateText(true) + date.suffixString(true, parent.getContext());
            // Full-day entries show only the date and its suffix; timed entries append the start
            // time after a space.
            if (!entry.isFullDay) {
                text += " " + date.getTimeText(parent.getContext());
            }
            ((TextView) view.findViewById(R.id.recentlyItemDate)).setText(text);
            return view;
        }
    };

    @Override
    public int getPosition() {
        // Tab index 1, the same slot as the second page added by MainPagerAdapter.
        return 1;
    }

    @Override
    public int getIconResId(Context context) {
        return R.drawable.main_table_recently_icon;
    }

    @Override
    public int getTextResId() {
        return R.string.main_tab_recently;
    }

    @Override
    public int getViewId() {
        return R.id.mainTableViewRecently;
    }

    @Override
    public String getTabTag() {
        return "RecentlyFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recently_fragment, container, false);
        listView = root.findViewById(R.id.recentlyListView);
        emptyView = root.findViewById(R.id.recentlyEmptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainViewCallback mainView = getMainView();
                if (mainView != null) {
                    // Nothing opens without a host; the plug-in argument itself may be null.
                    mainView.openEntryCard(entries.get(position), null, getRemindPlugin(), false);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because MainPagerAdapter resumes only the current page, this runs each time the recent
        // tab becomes the shown page.
        reload();
    }

    private RemindPlugin getRemindPlugin() {
        MainViewCallback mainView = getMainView();
        PlugManager plugManager = mainView == null ? null : mainView.getPlugManager();
        // The cast relies on the plug registered as "remind" being a RemindPlugin.
        return plugManager == null ? null : (RemindPlugin) plugManager.getPlug("remind");
    }

    /** Reads the coming entries from the store again. */
    @Override
    public void reload() {
        entries.clear();
        RemindPlugin remindPlugin = getRemindPlugin();
        // A missing plug-in or a stopped manager leaves entries empty, so the empty view is shown.
        if (remindPlugin != null && remindPlugin.getManager().isRunning()) {
            DDate start = DDate.now();
            // Copied so that moving end does not move start.
            DDate end = start.copy();
            end.dateDayCompute(DAYS);
            java.util.ArrayList<Integer> feeds = new java.util.ArrayList<Integer>();
            // Only the plug-in's own feed id is queried, so other feeds' entries never appear.
            feeds.add(remindPlugin.getPlugId());
            entries.addAll(remindPlugin.getDatabase().queryEntries(start, end, LIMIT, feeds, null, true, null));
        }
        // reload can run before onCreateView, for example from a tab tap. The data is still
        // refreshed, but the views are updated only once they exist.
        if (listView != null) {
            adapter.notifyDataSetChanged();
            // emptyView is set in the same onCreateView as listView, so it is non-null here.
            emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
