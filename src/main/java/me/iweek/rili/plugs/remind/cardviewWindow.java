package me.iweek.rili.plugs.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The card holding a date and time selector (layout cardview_time_popwindow, card_time_selector). */
public class cardviewWindow extends LinearLayout {
    public cardviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
