package me.iweek.rili.plugs;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.entry.EntryDatabase;
import app.entry.FeedRecord;
import me.iweek.DDate.DDate;

/**
 * Base of every plug-in. A plug-in has a name, which is also the feedId of its row in table
 * feedList (its FeedRecord: open flag, extras, update times), and a host, the PlugManager that
 * registered it. PlugManager loads the feed, then calls loadData when the plug-in may load.
 */
public abstract class CardItem {

    /** How the host treats the plug-in. */
    public class Config {
        /** Reload on the request cycle (remote plug-ins load only with it). */
        public boolean autoUpdate = false;
        /** The feed the plug-in's entries belong to (feedDbId), set when the feed is loaded. */
        public int typeId = 0;
        private PlugUtils.DisplayMode displayOption = PlugUtils.DisplayMode.calendarTimeLine;

        public PlugUtils.DisplayMode getDisplayOption() {
            return displayOption;
        }

        /** Seconds between two loads, kept in the feed (at least 10, see FeedRecord). */
        public void setRequestCycle(long seconds) {
            feed.setUpdateCycleTime(seconds);
            if (manager != null) {
                feed.update(manager.getDatabase());
            }
        }
    }

    protected PlugManager manager;
    private final String name;
    private final FeedRecord feed = new FeedRecord();
    private final Config config = new Config();

    protected CardItem(String name) {
        this.name = name;
        feed.feedId = name;
    }

    public String getName() {
        return name;
    }

    public FeedRecord getFeed() {
        return feed;
    }

    public Config getConfig() {
        return config;
    }

    public PlugManager getManager() {
        return manager;
    }

    public EntryDatabase getDatabase() {
        return manager.getDatabase();
    }

    /** The feedDbId of the plug-in's feed (0 before it is loaded). */
    public int getPlugId() {
        return feed.dbId;
    }

    public boolean isActive() {
        return feed.open;
    }

    /** Loads the plug-in now, without waiting for its request cycle (the developer screen's buttons). */
    public void update() {
        feed.setLastUpdateTime(0);
        manager.load(this);
    }

    /** Internal plug-ins (settings such as the API list) show nothing to the user. */
    public boolean isInternal() {
        return false;
    }

    /** Remote plug-ins fetch from the server: they load only with autoUpdate, once per cycle. */
    protected boolean isRemote() {
        return false;
    }

    protected boolean canLoadData() {
        return true;
    }

    protected void loadData(EntryDatabase db, PlugUtils.PlugCallback callback) {
        callback.onComplete(false);
    }

    /** Registered by the host: the feed row is read (or created) and the plug-in is attached. */
    void attach(PlugManager host, EntryDatabase db) {
        manager = host;
        feed.load(db);
        config.typeId = feed.dbId;
    }

    /** True when a remote plug-in's last load is older than its request cycle. */
    boolean isDue() {
        long now = DDate.now().dateToTimestamp();
        return now - feed.getLastUpdateTime() >= feed.getUpdateCycleTime();
    }

    public static JSONObject buildRequest(Context context, String option, JSONObject args) {
        return PlugUtils.buildRequest(context, option, args);
    }

    /** The request as the UTF-8 bytes of its JSON text, for a POST body. */
    public static byte[] toBytes(JSONObject request) {
        return request.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Adds the time the request was made (seconds) as "time". */
    public static JSONObject wrapRequest(JSONObject request) {
        try {
            request.put("time", DDate.now().dateToTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}
