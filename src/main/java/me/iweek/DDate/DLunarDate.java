package me.iweek.DDate;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A mutable Chinese lunar date.
 *
 * <p>{@code month} is a 1-based <em>index</em> over the months of the lunar year, leap month
 * included: a year has {@link #lunarYearMonthCount} (12 or 13) of them. In a year whose leap month
 * repeats month L, {@link #lunarYearLeapMonth} returns L, index L is the ordinary month L, index
 * L + 1 its leap repeat, and each later month sits one index above its number. In 2023 (leap
 * second month) index 2 is 二月, 3 闰二月, 4 三月 ... 13 腊月. A year without a leap month returns
 * 13 from lunarYearLeapMonth, one past its last index, so no month counts as "after the leap
 * month" and none equals it.
 *
 * <p>The month lengths and new moons come from the cn.6tail lunar library, read once per year.
 */
public class DLunarDate {
    public int year;
    public int month;
    public int day;

    /** lunarYearLeapMonth of a year without a leap month: past every month index. */
    private static final int NO_LEAP_MONTH = 13;

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
            "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    public DLunarDate() {
    }

    public DLunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    // ------------------------------------------------------------------ year tables

    /** The months of one lunar year, in order. */
    private static final class YearInfo {
        /** the month number repeated by the leap month, 0 for none */
        int leap;
        /** the ordinary month number (1..12) of each index - 1 */
        int[] number;
        boolean[] isLeap;
        /** first day of each index - 1 as days since 1970-01-01; the last entry starts the next year */
        long[] first;

        int count() {
            return number.length;
        }
    }

    private static final ConcurrentHashMap<Integer, YearInfo> YEARS = new ConcurrentHashMap<>();

    private static YearInfo info(int year) {
        YearInfo info = YEARS.get(year);
        if (info == null) {
            info = build(year);
            YEARS.put(year, info);
        }
        return info;
    }

    private static long epochDayOf(Solar s) {
        return DDate.epochDay(s.getYear(), s.getMonth(), s.getDay());
    }

    private static synchronized YearInfo build(int year) {
        LunarYear lunarYear = LunarYear.fromYear(year);
        List<LunarMonth> months = new java.util.ArrayList<>();
        for (LunarMonth m : lunarYear.getMonthsInYear()) {
            if (m.getYear() == year) {
                months.add(m);
            }
        }
        YearInfo info = new YearInfo();
        int n = months.size();
        info.number = new int[n];
        info.isLeap = new boolean[n];
        info.first = new long[n + 1];
        for (int i = 0; i < n; i++) {
            LunarMonth m = months.get(i);
            info.number[i] = Math.abs(m.getMonth());
            info.isLeap[i] = m.isLeap() || m.getMonth() < 0;
            info.first[i] = epochDayOf(Solar.fromJulianDay(m.getFirstJulianDay()));
            if (info.isLeap[i]) {
                info.leap = info.number[i];
            }
        }
        info.first[n] = info.first[n - 1] + months.get(n - 1).getDayCount();
        return info;
    }

    /** Brings (year, month index) into range: index 0 is the last month of the year before. */
    private static int[] normalizeMonth(int year, int month) {
        while (month < 1) {
            year--;
            month += info(year).count();
        }
        while (month > info(year).count()) {
            month -= info(year).count();
            year++;
        }
        return new int[]{year, month};
    }

    // ------------------------------------------------------------------ static rules

    /**
     * The month number that the year's leap month repeats (index L is month L, index L + 1 its
     * leap), or {@link #NO_LEAP_MONTH} (13) when the year has none.
     */
    public static int lunarYearLeapMonth(int year) {
        int leap = info(year).leap;
        return leap == 0 ? NO_LEAP_MONTH : leap;
    }

    /** 12, or 13 in a year with a leap month. */
    public static int lunarYearMonthCount(int year) {
        return info(year).count();
    }

    /** Days (29 or 30) of the month at this index; an index outside the year reads into the next or previous. */
    public static int lunarMonthDaysCount(int year, int month) {
        int[] ym = normalizeMonth(year, month);
        YearInfo info = info(ym[0]);
        return (int) (info.first[ym[1]] - info.first[ym[1] - 1]);
    }

    /** Name of the month at this index: 正月 ... 冬月, 腊月, 闰二月. */
    public static String lunarMonthName(int year, int month) {
        int[] ym = normalizeMonth(year, month);
        YearInfo info = info(ym[0]);
        int i = ym[1] - 1;
        return (info.isLeap[i] ? "闰" : "") + MONTH_NAMES[info.number[i] - 1];
    }

    /** Name of a day of a lunar month: 初一 ... 初十, 十一 ... 二十, 廿一 ... 三十; "" outside 1..30. */
    public static String lunarDayName(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }

    /** The stem-branch name of a lunar year: 1984 is 甲子. */
    static String ganZhiOfYear(int year) {
        return GAN[Math.floorMod(year - 4, 10)] + ZHI[Math.floorMod(year - 4, 12)];
    }

    // ------------------------------------------------------------------ conversion

    /** The lunar date of a day given as days since 1970-01-01. */
    static DLunarDate fromEpochDay(long epochDay) {
        DDate solar = new DDate();
        solar.setEpochDay(epochDay);
        int y = solar.year;
        YearInfo info = info(y);
        if (epochDay < info.first[0]) {
            y--;
            info = info(y);
        }
        int i = info.count() - 1;
        while (i > 0 && info.first[i] > epochDay) {
            i--;
        }
        return new DLunarDate(y, i + 1, (int) (epochDay - info.first[i]) + 1);
    }

    /** The solar date (at 00:00) of this lunar date; a day or month past its range rolls on. */
    public DDate dateToSolarDate() {
        int[] ym = normalizeMonth(year, month);
        DDate d = new DDate();
        d.setEpochDay(info(ym[0]).first[ym[1] - 1] + day - 1);
        return d;
    }

    // ------------------------------------------------------------------ texts

    /** The month's name, equal to lunarMonthName(year, month). */
    public String getMonthText() {
        return lunarMonthName(year, month);
    }

    /** The day's name, equal to lunarDayName(day). */
    public String getDayText() {
        return lunarDayName(day);
    }

    /** The stem-branch name of the lunar year, e.g. 甲辰. */
    public String yearName() {
        return ganZhiOfYear(year);
    }

    /** "2024年正月初一". */
    public String getDateText() {
        return year + "年" + getMonthText() + getDayText();
    }

    /** Month and day: "正月初一". */
    @Override
    public String toString() {
        return getMonthText() + getDayText();
    }
}
