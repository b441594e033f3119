package me.iweek.DDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Lunar rules: leap months and their indexes, month lengths, conversions, names, stem-branch. */
public class DLunarDateTest {

    private static DLunarDate lunarOf(int y, int m, int d) {
        return DDate.create(y, m, d, 12, 0, 0).toLunarDate();
    }

    private static void assertLunar(int year, int month, int day, DLunarDate l) {
        assertEquals(year + "/" + month + "/" + day, l.year + "/" + l.month + "/" + l.day);
    }

    private static void assertSolar(int year, int month, int day, DDate d) {
        assertEquals(year + "-" + month + "-" + day, d.year + "-" + d.month + "-" + d.day);
    }

    @Test
    public void leapMonthsTakeTheirOwnIndex() {
        // 2023 repeats the second month: index 2 = 二月, 3 = 闰二月, 4 = 三月, 13 = 腊月
        assertEquals(2, DLunarDate.lunarYearLeapMonth(2023));
        assertEquals(13, DLunarDate.lunarYearMonthCount(2023));
        assertEquals("二月", DLunarDate.lunarMonthName(2023, 2));
        assertEquals("闰二月", DLunarDate.lunarMonthName(2023, 3));
        assertEquals("三月", DLunarDate.lunarMonthName(2023, 4));
        assertEquals("腊月", DLunarDate.lunarMonthName(2023, 13));
        assertEquals(8, DLunarDate.lunarYearLeapMonth(1900));
        assertEquals(11, DLunarDate.lunarYearLeapMonth(2033));
        assertEquals("闰冬月", DLunarDate.lunarMonthName(2033, 12));
        // a year without a leap month: 12 months, and 13 (past every index) from lunarYearLeapMonth
        assertEquals(12, DLunarDate.lunarYearMonthCount(2024));
        assertEquals(13, DLunarDate.lunarYearLeapMonth(2024));
        assertEquals(12, DLunarDate.lunarYearMonthCount(1901));

        // month lengths are 29 or 30 and a year sums to its days from new year to new year
        assertEquals(29, DLunarDate.lunarMonthDaysCount(2023, 3));
        assertEquals(30, DLunarDate.lunarMonthDaysCount(2023, 2));
        int days = 0;
        for (int i = 1; i <= DLunarDate.lunarYearMonthCount(2023); i++) {
            days += DLunarDate.lunarMonthDaysCount(2023, i);
        }
        assertEquals(384, days); // 2023-01-22 .. 2024-02-09

        // the leap copy in EntryDatabase: adding the ordinary month's length lands on the same day
        // of the leap month
        DDate second5 = new DLunarDate(2023, 2, 5).dateToSolarDate();
        second5.dateDayCompute(DLunarDate.lunarMonthDaysCount(2023, 2));
        assertLunar(2023, 3, 5, second5.toLunarDate());
    }

    @Test
    public void convertsBothWays() {
        // lunar new year days
        assertLunar(2024, 1, 1, lunarOf(2024, 2, 10));
        assertLunar(2023, 13, 30, lunarOf(2024, 2, 9)); // index 13 is 腊月 in 2023
        assertLunar(2000, 1, 1, lunarOf(2000, 2, 5));
        assertLunar(1901, 1, 1, lunarOf(1901, 2, 19));
        assertLunar(1899, 12, 1, lunarOf(1900, 1, 1));
        assertSolar(2024, 2, 10, new DLunarDate(2024, 1, 1).dateToSolarDate());
        assertSolar(2100, 2, 9, new DLunarDate(2100, 1, 1).dateToSolarDate());
        // 闰二月初一 2023 and the mid-autumn day 2024 (八月十五)
        assertSolar(2023, 3, 22, new DLunarDate(2023, 3, 1).dateToSolarDate());
        assertLunar(2024, 8, 15, lunarOf(2024, 9, 17));
        assertEquals("闰二月初一", lunarOf(2023, 3, 22).toString());

        // a day or month index past its range rolls on; index 0 is the year before's last month
        assertSolar(2024, 3, 10, new DLunarDate(2024, 1, 30).dateToSolarDate()); // 正月 has 29 days
        assertSolar(2024, 2, 10, new DLunarDate(2023, 14, 1).dateToSolarDate());
        assertSolar(2024, 1, 11, new DLunarDate(2024, 0, 1).dateToSolarDate());

        // every day of 1900..2100 converts and comes back
        DDate d = DDate.create(1900, 1, 1, 0, 0, 0);
        DLunarDate previous = d.toLunarDate();
        while (d.year <= 2100) {
            d.dateDayCompute(1);
            DLunarDate l = d.toLunarDate();
            assertSolar(d.year, d.month, d.day, l.dateToSolarDate());
            boolean nextDay = l.year == previous.year && l.month == previous.month && l.day == previous.day + 1;
            boolean nextMonth = l.day == 1 && (l.year == previous.year ? l.month == previous.month + 1
                    : l.month == 1 && l.year == previous.year + 1);
            assertTrue(l.getDateText(), nextDay || nextMonth);
            previous = l;
        }
    }

