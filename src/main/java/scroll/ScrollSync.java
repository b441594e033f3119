package scroll;

import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Hands the scroll position of a scroll view (the ScrollParent) on to the views inside it that
 * follow it, such as the sticky header of timelineDayView.
 */
public final class ScrollSync {
    public interface ScrollListener {
        void onScrollChanged(int l, int t);
    }

    public interface ScrollParent {
        View getScrollView();
    }

    private static final WeakHashMap<ScrollParent, ArrayList<ScrollListener>> listeners = new WeakHashMap<>();

    private ScrollSync() {
    }

    public static void attach(ScrollListener listener, ScrollParent parent) {
        ArrayList<ScrollListener> list = listeners.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(parent, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void detach(ScrollListener listener, ScrollParent parent) {
        ArrayList<ScrollListener> list = listeners.get(parent);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Called by the scroll parent when it scrolled. */
    public static void dispatch(ScrollParent parent, int l, int t) {
        ArrayList<ScrollListener> list = listeners.get(parent);
        if (list == null) {
            return;
        }
        for (ScrollListener listener : new ArrayList<>(list)) {
            listener.onScrollChanged(l, t);
        }
    }
}
