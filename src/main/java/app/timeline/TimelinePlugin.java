package app.timeline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.apis.ApiConfig;
import app.entry.EntryDatabase;
import app.entry.FeedSync;
import app.http.HttpUtil;
import me.iweek.DDate.DDate;
import me.iweek.rili.calendarSubView.calendarDayView;
import me.iweek.rili.calendarSubView.widgets.WidgetMonthView;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugUtils;
import model.EntryList;
import widgets.BaseWidgetProvider;

/**
 * A plug-in whose entries (rows of its feed in table feedEntry) show on the day timeline and mark
 * the days of the month views. Its feed is kept in step with the server by startSync.
 */
public abstract class TimelinePlugin extends CardItem {
    private boolean syncing = false;
    /** A sync was asked for while one ran: it runs again once that one has been answered. */
    private boolean syncAgain = false;

    protected TimelinePlugin(String name) {
        super(name);
    }

    /** The views of this plug-in's entries among entryList for the days startDate..endDate. */
    public List createTimelineViews(List entryList, DDate startDate, DDate endDate) {
        return new ArrayList();
    }

    public String getTitle() {
        return getName();
    }

    /** PlugManager asks the plug-in to re-check its state (see ChangeEvent). */
    public void onChange(ChangeEvent event) {
    }

    public boolean hasSettings() {
        return true;
    }

    /** Adds day marks to the cells of a month view (cell 0 is day 1 of month). */
    public void markMonthDays(ArrayList<calendarDayView> dayViewArray, int year, int month) {
    }

    /** Adds day marks to the cells of a widget's month, cell 0 being year-month-day. */
    public void markWidgetDays(ArrayList<WidgetMonthView.DayCell> dayViewArray, int year, int month, int day, BaseWidgetProvider.Theme theme) {
    }

    /** An entry on date was saved or removed: the host refreshes this plug-in and the screen. */
    protected void notifyDateChanged(DDate date) {
        if (manager != null) {
            manager.dateChanged(this, date);
        }
    }

    /**
     * Sends the feed's entries not yet synced (new, changed, deleted) to the server with the
     * feed's syncMark, and stores what the server answers: the entries changed and removed since
     * that mark, and the new mark (see FeedSync for the shapes). Sent entries are marked synced,
     * sent deletions removed. A sync asked for while one runs follows it; when the server does not
     * answer, nothing changes.
     */
    public void startSync() {
        if (manager == null) return;
        if (syncing) {
            syncAgain = true;
            return;
        }
        final EntryDatabase db = manager.getDatabase();
        final int feedDbId = getPlugId();
        final EntryList sent = FeedSync.findUnsynced(db, feedDbId);
        JSONObject request = PlugUtils.buildRequest(manager.getContext(), "feedSync", FeedSync.buildUpload(getName(), getFeed().getMark(), sent));
        syncing = true;
        HttpUtil.postJson(ApiConfig.getString("main"), request, new HttpUtil.ResponseCallback() {
            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                super.onError(e, response);
                syncing = false;
                syncAgain = false;
            }

            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                syncing = false;
                JSONObject result = response.getContent().toJSONObject();
                if (result == null || !manager.isRunning()) return;
                FeedSync sync = new FeedSync(result, feedDbId);
                FeedSync.markSynced(db, sent);
                boolean changed = sync.saveTo(db, feedDbId);
                getFeed().setMark(sync.syncMark);
                if (sync.requestCycle > 0) {
                    getFeed().setUpdateCycleTime(sync.requestCycle);
                }
                getFeed().update(db);
                if (changed || sent.size() > 0) {
                    manager.refreshPlugin(TimelinePlugin.this);
                }
                if (syncAgain) {
                    syncAgain = false;
                    startSync();
                }
            }
        });
    }
}
