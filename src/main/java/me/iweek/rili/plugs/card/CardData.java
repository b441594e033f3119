package me.iweek.rili.plugs.card;

/**
 * The data of a timeline card that MainViewCallback.openTimeLineCard hands on to
 * CardNewActivity.showCard, which builds the card's view from it.
 */
public interface CardData extends CardViewFactory {
}
