package app.topcard;

import app.entry.EntryDatabase;
import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.PlugUtils;

/**
 * The card on top of today's timeline of the remind plug-in: it tells how many of the account's
 * entries are not yet on the server. No text (null) when all are synced.
 */
public class RemindTopCard {
    private CharSequence text;

    public CharSequence getText() {
        return text;
    }

    /** Counts the feed's entries not yet synced; callback.onComplete(true) when the text changed. */
    public void load(EntryDatabase db, RemindPlugin plugin, PlugUtils.PlugCallback callback) {
        int count = db.countNotSynced(plugin.getPlugId());
        CharSequence old = text;
        text = count > 0 ? count + "条提醒等待同步" : null;
        callback.onComplete(old == null ? text != null : !old.toString().equals(String.valueOf(text)));
    }
}
