package app.timeline;

/**
 * Why PlugManager tells a timeline plug-in to re-check its state (TimelinePlugin.onChange).
 */
public class ChangeEvent {
    /** The plug-in was just registered and its feed loaded. */
    public static final int LOADED = 1;
    /** The host screen came back to the front (PlugManager.setFilters with a non-null list). */
    public static final int RESUMED = 2;

    public final int type;

    public ChangeEvent(int type) {
        this.type = type;
    }
}
