package range;

import android.content.Context;

/** The values a DateSelectorDialog offers: min to max, both included. */
public class DateRange {
    final Context context;
    public final int min;
    public final int max;

    public DateRange(Context context, int min, int max) {
        this.context = context;
        this.min = min;
        this.max = max;
    }
}
