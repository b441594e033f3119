package wheeladapter;

import android.content.Context;

/**
 * Text adapter of the wheel picker: the wheel shows getItemText(i) for items 0 to
 * getItemsCount() - 1. Both are asked again whenever the wheel draws, so they may follow other
 * wheels' current items (call invalidateWheel after such a change).
 */
public abstract class WheelTextAdapter {
    protected Context context;

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The text the wheel draws for item index (getItemText is protected). */
    public CharSequence getItem(int index) {
        return getItemText(index);
    }
}
