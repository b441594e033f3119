package me.iweek.rili.plugs.constellation;

import android.content.Context;
import android.util.AttributeSet;

import me.iweek.rili.plugs.CardPlugView;

/** The card of a constellation: shown by the card screen like the other plug-in cards. */
public class constellationCardView extends CardPlugView {

    public constellationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
