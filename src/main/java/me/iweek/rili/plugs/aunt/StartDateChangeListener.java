package me.iweek.rili.plugs.aunt;

import me.iweek.DDate.DDate;
import me.iweek.rili.dateSelecter.aunt.auntEventEditorTimeSelector;

/**
 * Copies each selector change into the dialog's startDate and never lets it lie after today.
 */
class StartDateChangeListener implements auntEventEditorTimeSelector.SelectorChangeListener
{
    final ShowSelectorClickListener outer;
    final auntEventEditorTimeSelector selector;


    StartDateChangeListener(ShowSelectorClickListener outer, auntEventEditorTimeSelector selector)
    {
        this.outer = outer;
        this.selector = selector;
    }

    @Override
    public void onSelectorChanged(auntEventEditorTimeSelector changed)
    {
        outer.dialog.startDate.year = selector.dateSelector.getYear();
        outer.dialog.startDate.month = selector.dateSelector.getMonth();
        outer.dialog.startDate.day = selector.dateSelector.getDay();
        
        // Times are zeroed on both dates so the comparison below works in whole days.
        outer.dialog.startDate.second=outer.dialog.startDate.minute=outer.dialog.startDate.hour=0;
        
        // a start date after today is replaced by today
        DDate nowDate = DDate.now();
        nowDate.second = 0;
        nowDate.minute = 0;
        nowDate.hour = 0;
        if (outer.dialog.startDate.dateInterval(nowDate)<0){
            // A copy is stored so startDate and nowDate stay separate objects.
            outer.dialog.startDate = nowDate.copy();
        }
    }
}