    @Test
    public void namesMonthsAndDays() {
        assertEquals("正月", DLunarDate.lunarMonthName(2024, 1));
        assertEquals("冬月", DLunarDate.lunarMonthName(2024, 11));
        assertEquals("腊月", DLunarDate.lunarMonthName(2024, 0)); // last month of 2023
        String[] days = {"", "初一", "初九", "初十", "十一", "十九", "二十", "廿一", "廿九", "三十", ""};
        int[] numbers = {0, 1, 9, 10, 11, 19, 20, 21, 29, 30, 31};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(days[i], DLunarDate.lunarDayName(numbers[i]));
        }
        DLunarDate l = lunarOf(2024, 2, 24);
        assertEquals(DLunarDate.lunarMonthName(l.year, l.month), l.getMonthText());
        assertEquals("正月十五", l.getMonthText() + l.getDayText());
        assertEquals("2024年正月十五", l.getDateText());
        assertEquals("甲辰", l.yearName());
    }

    @Test
    public void stemBranchNames() {
        assertEquals("甲子", new DLunarDate(1984, 1, 1).yearName());
        DDate newYear = DDate.create(2024, 2, 10, 12, 0, 0);
        assertEquals("甲辰", DDateAlmanac.getYearGanZhi(null, newYear));
        assertEquals("癸卯", DDateAlmanac.getYearGanZhi(null, DDate.create(2024, 2, 9, 12, 0, 0)));
        assertEquals("丙寅", DDateAlmanac.getMonthGanZhi(null, newYear));
        assertEquals("乙丑", DDateAlmanac.getMonthGanZhi(null, DDate.create(2024, 2, 3, 12, 0, 0)));
        assertEquals("甲辰", DDateAlmanac.getDayGanZhi(null, newYear));
        assertEquals("戊午", DDateAlmanac.getDayGanZhi(null, DDate.create(2000, 1, 1, 0, 0, 0)));
        assertEquals("辛巳", DDateAlmanac.getDayGanZhi(null, DDate.create(1970, 1, 1, 0, 0, 0)));

        // the eight characters: the year turns at 立春 (2024-02-04 16:27), the day at 23:00
        assertArrayEquals(new int[]{9, 3, 1, 1, 4, 10, 6, 8},
                DDateAlmanac.sizhumingli(DDate.create(2024, 2, 4, 16, 0, 0)));
        assertArrayEquals(new int[]{0, 4, 2, 2, 4, 10, 7, 9},
                DDateAlmanac.sizhumingli(DDate.create(2024, 2, 4, 17, 0, 0)));
        assertArrayEquals(new int[]{0, 4, 2, 2, 1, 5, 2, 0},
                DDateAlmanac.sizhumingli(DDate.create(2024, 2, 10, 23, 30, 0)));
    }

    @Test
    public void springFestivalSeasonRunsFromLittleNewYearToLanternFestival() {
        assertFalse(DDate.create(2024, 2, 1, 12, 0, 0).useYearStyle()); // 腊月廿二
        assertTrue(DDate.create(2024, 2, 2, 12, 0, 0).useYearStyle()); // 腊月廿三
        assertTrue(DDate.create(2024, 2, 24, 12, 0, 0).useYearStyle()); // 正月十五
        assertFalse(DDate.create(2024, 2, 25, 12, 0, 0).useYearStyle());
    }
}
