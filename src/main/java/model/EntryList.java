package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** A list of entries, as the store's queries return them. */
public class EntryList extends ArrayList<CalendarEvent> {

    /** Whether an entry with the same store id (entryDbId) is in the list. */
    public boolean hasEntry(CalendarEvent entry) {
        for (CalendarEvent e : this) {
            if (e.entryDbId == entry.entryDbId) {
                return true;
            }
        }
        return false;
    }

    /** Orders the entries by start time; entries starting at the same time keep their order. */
    public void sortEntries() {
        Collections.sort(this, new Comparator<CalendarEvent>() {
            @Override
            public int compare(CalendarEvent a, CalendarEvent b) {
                return Long.compare(a.getStartDate().dateToLong(), b.getStartDate().dateToLong());
            }
        });
    }
}
