/*
 * Stand-in for the app's server (which can't be had): the entries and birthdays each account
 * uploaded, kept in memory.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * feedSync (address "main", TimelinePlugin.startSync and FeedSync): args {feedId, syncMark,
 * entrys, removeEntrys}; the entries are stored by their "id", the removed ids deleted. The answer
 * {id, syncMark, entrys, removeEntrys} holds what changed on the server since the request's
 * syncMark, less what this request sent itself; syncMark counts the feed's changes.
 * birthdayInfo (address "birthdayInfo", BirthdaySyncer): args {entrys: [{id, name, phone,
 * startTime, datetype}]}; the answer is the array of the records now held for those ids.
 */
final class Feeds {
    /** One feed of one account: its entries with the change count at which each last changed. */
    private static final class Feed {
        long changes = 0;
        final Map<String, JSONObject> entries = new LinkedHashMap<>();
        final Map<String, Long> changedAt = new HashMap<>();
        final Map<String, Long> removedAt = new LinkedHashMap<>();
    }

    private final Map<Accounts.Account, Map<String, Feed>> feeds = new HashMap<>();
    private final Map<Accounts.Account, Map<String, JSONObject>> birthdays = new HashMap<>();

    void register() {
        AppServer.handle("feedSync", true, call -> AppServer.Reply.ok(sync(call.account, call.args)));
        AppServer.handle("birthdayInfo", true, call -> AppServer.Reply.ok(birthdays(call.account, call.args)));
    }

    private JSONObject sync(Accounts.Account account, JSONObject args) throws Exception {
        String feedId = args.optString("feedId");
        Feed feed = feeds.computeIfAbsent(account, a -> new HashMap<>()).computeIfAbsent(feedId, f -> new Feed());
        long since;
        try {
            since = Long.parseLong(args.optString("syncMark"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<String> sent = new ArrayList<>();
        JSONArray up = args.optJSONArray("entrys");
        for (int i = 0; up != null && i < up.length(); i++) {
            JSONObject entry = up.optJSONObject(i);
            String id = (entry != null) ? entry.optString("id") : "";
            if (id.isEmpty()) continue;
            feed.changes++;
            feed.entries.put(id, entry);
            feed.changedAt.put(id, feed.changes);
            feed.removedAt.remove(id);
            sent.add(id);
        }
        JSONArray removed = args.optJSONArray("removeEntrys");
        for (int i = 0; removed != null && i < removed.length(); i++) {
            String id = removed.optString(i);
            if (id.isEmpty()) continue;
            feed.changes++;
            feed.entries.remove(id);
            feed.changedAt.remove(id);
            feed.removedAt.put(id, feed.changes);
            sent.add(id);
        }
        JSONArray changed = new JSONArray();
        for (Map.Entry<String, JSONObject> e : feed.entries.entrySet()) {
            if (feed.changedAt.get(e.getKey()) > since && !sent.contains(e.getKey())) {
                changed.put(e.getValue());
            }
        }
        JSONArray gone = new JSONArray();
        for (Map.Entry<String, Long> e : feed.removedAt.entrySet()) {
            if (e.getValue() > since && !sent.contains(e.getKey())) {
                gone.put(e.getKey());
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("id", feedId);
        answer.put("syncMark", String.valueOf(feed.changes));
        answer.put("entrys", changed);
        answer.put("removeEntrys", gone);
        return answer;
    }

    /** Moves the entries of from's feeds to to's, as changes that to's next syncs bring. */
    void adopt(Accounts.Account from, Accounts.Account to) {
        Map<String, Feed> given = feeds.remove(from);
        if (given == null) return;
        for (Map.Entry<String, Feed> f : given.entrySet()) {
            Feed feed = feeds.computeIfAbsent(to, a -> new HashMap<>()).computeIfAbsent(f.getKey(), k -> new Feed());
            for (Map.Entry<String, JSONObject> e : f.getValue().entries.entrySet()) {
                feed.changes++;
                feed.entries.put(e.getKey(), e.getValue());
                feed.changedAt.put(e.getKey(), feed.changes);
                feed.removedAt.remove(e.getKey());
            }
        }
    }

    private JSONArray birthdays(Accounts.Account account, JSONObject args) throws Exception {
        Map<String, JSONObject> held = birthdays.computeIfAbsent(account, a -> new LinkedHashMap<>());
        JSONArray answer = new JSONArray();
        JSONArray up = args.optJSONArray("entrys");
        for (int i = 0; up != null && i < up.length(); i++) {
            JSONObject contact = up.optJSONObject(i);
            if (contact == null || !contact.has("id")) continue;
            String id = contact.optString("id");
            held.put(id, contact);
            JSONObject record = new JSONObject();
            record.put("id", contact.optInt("id"));
            record.put("startTime", contact.optString("startTime"));
            record.put("datetype", contact.optString("datetype"));
            answer.put(record);
        }
        return answer;
    }
}
