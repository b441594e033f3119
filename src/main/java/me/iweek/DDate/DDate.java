package me.iweek.DDate;

import android.content.Context;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mutable solar (Gregorian) date and time of day.
 *
 * <p>The fields hold the local wall-clock time, or the UTC wall-clock time when {@link #isUTC} is
 * set. Fields may be set out of range (month 13, day 0, day 32 ...): every computation reads them
 * the way mktime does, so month 13 is January of the next year and day 0 the last day of the
 * previous month.
 *
 * <p>Two second counts are used: {@link #dateToLong()} is the local wall-clock time counted from
 * 1970-01-01 00:00 (the value stored in the database and in preferences; a day is always 86400),
 * and {@link #dateToTimestamp()} is the real Unix time of the instant.
 */
public class DDate implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;
    /** 1..12 */
    public int month;
    /** 1..31 */
    public int day;
    public int hour;
    public int minute;
    public int second;
    /** The fields hold UTC time rather than local time. */
    public boolean isUTC;

    private static final long DAY_SECONDS = 24 * 60 * 60;
    private static final String[] WEEKDAYS_ZH = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEKDAYS_ZH_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public DDate() {
    }

    // ------------------------------------------------------------------ creation

    /** The current local date and time, a new object on each call. */
    public static DDate now() {
        return fromTimestamp(System.currentTimeMillis() / 1000);
    }

    /** Today at 00:00:00, local time. */
    public static DDate today() {
        return now().startOfDay();
    }

    public static DDate create(int year, int month, int day, int hour, int minute, int second) {
        DDate d = new DDate();
        d.setDateTime(year, month, day, hour, minute, second);
        return d;
    }

    /** The inverse of {@link #dateToLong()}: a local date from wall-clock seconds. */
    public static DDate longToDate(long value) {
        DDate d = new DDate();
        d.setFromEpochSeconds(value);
        return d;
    }

    /** The inverse of {@link #dateToTimestamp()}: the local date and time of a Unix time. */
    public static DDate fromTimestamp(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000);
        DDate d = new DDate();
        d.year = c.get(Calendar.YEAR);
        d.month = c.get(Calendar.MONTH) + 1;
        d.day = c.get(Calendar.DAY_OF_MONTH);
        d.hour = c.get(Calendar.HOUR_OF_DAY);
        d.minute = c.get(Calendar.MINUTE);
        d.second = c.get(Calendar.SECOND);
        return d;
    }

    private static final Pattern ATOM = Pattern.compile(
            "\\s*(\\d{4}|-)-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.,]\\d+)?)?)?"
                    + "\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?\\s*");

    /**
     * Parses an ATOM / ISO-8601 text ("2024-03-05T10:00:00+08:00", "2024-03-05T02:00:00Z",
     * "2024-03-05 10:00", "2024-03-05", or a contact's "--03-05" without a year, which takes the
     * current year). A time with a zone is converted to local time. Returns null for text that is
     * not such a date.
     */
    public static DDate dateParserAtom(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = ATOM.matcher(text);
        if (!m.matches()) {
            return null;
        }
        DDate d = new DDate();
        d.year = "-".equals(m.group(1)) ? now().year : Integer.parseInt(m.group(1));
        d.month = Integer.parseInt(m.group(2));
        d.day = Integer.parseInt(m.group(3));
        d.hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        d.minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        d.second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
        String zone = m.group(7);
        if (zone == null) {
            d.normalize();
            return d;
        }
        long offset = 0;
        if (!zone.equals("Z")) {
            String digits = zone.substring(1).replace(":", "");
            int hours = Integer.parseInt(digits.substring(0, 2));
            int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
            offset = (hours * 3600L + minutes * 60L) * (zone.charAt(0) == '-' ? -1 : 1);
        }
        return fromTimestamp(d.wallSeconds() - offset);
    }

    // ------------------------------------------------------------------ calendar rules

    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** Days of a solar month; the month may lie outside 1..12 and is then read into its year. */
    public static int dateDaysCountOfMonth(int year, int month) {
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** Days since 1970-01-01 of a date whose month and day may be out of range. */
    static long epochDay(int year, int month, int day) {
        long y = year + Math.floorDiv(month - 1, 12);
        int m = Math.floorMod(month - 1, 12) + 1;
        // days from civil (Howard Hinnant), for the 1st of the month
        y -= m <= 2 ? 1 : 0;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (m + (m > 2 ? -3 : 9)) + 2) / 5;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468 + (day - 1);
    }

    /** Sets year, month and day from days since 1970-01-01. */
    void setEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        year = (int) (yoe + era * 400 + (m <= 2 ? 1 : 0));
        month = m;
        day = d;
    }

    /** The fields as seconds since 1970-01-01 00:00 of the same wall clock. */
    private long wallSeconds() {
        return epochDay(year, month, day) * DAY_SECONDS + hour * 3600L + minute * 60L + second;
    }

    private void setFromEpochSeconds(long seconds) {
        setEpochDay(Math.floorDiv(seconds, DAY_SECONDS));
        long rest = Math.floorMod(seconds, DAY_SECONDS);
        hour = (int) (rest / 3600);
        minute = (int) (rest / 60 % 60);
        second = (int) (rest % 60);
    }

    /** Brings every field into its range, in place. */
    private void normalize() {
        setFromEpochSeconds(wallSeconds());
    }

    /** This date in local time (a new object), whatever isUTC says. */
    private DDate local() {
        return isUTC ? fromTimestamp(dateToTimestamp()) : normalized();
    }

    // ------------------------------------------------------------------ setting and copying

    public DDate copy() {
        DDate d = new DDate();
        d.setDate(this);
        return d;
    }

    /** Copies the value of another date into this one. */
    public void setDate(DDate other) {
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        second = other.second;
        isUTC = other.isUTC;
    }

    /**
     * Sets all fields and normalises them as mktime does: month 13 is January of the next year,
     * day 0 the last day of the previous month, hour 24 the next day.
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        normalize();
    }

    /** A normalised copy; this date is left as it is. */
    public DDate normalized() {
        DDate d = copy();
        d.normalize();
        return d;
    }

    /** A copy at 00:00:00 of the same day. */
    public DDate startOfDay() {
        DDate d = normalized();
        d.hour = d.minute = d.second = 0;
        return d;
    }

    /** A copy at 23:59:59 of the same day. */
    public DDate endOfDay() {
        DDate d = normalized();
        d.hour = 23;
        d.minute = 59;
        d.second = 59;
        return d;
    }

    /** Adds (or with a negative count, subtracts) whole days, in place. */
    public void dateDayCompute(long days) {
        long seconds = wallSeconds() + days * DAY_SECONDS;
        setFromEpochSeconds(seconds);
    }

    // ------------------------------------------------------------------ time zones and second counts

    /** Local wall-clock seconds since 1970-01-01 00:00 (a UTC date is read in local time first). */
    public long dateToLong() {
        return isUTC ? local().wallSeconds() : wallSeconds();
    }

    /** The Unix time (seconds) of this date. */
    public long dateToTimestamp() {
        if (isUTC) {
            return wallSeconds();
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return Math.floorDiv(c.getTimeInMillis(), 1000L);
    }

    /** This date in local time, as a new object. */
    public DDate toLocalTime() {
        return local();
    }

    /** Converts the given local date to UTC, in place (the date then has isUTC set). */
    public void localdateToUTC(DDate date) {
        if (date.isUTC) {
            return;
        }
        long timestamp = date.dateToTimestamp();
        date.setFromEpochSeconds(timestamp);
        date.isUTC = true;
    }

    /** Seconds from this date to the other (other minus this). */
    public long dateInterval(DDate other) {
        return other.dateToLong() - dateToLong();
    }

    /** Whether this date is earlier than, or the same moment as, the other. */
    public boolean dateCompare(DDate other) {
        return dateToLong() <= other.dateToLong();
    }

    public boolean onSameDay(DDate other) {
        return Math.floorDiv(dateToLong(), DAY_SECONDS) == Math.floorDiv(other.dateToLong(), DAY_SECONDS);
    }

    /** A key for this day in preferences: the Unix time of the date (UTC when isUTC is set). */
    public String toKey() {
        return String.valueOf(dateToTimestamp());
    }

    // ------------------------------------------------------------------ calendar values

    public int daysInMonth() {
        return dateDaysCountOfMonth(year, month);
    }

    /** 0 = Sunday .. 6 = Saturday. */
    public int weekday() {
        return (int) Math.floorMod(epochDay(year, month, day) + 4, 7L);
    }

    /** Day of the year, 1 for January 1. */
    public int dayOfSolarYear() {
        DDate d = normalized();
        return (int) (epochDay(d.year, d.month, d.day) - epochDay(d.year, 1, 1)) + 1;
    }

    /**
     * Week of the year; week 1 holds January 1 and weeks start on firstDayOfWeek (0 = Sunday,
     * 1 = Monday ...).
     */
    public int dateToWeek(int firstDayOfWeek) {
        DDate d = normalized();
        int janFirst = (int) Math.floorMod(epochDay(d.year, 1, 1) + 4, 7L);
        int offset = Math.floorMod(janFirst - firstDayOfWeek, 7);
        return (d.dayOfSolarYear() - 1 + offset) / 7 + 1;
    }

    public DLunarDate toLunarDate() {
        DDate d = local();
        return DLunarDate.fromEpochDay(epochDay(d.year, d.month, d.day));
    }

    /** The Spring Festival season: from the 23rd of the last lunar month to the 15th of the first. */
    public boolean useYearStyle() {
        DLunarDate l = toLunarDate();
        if (l.month == 1) {
            return l.day <= 15;
        }
        return l.month == DLunarDate.lunarYearMonthCount(l.year) && l.day >= 23;
    }

    // ------------------------------------------------------------------ texts

    static boolean isChinese(Context context) {
        Locale locale = null;
        if (context != null && context.getResources() != null
                && context.getResources().getConfiguration() != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return "zh".equals(locale.getLanguage());
    }

    /** Formats with a SimpleDateFormat pattern ("yyyy年MM月dd日", " EEEE ", "MM" ...). */
    public String format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        TimeZone utc = TimeZone.getTimeZone("UTC");
        f.setTimeZone(utc);
        return f.format(new java.util.Date(normalized().wallSeconds() * 1000));
    }

    /** The server form: ISO-8601 with the zone offset, as read by {@link #dateParserAtom}. */
    public String toDateString() {
        DDate d = normalized();
        String zone;
        if (isUTC) {
            zone = "Z";
        } else {
            int offset = TimeZone.getDefault().getOffset(dateToTimestamp() * 1000) / 60000;
            zone = String.format(Locale.US, "%c%02d:%02d", offset < 0 ? '-' : '+', Math.abs(offset) / 60,
                    Math.abs(offset) % 60);
        }
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d%s", d.year, d.month, d.day, d.hour,
                d.minute, d.second, zone);
    }

    /** The date without time: "2024年3月5日" / "3月5日", or "Mar 5, 2024" / "Mar 5" outside Chinese. */
    public String getDateText(boolean withYear) {
        DDate d = normalized();
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return (withYear ? d.year + "年" : "") + d.month + "月" + d.day + "日";
        }
        String month = new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[d.month - 1];
        return month + " " + d.day + (withYear ? ", " + d.year : "");
    }

    /** The time of day, "09:30" (or "9:30 AM" where the device uses a 12-hour clock). */
    public String getTimeText(Context context) {
        DDate d = normalized();
        if (context != null && !android.text.format.DateFormat.is24HourFormat(context)) {
            int h = d.hour % 12 == 0 ? 12 : d.hour % 12;
            if (isChinese(context)) {
                return (d.hour < 12 ? "上午" : "下午") + String.format(Locale.US, "%d:%02d", h, d.minute);
            }
            return String.format(Locale.US, "%d:%02d %s", h, d.minute, d.hour < 12 ? "AM" : "PM");
        }
        return String.format(Locale.US, "%02d:%02d", d.hour, d.minute);
    }

    /** The month's name: "3月" when chinese is set, else the English name ("March"). */
    public String toMonthText(boolean chinese) {
        DDate d = normalized();
        if (chinese) {
            return d.month + "月";
        }
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[d.month - 1];
    }

    /** Name of a weekday (0 = Sunday; 7 is Sunday too), Chinese or English after the context. */
    public static String getWeekdayName(int weekday, boolean shortName, Context context) {
        int w = Math.floorMod(weekday, 7);
        if (isChinese(context)) {
            return shortName ? WEEKDAYS_ZH_SHORT[w] : WEEKDAYS_ZH[w];
        }
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
        // DateFormatSymbols counts from 1 = Sunday
        return shortName ? symbols.getShortWeekdays()[w + 1] : symbols.getWeekdays()[w + 1];
    }

    public String getWeekdayName(boolean shortName, Context context) {
        return getWeekdayName(weekday(), shortName, context);
    }

    public String getWeekdayName(Context context) {
        return getWeekdayName(false, context);
    }

    /** The weekday as a suffix after a date: " 周三". */
    public String suffixString(boolean shortName, Context context) {
        return " " + getWeekdayName(shortName, context);
    }

    /** This day relative to today: 今天, 明天, 后天, 昨天, 前天, "3天后", "3天前" (or English). */
    public String getRelativeDayText(Context context) {
        long days = Math.floorDiv(dateToLong(), DAY_SECONDS) - Math.floorDiv(now().dateToLong(), DAY_SECONDS);
        if (isChinese(context)) {
            if (days == 0) return "今天";
            if (days == 1) return "明天";
            if (days == 2) return "后天";
            if (days == -1) return "昨天";
            if (days == -2) return "前天";
            return days > 0 ? days + "天后" : -days + "天前";
        }
        if (days == 0) return "Today";
        if (days == 1) return "Tomorrow";
        if (days == -1) return "Yesterday";
        return days > 0 ? "In " + days + " days" : -days + " days ago";
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d%s", year, month, day, hour, minute, second,
                isUTC ? " UTC" : "");
    }
}
