/*
 * Runs the reminder timeline plugin. It saves and deletes reminder entries and their attachment
 * appends in the entry database, builds timeline views for a date range, and marks calendar days
 * that hold a reminder. Day marks come from querying this feed's entries for the range and
 * scanning it one day at a time. For the month view this runs on a background thread that posts
 * back to the main looper; for widgets it runs inline. onChange refreshes the
 * notification-permission and battery state, which createTimelineViews turns into prompt cards for
 * today. Loading needs a permanent or temporary token, and account work goes to a lazily created
 * UserAccount.
 */
package app.plugs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.birthday.ContactCache;
import app.entry.EntryDatabase;
import logging.AdLog;
import model.CalendarEvent;
import app.model.EntryAppend;
import model.EntryList;
import me.iweek.rili.util.PrefsHelper;
import app.timeline.ChangeEvent;
import app.timeline.TimelinePlugin;
import app.topcard.RemindTopCard;
import app.views.TouchListener;
import me.iweek.DDate.DDate;
import me.iweek.contacts.BirthdayRemindActivity;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.Launcher;
import me.iweek.rili.calendarSubView.calendarDayView;
import me.iweek.rili.calendarSubView.widgets.WidgetMonthView;
import me.iweek.rili.plugs.PlugUtils;
import me.iweek.rili.plugs.permissionsTimeLineView;
import me.iweek.rili.plugs.remind.remindAlarmService;
import me.iweek.rili.plugs.remind.remindTimelineView;
import widgets.BaseWidgetProvider;

public class RemindPlugin extends TimelinePlugin {
    /**
     * Receives day offsets from loadDayMarksAsync on the main thread; DayIndexListener has the
     * same shape but is called inline by markDaysSync.
     */
    interface DayIndexCallback {
        void onDayIndex(int index);
    }

    interface DayIndexListener {
        void onDayIndex(int index);
    }

    private UserAccount accountHelper;
    /**
     * Holds permissions still to request, or null when there are none; it is set only on API 33
     * and later and cleared when the prompt card is tapped.
     */
    private String[] pendingPermissions;
    /**
     * Created by the first loadData call that has a token; createTimelineViews reads its text only
     * when it is non-null.
     */
    private RemindTopCard topCard;
    /**
     * Set by checkPermissionsAndBattery and cleared only by the battery prompt card's click
     * handler.
     */
    boolean batteryOptimizationPending = false;

    public RemindPlugin() {
        super("remind");
        getFeed().open = true;
    }

