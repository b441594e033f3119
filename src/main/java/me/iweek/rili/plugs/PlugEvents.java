package me.iweek.rili.plugs;

import me.iweek.DDate.DDate;

/**
 * Holds the plug-in host's event type and the listener that every screen hosting a PlugManager
 * implements.
 */
public class PlugEvents {

    /**
     * What happened to a plug-in: its data changed and its views should be rebuilt (REFRESH).
     */
    public static class PlugEvent {
        public static final String REFRESH = "refresh";

        public final String name;

        public PlugEvent(String name) {
            this.name = name;
        }
    }

    /**
     * Callbacks from PlugManager, always on the main thread. onReady comes once, after the
     * constructor has returned, when every plug-in is registered and getPlug works.
     */
    public interface PlugEventListener {
        default void onReady() {
        }

        /** A plug-in was switched on (true) or off. */
        default void onPlugToggle(CardItem item, boolean enabled) {
        }

        default void onPlugEvent(CardItem item, PlugEvent event) {
        }

        /** An entry on this date was saved or removed. */
        default void onDateChanged(DDate date) {
        }
    }
}
