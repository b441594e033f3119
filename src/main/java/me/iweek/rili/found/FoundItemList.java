package me.iweek.rili.found;

import java.util.ArrayList;

/** The items of one page of the found feed. */
public class FoundItemList extends ArrayList<FoundData> {
}
