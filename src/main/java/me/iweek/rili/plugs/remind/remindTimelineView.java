/*
 * Fills a timeline row from a CalendarEvent and sends a touch on it to the entry's card. bind must
 * run before a touch does anything: until it stores the entry, onTouch returns false and the touch
 * goes unhandled. When the host context is a MainViewCallback, the plugin stored by bind is passed
 * on to it. Otherwise the static RemindPlugin opener is called with only the context and the
 * entry.
 */
package me.iweek.rili.plugs.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.plugs.RemindPlugin;
import app.views.TouchListener;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugUtils;
import model.CalendarEvent;

/**
 * A remind, note or birthday on the day timeline (RemindPlugin.createTimelineViews): its time
 * (or "全天", "记事", "生日") and its title. A tap opens the entry's card.
 */
public class remindTimelineView extends TouchListener {
    private CalendarEvent entry;
    private RemindPlugin plugin;

    public remindTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarEvent getEntry() {
        return entry;
    }

    public void bind(CalendarEvent entry, RemindPlugin plugin, PlugUtils.DisplayMode mode) {
        this.entry = entry;
        this.plugin = plugin;
        TextView time = findViewById(R.id.remindTimelineTime);
        TextView title = findViewById(R.id.remindTimelineTitle);
        DDate date = entry.getStartDate();
        // The template is checked before isFullDay, so a birthday or a note shows its own label
        // even when it is also marked all-day.
        if ("birthday".equals(entry.templet)) {
            time.setText("生日");
        } else if ("note".equals(entry.templet)) {
            time.setText("记事");
        } else if (entry.isFullDay) {
            time.setText("全天");
        } else {
            // Zero-padded 24-hour time: hour 9 and minute 5 give "09:05".
            time.setText(String.format("%02d:%02d", date.hour, date.minute));
        }
        title.setText(entry.title);
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (entry == null) {
            return false;
        }
        if (getContext() instanceof MainViewCallback) {
            ((MainViewCallback) getContext()).openEntryCard(entry, null, plugin, false);
        } else {
            RemindPlugin.openRemindCard(getContext(), entry);
        }
        return true;
    }
}