    private void loadDayMarksAsync(final int year, final int month, final int startDay, final int count, final DayIndexCallback callback) {
        final DDate startDate = DDate.create(year, month, startDay, 0, 0, 0);
        final DDate endDate = startDate.copy();
        // endDate is advanced by count days and serves as the exclusive end of the scan.
        endDate.dateDayCompute(count);

        final ArrayList watchingIds = new ArrayList();
        // Only this plugin's own feed is queried.
        watchingIds.add(getFeed().dbId);

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // The worker thread packs start, end and the result list into one array in this
                // order.
                Object[] obj = (Object[]) msg.obj;
                DDate inStart = (DDate) obj[0];
                DDate inEnd = (DDate) obj[1];
                EntryList entryList = (EntryList) obj[2];

                long start = inStart.dateToTimestamp();
                long end = inEnd.dateToTimestamp();
                // Steps 86400 seconds at a time from start up to end, and checks whether any entry
                // starts within [timestamp, timestamp + 86400). For example, with start at
                // midnight on Jan 1, an entry at 10:00 on Jan 3 matches on the third step and
                // gives index 2. Each day rescans the whole list, so the work is days times
                // entries.
                for (long timestamp = start; timestamp < end; timestamp += 24 * 60 * 60) {
                    boolean found = false;
                    for (Object remindEntry : entryList) {
                        long entryTime = ((CalendarEvent) remindEntry).getStartDate().dateToTimestamp();
                        if (timestamp <= entryTime && timestamp + 24 * 60 * 60 > entryTime) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        // The index is the day offset from startDate, which callers use as a
                        // position in their day-view list.
                        int index = (int) ((timestamp - start) / (24 * 60 * 60));
                        callback.onDayIndex(index);
                    }
                }

            }
        };
        // The query runs off the main thread at background priority; only the handler above
        // touches its result.
        new Thread() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                EntryList entryList = manager.getDatabase().queryEntries(startDate, endDate, 0, watchingIds, null, false, null);
                Message msgObj = handler.obtainMessage();
                msgObj.obj = new Object[]{startDate,
                        endDate,
                        entryList};
                handler.sendMessage(msgObj);
            }
        }.start();
    }

    /**
     * Repeats the scan of loadDayMarksAsync, but the query and the listener calls run on the
     * calling thread, so every mark is applied before this returns.
     */
    private void markDaysSync(final int year, final int month, final int startDay, final int count, final DayIndexListener listener) {
        final DDate startDate = DDate.create(year, month, startDay, 0, 0, 0);
        final DDate endDate = startDate.copy();
        endDate.dateDayCompute(count);

        final ArrayList watchingIds = new ArrayList();
        watchingIds.add(getFeed().dbId);

        EntryList entryList = manager.getDatabase().queryEntries(startDate, endDate, 0, watchingIds, null, false, null);
        long start = startDate.dateToTimestamp();
        long end = endDate.dateToTimestamp();
        for (long timestamp = start; timestamp < end; timestamp += 24 * 60 * 60) {
            boolean found = false;
            for (Object remindEntry : entryList) {
                long entryTime = ((CalendarEvent) remindEntry).getStartDate().dateToTimestamp();
                if (timestamp <= entryTime && timestamp + 24 * 60 * 60 > entryTime) {
                    found = true;
                    break;
                }
            }
            if (found) {
                int index = (int) ((timestamp - start) / (24 * 60 * 60));
                listener.onDayIndex(index);
            }
        }
    };

    void checkPermissionsAndBattery() {
        Context context = getManager().getContext();
        // Below API 33 pendingPermissions is never assigned a list, so no notification card
        // appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            List<String> pending = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                pending.add(Manifest.permission.POST_NOTIFICATIONS);
            // A non-empty list becomes the array sent with the permission broadcast; an empty one
            // clears any earlier request.
            if (pending.size() > 0) {
                pendingPermissions = new String[pending.size()];
                pending.toArray(pendingPermissions);
            } else {
                pendingPermissions = null;
            }
        }

        // AdLog.debugMode always enters the battery check.
        if (AdLog.debugMode || PrefsHelper.getPrefs(context).getLong("BatteryOptimizationsRemind", 0) + 60 * 60 * 24 < DDate.now().dateToTimestamp()) {
            // Outside debug mode this is reached at most once a day: the stored time plus 86400
            // must be before now. With a stored 1000, the check runs again from 87401; with no
            // stored time it runs at once.
            SharedPreferences preferences = context.getSharedPreferences("requestIgnoreBatteryOptimizations", Context.MODE_PRIVATE);
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The flag is raised when the stored plugTimeline preference is true or the app is not
            // exempt from battery optimization; it is never lowered here.
            if (preferences.getBoolean("plugTimeline", false) || !pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                batteryOptimizationPending = true;
            }
        }
    }

    /**
     * Birthdays open the birthday screen with isHasDel set, and every other templet opens the
     * generic card screen. Both set FLAG_ACTIVITY_NEW_TASK, which startActivity needs when context
     * is not an Activity.
     */
    public static void openRemindCard(Context context, CalendarEvent remindEntry) {
        if ("birthday".equals(remindEntry.templet)) {
            Analytics.onEvent(context, "birthday", "open-card");
            Intent intent = new Intent(context, BirthdayRemindActivity.class);
            intent.putExtra("entry", remindEntry);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isHasDel", true);
            context.startActivity(intent);
        } else {
            Analytics.onEvent(context, "remind", "open-card");
            Intent intent = new Intent(context, CardNewActivity.class);
            intent.putExtra("entry", remindEntry);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Appends are marked removed and saved before the entry itself is deleted. For birthdays the
     * contact cache count for entry.entryDbId is also reset and saved.
     */
    public void deleteEntry(CalendarEvent entry) {
        ArrayList<EntryAppend> delSubscribe = manager.getDatabase().appends().findByEntry(entry);
        for (int i = 0; i < delSubscribe.size(); i++) {
            EntryAppend data = delSubscribe.get(i);
            data.markRemoved();
            manager.getDatabase().appends().save(data);
        }
        manager.getDatabase().removeEntry(entry);
        manager.refreshPlugin(this);
        if (entry.templet.equals("birthday")) {
            ContactCache.getInstance(manager.getContext()).resetCount(entry.entryDbId);
            ContactCache.getInstance(manager.getContext()).save();
        }
    }

    /** The attachments (found by path; null where none was stored) are marked removed, until the sync. */
    public void deleteAttachments(ArrayList<EntryAppend> appends) {
        for (EntryAppend data : appends) {
            if (data != null) {
                data.markRemoved();
                manager.getDatabase().appends().save(data);
            }
        }
    }

    /** The remind feed's id in the store, as the contacts screen names it (the same as getPlugId). */
    public int getCalendarId() {
        return getPlugId();
    }

    public String getToken() {
        return getFeed().getExtra("token");
    }

    public int getPendingCount() {
        return manager.getDatabase().countActiveEntries(getPlugId());
    }

    public int getSyncCount() {
        return manager.getDatabase().countNotSynced(getPlugId());
    }

    public String getTmpToken() {
        return getFeed().getExtra("tokenTmp");
    }


    /**
     * Prefers the account token, falls back to the temporary one, and returns an empty string when
     * neither is set.
     */
    public String getCurrentToken() {
        if (hasToken()) {
            return getToken();
        } else if (hasTmpToken()) {
            return getTmpToken();
        } else {
            return "";
        }
    }

    public String getUserType() {
        return getFeed().getExtra("userType");
    }

    /**
     * A token counts as present only when non-empty; saveToken and logout store empty strings
     * instead of removing the extras.
     */
    public boolean hasToken() {
        String token = getToken();
        return token.length() > 0;
    }

    public boolean hasTmpToken() {
        String tempToken = getTmpToken();
        return tempToken.length() > 0;
    }

    public void saveEntry(CalendarEvent entry, ArrayList<EntryAppend> addSubscribe, ArrayList<EntryAppend> delSubscribe) {
        entry.feedDbId = getFeed().dbId;
        int entryId = manager.getDatabase().markAndSaveEntry(entry);
        // A zero id means no row was saved, so no appends are written, yet the date notification
        // and alarm service below still run.
        if (entryId != 0) {
            entry.entryDbId = entryId;
            int i;
            if (addSubscribe != null) {
                for (i = 0; i < addSubscribe.size(); i++) {
                    EntryAppend data = addSubscribe.get(i);
                    // Each new append points to its entry both by database id and by entry key.
                    data.entryId = entry.entryDbId;
                    data.entryKey = entry.entryId;
                    manager.getDatabase().appends().insert(data);
                }
            }
            if (delSubscribe != null) {
                for (i = 0; i < delSubscribe.size(); i++) {
                    EntryAppend data = delSubscribe.get(i);
                    // Removed appends are saved exactly as passed, so the caller must already have
                    // set their removed mark.
                    manager.getDatabase().appends().save(data);
                }
            }
        }

        notifyDateChanged(entry.getStartDate());
        // the saved remind gets its alarm while the app runs
        Context context = manager.getContext();
        Launcher.startService(context, new Intent(context, remindAlarmService.class));
    }

    @Override
    public List createTimelineViews(List entryList, DDate startDate, DDate endDate) {
        List timelineViewList = new ArrayList();
        LayoutInflater inflater = LayoutInflater.from(getManager().getContext());
        for (Object obj : entryList) {
            CalendarEvent entry = (CalendarEvent) obj;
            // Entries of other feeds in the shared list are skipped.
            if (entry.feedDbId == getFeed().dbId) {
                remindTimelineView timelineView;
                // Ordinary reminders always get a view. Birthdays and notes use another layout and
                // appear only when they start on the range's first day.
                if (!entry.templet.equals("birthday") && !entry.templet.equals("note")) {
                    timelineView = (remindTimelineView) inflater.inflate(2131493232, null);
                    timelineView.bind(entry, this, PlugUtils.DisplayMode.calendarTimeLine);
                } else {
                    timelineView = (remindTimelineView) inflater.inflate(2131493231, null);
                    if (entry.getStartDate().onSameDay(startDate)) {
                        timelineView.bind(entry, this, PlugUtils.DisplayMode.calendarTimeLine);
                    } else {
                        continue;
                    }
                }
                timelineViewList.add(timelineView);
            }
        }
        if (startDate.onSameDay(DDate.now())) {
            if (pendingPermissions != null) {
                // Tapping sends the permission request broadcast, clears the pending list, records
                // the time under requestLocationLastTime and refreshes the plugin so the card goes
                // away.
                timelineViewList.add(permissionsTimeLineView.create(inflater, "开启通知权限才能发送提醒通知", (view) -> {
                    Intent intent = new Intent("me.iweek.rili.requestPermissions");
                    intent.putExtra("requestPermissions", pendingPermissions);
                    getManager().getContext().sendBroadcast(intent);
                    pendingPermissions = null;
                    PrefsHelper.edit(getManager().getContext()).putLong("requestLocationLastTime", DDate.now().dateToTimestamp()).apply();
                    getManager().refreshPlugin(this);
                    return false;
                }));
            }
            if (batteryOptimizationPending) {
                // Tapping stores the time that checkPermissionsAndBattery compares against, which
                // keeps the card away for a day. It then clears the flag, refreshes, and
                // broadcasts the request with plugTimeline, the same key the battery check reads.
                timelineViewList.add(permissionsTimeLineView.create(inflater, "请允许后台运行提醒才能准时提醒", (view) -> {
                    PrefsHelper.edit(getManager().getContext()).putLong("BatteryOptimizationsRemind", DDate.now().dateToTimestamp()).apply();
                    batteryOptimizationPending = false;
                    getManager().refreshPlugin(this);

                    Intent intent = new Intent("me.iweek.rili.requestBatteryOptimizations");
                    intent.putExtra("requestKey", "plugTimeline");
                    getManager().getContext().sendBroadcast(intent);
                    return false;
                }));
            }
            // The top card shows only after loadData created it and it has text.
            if (topCard != null && topCard.getText() != null) {
                TouchListener view = (TouchListener) inflater.inflate(2131493260, null);
                TextView textView = view.findViewById(2131297766);
                textView.setText(topCard.getText());
                timelineViewList.add(view);
            }
        }

        return timelineViewList;
    }

    @Override
    public String getTitle() {
        return "提醒";
    }

    @Override
    public void onChange(ChangeEvent event) {
        super.onChange(event);
        // Rechecked after every change so the next createTimelineViews call reflects the current
        // permission and battery state.
        checkPermissionsAndBattery();
    }

    @Override
    protected void loadData(EntryDatabase db, PlugUtils.PlugCallback callback) {
        // Without any token nothing loads, and callback is not invoked.
        if (!this.hasTmpToken() && !this.hasToken()) return;
        if (topCard == null) topCard = new RemindTopCard();
        this.topCard.load(db, this, callback);
    }

    @Override
    protected boolean canLoadData() {
        // Uses the same test as loadData: either token allows loading.
        boolean rst = this.hasTmpToken();
        if (!rst) rst = this.hasToken();
        return rst;
    }

    @Override
    public boolean hasSettings() {
        return false;
    }

    @Override
    public void markMonthDays(ArrayList<calendarDayView> dayViewArray, int year, int month) {
        // Day views are indexed from day 1, so index i marks dayViewArray.get(i); the marks arrive
        // later on the main thread.
        loadDayMarksAsync(year, month, 1, dayViewArray.size(), index -> {
            calendarDayView dayView = dayViewArray.get(index);
            View markDayView = LayoutInflater.from(dayView.getContext()).inflate(2131493214, null);
            dayView.addOverlayView(markDayView);
        });
    }

    @Override
    public void markWidgetDays(ArrayList<WidgetMonthView.DayCell> dayViewArray, int year, int month, int day, BaseWidgetProvider.Theme theme) {
        // Widget cells start at the given day, and every mark is added before this method returns.
        markDaysSync(year, month, day, dayViewArray.size(), index -> {
            RemoteViews markDayView = new RemoteViews(getManager().getContext().getPackageName(), 2131493214);
            WidgetMonthView.DayCell dayView = dayViewArray.get(index);
            dayView.addOverlayView(markDayView);
        });
    }

    public UserAccount getAccount() {
        if (accountHelper == null) {
            accountHelper = new UserAccount(this);
        }
        return accountHelper;
    }
}
