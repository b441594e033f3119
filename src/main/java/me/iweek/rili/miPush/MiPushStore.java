package me.iweek.rili.miPush;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the push service confirmed while the app runs: the registration id (setRegId), and the aliases
 * and topics set on it, by key (add adds, remove removes).
 */
final class MiPushStore {
    static String regId;
    private static final Map<String, Set<String>> values = new HashMap<>();

    private MiPushStore() {
    }

    static synchronized void setRegId(String id) {
        regId = id;
    }

    static synchronized void add(String key, String value) {
        values.computeIfAbsent(key, k -> new HashSet<>()).add(value);
    }

    static synchronized void remove(String key, String value) {
        Set<String> set = values.get(key);
        if (set != null) {
            set.remove(value);
        }
    }
}
