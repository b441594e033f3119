package me.iweek.rili.plugs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.apis.ApiListPlugin;
import app.entry.EntryDatabase;
import app.entry.FeedRecord;
import app.location.WeatherPlugin;
import app.plugs.RemindPlugin;
import app.timeline.ChangeEvent;
import app.timeline.TimelinePlugin;
import me.iweek.DDate.DDate;

/**
 * The plug-in host of a screen: it opens the entry store, creates and registers the plug-ins
 * ("apiListV2", "remind", "weather"), reads their feeds, and tells the screen (its
 * PlugEventListener) when they are ready and when one changes. Listener calls always come on the
 * main thread, after the constructor has returned.
 */
public class PlugManager {
    private final Context context;
    private final PlugEvents.PlugEventListener listener;
    private final EntryDatabase database;
    private final LinkedHashMap<String, CardItem> plugs = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Refreshes held back while the filters let nothing through (screen paused). */
    private final LinkedHashSet<CardItem> pending = new LinkedHashSet<>();
    private String[] filters = new String[]{"all"};
    private boolean running = true;

    public PlugManager(Context context, PlugEvents.PlugEventListener listener) {
        this.context = context;
        this.listener = listener;
        this.database = new EntryDatabase(context);
        register(new ApiListPlugin());
        register(new RemindPlugin());
        register(new WeatherPlugin());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) return;
                for (CardItem plug : plugs.values()) {
                    if (plug instanceof TimelinePlugin) {
                        ((TimelinePlugin) plug).onChange(new ChangeEvent(ChangeEvent.LOADED));
                    }
                }
                PlugManager.this.listener.onReady();
                for (CardItem plug : new ArrayList<>(plugs.values())) {
                    load(plug);
                }
            }
        });
    }

    private void register(CardItem plug) {
        plug.attach(this, database);
        plugs.put(plug.getName(), plug);
    }

    /**
     * Runs the plug-in's loadData when it may load: it has what it needs (canLoadData), and a
     * remote one only with autoUpdate once its request cycle has passed. Timeline plug-ins then
     * sync their feed.
     */
    void load(final CardItem plug) {
        if (plug instanceof RemindPlugin && !plug.canLoadData()) {
            // no account yet: a temporary user is made, then the entries sync under its token
            ((RemindPlugin) plug).getAccount().requestTempUser();
        }
        if (!plug.canLoadData()) return;
        if (plug.isRemote() && (!plug.getConfig().autoUpdate || !plug.isDue())) return;
        plug.loadData(database, new PlugUtils.PlugCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onComplete(boolean changed) {
                if (!running) return;
                plug.getFeed().setLastUpdateTime(DDate.now().dateToTimestamp());
                plug.getFeed().update(database);
                if (changed) {
                    refreshPlugin(plug);
                }
            }
        });
        if (plug instanceof TimelinePlugin) {
            ((TimelinePlugin) plug).startSync();
        }
    }

    public Context getContext() {
        return context;
    }

    public EntryDatabase getDatabase() {
        return database;
    }

    /** The plug-in registered under name ("remind", "weather", "apiListV2"), or null. */
    public CardItem getPlug(String name) {
        return plugs.get(name);
    }

    /** Every plug-in, in the order they were registered. */
    public List<CardItem> getPlugs() {
        return new ArrayList<>(plugs.values());
    }

    /**
     * Which plug-ins may reach the listener: {"all"}, plug-in names, or null for none (the
     * screen is paused). Refreshes held back meanwhile are delivered when they are let through.
     */
    public void setFilters(String[] filters) {
        boolean resumed = this.filters == null && filters != null;
        this.filters = filters;
        if (resumed) {
            for (CardItem plug : plugs.values()) {
                if (plug instanceof TimelinePlugin) {
                    ((TimelinePlugin) plug).onChange(new ChangeEvent(ChangeEvent.RESUMED));
                }
            }
        }
        for (CardItem plug : new ArrayList<>(pending)) {
            if (passes(plug)) {
                pending.remove(plug);
                refreshPlugin(plug);
            }
        }
    }

    private boolean passes(CardItem plug) {
        if (filters == null) return false;
        for (String f : filters) {
            if ("all".equals(f) || plug.getName().equals(f)) return true;
        }
        return false;
    }

    /** The plug-in's data or state changed: the listener rebuilds its views (onPlugEvent). */
    public void refreshPlugin(final CardItem plug) {
        if (!running) return;
        if (!passes(plug)) {
            pending.add(plug);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) listener.onPlugEvent(plug, new PlugEvents.PlugEvent(PlugEvents.PlugEvent.REFRESH));
            }
        });
    }

    /**
     * The plug-in's settings changed (the weather's city): it loads anew now, whatever its request
     * cycle, and its views are rebuilt when the data changed.
     */
    public void refreshPlug(CardItem plug) {
        plug.getFeed().setLastUpdateTime(0);
        load(plug);
    }

    /** An entry on date was saved or removed by plug. */
    public void dateChanged(final CardItem plug, final DDate date) {
        if (!running) return;
        refreshPlugin(plug);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) listener.onDateChanged(date);
            }
        });
    }

    /** Switches on the plug-in whose feed this is, and loads it. */
    public void activatePlug(FeedRecord feed) {
        for (final CardItem plug : plugs.values()) {
            if (plug.getFeed() == feed && !feed.open) {
                feed.open = true;
                feed.update(database);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (running) listener.onPlugToggle(plug, true);
                    }
                });
                load(plug);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** The screen is done with its plug-ins: no more listener calls, the store is closed. */
    public void release() {
        if (!running) return;
        running = false;
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        database.close();
    }
}
