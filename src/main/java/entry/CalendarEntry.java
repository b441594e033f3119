package entry;

import me.iweek.DDate.DDate;

/**
 * One mark of the period tracker (FeedEntryStore): the start or end day of a period, real or
 * forecast, with its length and the cycle days before the next start.
 */
public class CalendarEntry {
    private boolean start;
    private boolean forecast;
    private int entryDBId;
    private DDate date;
    private int duration;
    private int remindDays;

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isForecast() {
        return forecast;
    }

    public void setForecast(boolean forecast) {
        this.forecast = forecast;
    }

    public int getEntryDBId() {
        return entryDBId;
    }

    public void setEntryDBId(int entryDBId) {
        this.entryDBId = entryDBId;
    }

    public DDate getDate() {
        return date;
    }

    public void setDate(DDate date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }
}
