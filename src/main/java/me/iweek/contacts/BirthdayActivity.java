/*
 * Shows the remind plug's birthday entries as a list grouped by month. onCreate only creates the
 * plug manager, and onReady fetches the remind plug, loads the data and builds the views; onResume
 * repeats the load once that plug is set. loadBirthdays puts the entries into day groups kept in
 * ascending date order, then flattens them into sortedEntries, which the adapter reads by
 * position. Each row compares its month with its neighbours to decide month headers, dividers and
 * spacers. close releases the list, adapter and plug manager and navigates back.
 */
package me.iweek.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.iweek.DDate.DDate;
import me.iweek.apiList.iweekScriptActivity;
import model.CalendarEvent;
import model.EntryList;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.R;
import me.iweek.rili.app.AppState;
import me.iweek.rili.owner.HeadView;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import app.birthday.BirthdayUtils;
import app.plugs.RemindPlugin;

public class BirthdayActivity extends Activity implements PlugEvents.PlugEventListener {

    private ArrayList<CalendarEvent> allEntries = new ArrayList<>();
    private BirthdayAdapter adapter;
    private PlugManager plugManager = null;
    private RemindPlugin remindPlugin;
    private ListView listView;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are not built here. They are built in onReady, once the plug manager reports
        // its plugs.
        plugManager = new PlugManager(this, this);
    }

    @Override
    public void onReady() {
        // The plug must be fetched before loadBirthdays, which needs its id, and loading must come
        // before initViews so the new adapter sees the filled sortedEntries.
        remindPlugin = (RemindPlugin) plugManager.getPlug("remind");
        loadBirthdays();
        initViews();
    }

    /**
     * Inflates a fresh layout and adapter on every call and replaces the content view, so each
     * resume after onReady rebuilds the whole screen.
     */
    private void initViews() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_birthday, null);

        HeadView headView = layout.findViewById(R.id.birthday_title_layout);
        headView.setTitle("", getResources().getString(R.string.birthday_coming));
        headView.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onLeftClick() {
                close();
            }
            @Override
            public void onRightClick() {
                close();
            }
        });
        listView = layout.findViewById(R.id.birthday_listView);
        listView.setDividerHeight(0);
        loadingBar = layout.findViewById(R.id.birthday_loading_progressBar);
        setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        adapter = new BirthdayAdapter();
        // Data is already loaded synchronously at this point, so the progress bar is hidden
        // straight away.
        loadingBar.setVisibility(View.GONE);
        listView.setAdapter(adapter);
    }

    public void onNewFuncOnClickRefreshView(View view) {

    }

    @Override
    public void onPlugToggle(CardItem card, boolean open) {

    }

    @Override
    public void onPlugEvent(CardItem card,
                  PlugEvents.PlugEvent plugEvent) {

    }

    @Override
    public void onDateChanged(DDate date) {

    }

    /**
     * The null checks let close run more than once, as when the back key and then onDestroy both
     * call it.
     */
    public void close() {
        if (listView != null) {
            listView.destroyDrawingCache();
            listView = null;
        }
        adapter = null;
        if (plugManager != null) {
            plugManager.release();
            plugManager = null;
        }
        MainViewHelper.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        // The key still goes to the default handling after close.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Backed by sortedEntries by position; getItem returns null and getItemId returns 0.
     */
    private class BirthdayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sortedEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(BirthdayActivity.this)
                        .inflate(R.layout.birthday_come_item_view, null);

            // Final so the row click listener can pass this entry on.
            final
            CalendarEvent entry = sortedEntries.get(position);
            LayoutInflater inflater = LayoutInflater.from(BirthdayActivity.this);
            String name = entry.title;
            String birthday = "";
            String age = "";
            String diffDay = "";
            DDate birthdate = entry.getStartDate();
            entry.getStartDate().format("MM");

            // The returned row is this newly inflated view with the parent's layout params, not
            // convertView.
            convertView = inflater.inflate(R.layout.birthday_come_item_view, parent,
                    false);
            RelativeLayout recentItemView = convertView
                    .findViewById(R.id.birthdayRecentItemViewContentLayout);
            RelativeLayout recentItemViewContainer = convertView
                    .findViewById(R.id.birthdayRecentItemView);
            // 底部细线
            View dividerLineView = convertView
                    .findViewById(R.id.birthday_come_divide);
            // 月份图片Box
            View monthBackgroundImageView = convertView
                    .findViewById(R.id.birthdayComeLine);
            // 月份文字Box
            View monthImageView = convertView
                    .findViewById(R.id.birthdayComeTabLine);
            View topView = convertView.findViewById(R.id.birthdayComeTopSpace);
            View bottomView = convertView
                    .findViewById(R.id.birthdayComeBottomSpace);
            // 月份文字
            TextView monthTextView = convertView
                    .findViewById(R.id.birthdayItemViewTag);
            // 名字
            TextView nameView = convertView
                    .findViewById(R.id.birthdayRecentItemViewName);
            // 生日
            TextView birthdayView = convertView
                    .findViewById(R.id.birthdayRecentItemViewBirthDate);
            // 年龄
            TextView ageView = convertView
                    .findViewById(R.id.birthdayRecentItemViewBirthAge);
            // 时间
            TextView diffDayView = convertView
                    .findViewById(R.id.birthdayRecentItemViewBirthDistance);
            Button iweekButton = convertView
                    .findViewById(R.id.birthdayRecentItemViewButton);

            // Compact mode shows the date text with its suffix, hides age and leaves the days
            // count empty; otherwise the date reads as month, 月, day, 号 plus suffix, e.g. 03月05号,
            // with the days count from BirthdayUtils.
            if (AppState.isCompactMode(getBaseContext())) {
                birthday = birthdate.getDateText(false)
                        + birthdate.suffixString(true, getApplicationContext());
                age = entry.getAge();
                ageView.setVisibility(View.GONE);
                diffDay = "";
            } else {
                birthday = birthdate.format("MM") + "月"
                        + birthdate.format("dd") + "号"
                        + birthdate.suffixString(true, getApplicationContext());
                age = entry.getAge();
                diffDay = BirthdayUtils.describeDaysUntil(birthdate);
            }

            nameView.setText(name);
            birthdayView.setText(birthday);
            ageView.setText(age);
            diffDayView.setText(diffDay);

            // The action button is kept only for entries that BirthdayUtils counts as in the
            // current month; other rows hide it.
            if (BirthdayUtils.isInCurrentMonth(entry)) {
                iweekButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        iweekScriptActivity.open(BirthdayActivity.this,
                                "inner", "http://www.baidu.com", null, null,
                                plugManager, null);
                    }
                });
            } else {
                iweekButton.setVisibility(View.GONE);
            }

            // A month header shows on the first row and on any row whose month differs from the
            // previous row; with months 03, 03, 04 the headers fall on rows 0 and 2.
            if (position == 0) {
                monthTextView.setVisibility(View.VISIBLE);
                monthTextView.setSelected(true);
                monthTextView.setText(formatMonth(sortedEntries.get(0)) + "月");
                monthBackgroundImageView.setVisibility(View.GONE);
                topView.setVisibility(View.VISIBLE);
            } else {
                if (!formatMonth(sortedEntries.get(position)).equals(
                        formatMonth(sortedEntries.get(position - 1)))) {
                    monthTextView.setVisibility(View.VISIBLE);
                    monthTextView.setText(formatMonth(sortedEntries
                            .get(position)) + "月");
                    monthTextView.setSelected(true);
                    monthBackgroundImageView.setVisibility(View.GONE);
                    monthImageView.setVisibility(View.VISIBLE);
                } else {
                    monthTextView.setVisibility(View.GONE);
                }
            }

            // The last row of each month run (the final row, or one whose next row has another
            // month) gets the divider and blue background; with 03, 03, 04 that is rows 1 and 2.
            if (position == sortedEntries.size() - 1) {
                dividerLineView.setVisibility(View.VISIBLE);
                recentItemViewContainer
                        .setBackgroundResource(R.drawable.birthday_blue_bg);
            } else {
                if (!formatMonth(sortedEntries.get(position)).equals(
                        formatMonth(sortedEntries.get(position + 1)))) {
                    dividerLineView.setVisibility(View.VISIBLE);
                    recentItemViewContainer
                            .setBackgroundResource(R.drawable.birthday_blue_bg);
                }
            }

            // Only the final row shows the bottom spacer, as only row 0 shows the top one.
            if (position == sortedEntries.size() - 1) {
                bottomView.setVisibility(View.VISIBLE);
            }

            // Tapping a row opens BirthdayRemindActivity with this entry under the extra "entry".
            recentItemViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BirthdayActivity.this,
                            BirthdayRemindActivity.class);
                    intent.putExtra("entry", entry);
                    MainViewHelper.openActivity(BirthdayActivity.this,
                            intent);
                }
            });
            return convertView;
        }
    }

    /**
     * One group per distinct year-month-day, kept in ascending date order; sortedEntries is their
     * flattened list, which the adapter reads.
     */
    private ArrayList<DateGroup> groups = new ArrayList<DateGroup>();
    private ArrayList<CalendarEvent> sortedEntries = new ArrayList<CalendarEvent>();

    /**
     * Groups are cleared first so repeat calls from onResume do not add entries twice.
     */
    private void loadBirthdays() {
        groups.clear();
        // 读取生日数据
        // groups排序
        for (CalendarEvent calendarEntry : plugManager.getDatabase().queryRemindRepeatEntries(remindPlugin.getPlugId(),
                "birthday")) {
            addToGroup(calendarEntry);
        }
        // sortedEntries is replaced by a new list rather than filled in place.
        sortedEntries = flattenGroups(groups);
    }

    /**
     * Concatenates entries group by group in the groups' order, skipping null or empty groups;
     * null or empty input yields an empty list, never null.
     */
    private ArrayList<CalendarEvent> flattenGroups(
            ArrayList<DateGroup> groups) {
        ArrayList<CalendarEvent> list = new ArrayList<CalendarEvent>();
        if (groups == null || groups.size() <= 0) {
            return list;
        }

        for (int i = 0; i < groups.size(); i++) {
            DateGroup group = groups.get(i);
            if (group == null || group.entries.size() <= 0) {
                continue;
            }
            for (int j = 0; j < group.entries.size(); j++) {
                list.add(group.entries.get(j));
            }
        }
        return list;
    }

    /**
     * Entries with the same start day share one group; an entry already present by hasEntry is not
     * added again and then no re-sort happens.
     */
    private void addToGroup(CalendarEvent calendarEntry) {
        DDate date = calendarEntry.getStartDate();
        DateGroup group = findGroup(date);

        if (group == null) {
            group = new DateGroup(date);
            groups.add(group);
        }

        if (!group.entries.hasEntry(calendarEntry)) {
            group.entries.add(calendarEntry);
            // 根据日期排序
            Collections.sort(groups, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareDates((DateGroup) lhs, (DateGroup) rhs);
                }

                public int compareDates(DateGroup lhs,
                                        DateGroup rhs) {
                    // Packs the date as year*10000+month*100+day, e.g. 2020-03-05 gives 20200305,
                    // so subtracting keys orders groups by full date, year included.
                    int lhsmd = lhs.date.year * 10000
                            + lhs.date.month * 100 + lhs.date.day;
                    int rhsmd = rhs.date.year * 10000
                            + rhs.date.month * 100 + rhs.date.day;
                    return lhsmd - rhsmd;
                }
            });
        }
    }

    /**
     * Returns only the two-digit month, so neighbours from different years with the same month,
     * e.g. 2020-03 and 2024-03, count as one month run.
     */
    static public String formatMonth(CalendarEvent calendarEntry) {
        String month = "";
        DDate date = calendarEntry.getStartDate();
        month = date.format("MM");
        return month;
    }

    /**
     * Linear scan matching year, month and day only, so entries at different times of one day land
     * in the same group.
     */
    private DateGroup findGroup(DDate date) {
        for (DateGroup g : groups) {
            if (g.date.year == date.year && g.date.month == date.month && g.date.day == date.day) {
                return g;
            }
        }
        return null;
    }

    public class DateGroup {
        DDate date = new DDate();
        EntryList entries = new EntryList();

        /**
         * The time fields are zeroed so the group's date stands for a whole day.
         */
        public DateGroup(DDate date) {
            this.date = date.copy();
            this.date.second = 0;
            this.date.minute = 0;
            this.date.hour = 0;
        }

        @Override
        public String toString() {
            // For example a group for 2024-3-5 holding two entries prints as 2024-3-5(2).
            return String.format("%d-%d-%d(%d)", date.year, date.month,
                    date.day, entries.size());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // remindPlugin is set only in onReady, so a resume before the plugs are ready does
        // not load.
        if (remindPlugin != null) {
            loadBirthdays();
            // Rebuilding on resume reloads from the database, so the list reflects any entries
            // changed while another screen was open.
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // close also runs MainViewHelper.goBack here, and its null checks skip parts already
        // released by an earlier close.
        close();
    }

}
