package me.iweek.DDate;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Stem-branch (天干地支) values of a date: the eight characters (四柱) and the names of the year,
 * month and day pillars, and the zodiac animal of a year. Stems are indexed 0 = 甲 .. 9 = 癸,
 * branches 0 = 子 .. 11 = 亥. The solar terms come from the cn.6tail lunar library.
 */
public class DDateAlmanac {
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] ZODIAC_EN = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat",
            "Monkey", "Rooster", "Dog", "Pig"};

    private static Lunar lunarOf(DDate date) {
        DDate d = date.toLocalTime();
        return Solar.fromYmdHms(d.year, d.month, d.day, d.hour, d.minute, d.second).getLunar();
    }

    /**
     * The four pillars of a moment as eight indexes, in the order year stem, year branch, month
     * stem, month branch, day stem, day branch, hour stem, hour branch. The year turns at the
     * exact moment of 立春, the month at each 节, the day at 23:00 (子时).
     */
    public static int[] sizhumingli(DDate date) {
        Lunar l = lunarOf(date);
        return new int[]{
                l.getYearGanIndexExact(), l.getYearZhiIndexExact(),
                l.getMonthGanIndexExact(), l.getMonthZhiIndexExact(),
                l.getDayGanIndexExact(), l.getDayZhiIndexExact(),
                l.getTimeGanIndex(), l.getTimeZhiIndex(),
        };
    }

    /** The zodiac animal of a lunar year: 2024 is 龙 (Dragon). */
    public static String getYearName(Context context, int year) {
        int i = Math.floorMod(year - 4, 12);
        return DDate.isChinese(context) ? ZODIAC[i] : ZODIAC_EN[i];
    }

    /** The stem-branch name of the lunar year the date falls in, e.g. 甲辰. */
    public static String getYearGanZhi(Context context, DDate date) {
        return DLunarDate.ganZhiOfYear(date.toLunarDate().year);
    }

    /** The stem-branch name of the month, which turns at each 节 (e.g. 丙寅 from 立春 2024). */
    public static String getMonthGanZhi(Context context, DDate date) {
        Lunar l = lunarOf(date);
        return DLunarDate.GAN[l.getMonthGanIndex()] + DLunarDate.ZHI[l.getMonthZhiIndex()];
    }

    /** The stem-branch name of the day, e.g. 甲辰 for 2024-02-10. */
    public static String getDayGanZhi(Context context, DDate date) {
        DDate d = date.toLocalTime();
        long day = DDate.epochDay(d.year, d.month, d.day);
        // 1970-01-01 was 辛巳, number 17 of the sixty
        int n = (int) Math.floorMod(day + 17, 60L);
        return DLunarDate.GAN[n % 10] + DLunarDate.ZHI[n % 12];
    }
}
