package me.iweek.rili.plugs.card;

import android.app.Activity;

import me.iweek.rili.plugs.CardPlugView;
import me.iweek.rili.plugs.CardViewCallback;

/** Builds the view of a card for the card screen (CardNewActivity.showCard); null shows nothing. */
public interface CardViewFactory {
    CardPlugView createView(Activity activity, CardViewCallback callback);
}
