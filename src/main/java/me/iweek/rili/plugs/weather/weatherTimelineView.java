/*
 * A timeline row that shows a single line of text, the weather entry's title, and asks for the
 * full row width.
 */
package me.iweek.rili.plugs.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.views.TouchListener;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugUtils;
import model.CalendarEvent;

/** The day's weather on the timeline (WeatherPlugin): the weather entry's title. */
public class weatherTimelineView extends TouchListener {

    public weatherTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(CalendarEvent entry, PlugUtils.DisplayMode mode) {
        ((TextView) findViewById(R.id.weatherTimelineText)).setText(entry.title);
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
