package me.iweek.rili.plugs;

/** The host a card view is shown for (CardNewActivity.showCard); MainViewCallback is one. */
public interface CardViewCallback {
}
