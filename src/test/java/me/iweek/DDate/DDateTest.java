/*
 * Checks DDate's solar calendar arithmetic with the default time zone fixed to Asia/Shanghai and
 * restored after each test. Because of that, wall-clock counts and Unix seconds differ by a known
 * eight hours. Tests compare fields through assertDate's zero-padded text. They cover month
 * lengths, normalisation of out-of-range fields, day stepping, comparisons, both second counts
 * with UTC conversion, and Atom dates.
 */
package me.iweek.DDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Solar rules of DDate: month lengths, normalisation, day arithmetic and the two second counts. */
public class DDateTest {
    /**
     * Holds the JVM default zone so tearDown can restore it for the tests that follow.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Writes year to second as yyyy-MM-dd HH:mm:ss, so a failure shows the whole date.
     */
    private static void assertDate(String expected, DDate d) {
        assertEquals(expected, String.format("%04d-%02d-%02d %02d:%02d:%02d", d.year, d.month, d.day, d.hour,
                d.minute, d.second));
    }

    @Test
    public void monthLengthsFollowTheLeapYearRule() {
        assertEquals(29, DDate.dateDaysCountOfMonth(2024, 2));
        assertEquals(28, DDate.dateDaysCountOfMonth(2023, 2));
        assertEquals(28, DDate.dateDaysCountOfMonth(1900, 2)); // century, not a leap year
        assertEquals(29, DDate.dateDaysCountOfMonth(2000, 2)); // divisible by 400
        assertEquals(30, DDate.dateDaysCountOfMonth(2024, 4));
        assertEquals(31, DDate.dateDaysCountOfMonth(2024, 12));
        // Month 13 rolls to January of the next year, which has 31 days.
        assertEquals(31, DDate.dateDaysCountOfMonth(2024, 13)); // January 2025
        assertEquals(29, DDate.create(2024, 2, 10, 0, 0, 0).daysInMonth());
    }

    @Test
    public void setDateTimeNormalisesLikeMktime() {
        DDate d = new DDate();
        d.setDateTime(2024, 13, 1, 0, 0, 0);
        assertDate("2025-01-01 00:00:00", d);
        d.setDateTime(2024, 3, 0, 0, 0, 0); // day 0 is the last day of the month before
        assertDate("2024-02-29 00:00:00", d);
        d.setDateTime(2023, 3, 0, 0, 0, 0);
        assertDate("2023-02-28 00:00:00", d);
        d.setDateTime(2024, 0, 15, 0, 0, 0);
        assertDate("2023-12-15 00:00:00", d);
        // Hour 24 on January 31 rolls to the next day, February 1.
        d.setDateTime(2024, 1, 31, 24, 0, 0);
        assertDate("2024-02-01 00:00:00", d);
        // the selectors' (year, index + 2, 0) names month index + 1
        d.setDateTime(2024, 0 + 2, 0, 0, 0, 0);
        assertEquals("January", d.toMonthText(false));
        assertEquals("12月", DDate.create(2024, 11 + 2, 0, 0, 0, 0).toMonthText(true));
        // fields changed by hand are read the same way
        DDate raw = DDate.create(2024, 2, 29, 8, 0, 0);
        raw.year++;
        assertDate("2025-03-01 08:00:00", raw.normalized());
    }

    @Test
    public void dayArithmeticCrossesMonthsAndYears() {
        DDate d = DDate.create(2023, 12, 31, 10, 30, 0);
        d.dateDayCompute(1);
        assertDate("2024-01-01 10:30:00", d);
        // From January 1 2024, 30 days reach January 31 and 29 more reach February 29.
        d.dateDayCompute(59);
        assertDate("2024-02-29 10:30:00", d);
        // Going back 60 days undoes the earlier steps of 1 and 59.
        d.dateDayCompute(-60);
        assertDate("2023-12-31 10:30:00", d);

        DDate start = DDate.create(2024, 1, 1, 0, 0, 0);
        DDate end = start.copy();
        end.dateDayCompute(366);
        assertDate("2025-01-01 00:00:00", end);
        assertDate("2024-01-01 00:00:00", start);
        // dateInterval gives the signed seconds from the receiver to the argument; 2024 is a leap
        // year, so 366 days.
        assertEquals(366L * 86400, start.dateInterval(end));
        assertEquals(-366L * 86400, end.dateInterval(start));

        assertEquals(366, DDate.create(2024, 12, 31, 0, 0, 0).dayOfSolarYear());
        // 2023 is not a leap year: 31 + 28 + 1 = 60.
        assertEquals(60, DDate.create(2023, 3, 1, 0, 0, 0).dayOfSolarYear());
        // 2024-01-01 is a Monday: with weeks from Monday (1) it starts week 1, and so does Jan 7;
        // with weeks from Sunday (0) Jan 7 starts week 2
        assertEquals(1, DDate.create(2024, 1, 7, 0, 0, 0).dateToWeek(1));
        assertEquals(2, DDate.create(2024, 1, 8, 0, 0, 0).dateToWeek(1));
        assertEquals(2, DDate.create(2024, 1, 7, 0, 0, 0).dateToWeek(0));
    }

    @Test
    public void comparesDaysAndMoments() {
        DDate morning = DDate.create(2024, 3, 5, 8, 0, 0);
        DDate evening = DDate.create(2024, 3, 5, 20, 0, 0);
        assertTrue(morning.onSameDay(evening));
        assertFalse(morning.onSameDay(DDate.create(2024, 3, 6, 0, 0, 0)));
        // dateCompare holds when the receiver is not later than the argument, equal moments
        // included.
        assertTrue(morning.dateCompare(evening));
        assertTrue(morning.dateCompare(morning.copy()));
        assertFalse(evening.dateCompare(morning));
        // startOfDay returns a new date; evening itself still reads 20:00 afterwards.
        assertDate("2024-03-05 00:00:00", evening.startOfDay());
        assertDate("2024-03-05 23:59:59", morning.endOfDay());
        assertDate("2024-03-05 20:00:00", evening);
    }

    @Test
    public void secondCountsRoundTrip() {
        // dateToLong counts the local wall clock, so a day is always 86400 and 1970-01-01 is 0
        assertEquals(0, DDate.create(1970, 1, 1, 0, 0, 0).dateToLong());
        // One day plus 1 h 1 min 1 s: 86400 + 3600 + 60 + 1.
        assertEquals(86400 + 3661, DDate.create(1970, 1, 2, 1, 1, 1).dateToLong());
        DDate d = DDate.create(2024, 2, 29, 23, 59, 58);
        assertDate("2024-02-29 23:59:58", DDate.longToDate(d.dateToLong()));
        // A 1900 date gives a negative count and still converts back.
        assertDate("1900-01-01 00:00:00", DDate.longToDate(DDate.create(1900, 1, 1, 0, 0, 0).dateToLong()));
        // dateToTimestamp is the real Unix time (Shanghai is UTC+8)
        assertEquals(0, DDate.create(1970, 1, 1, 8, 0, 0).dateToTimestamp());
        assertEquals(d.dateToLong() - 8 * 3600, d.dateToTimestamp());
        assertDate("2024-02-29 23:59:58", DDate.fromTimestamp(d.dateToTimestamp()));

        // converting to UTC changes the fields, not the instant nor the stored value
        DDate utc = d.copy();
        // Converts the date passed in, here the receiver itself: the fields move back eight hours
        // and isUTC is set.
        utc.localdateToUTC(utc);
        assertTrue(utc.isUTC);
        assertDate("2024-02-29 15:59:58", utc);
        assertEquals(d.dateToLong(), utc.dateToLong());
        assertEquals(d.dateToTimestamp(), utc.dateToTimestamp());
        DDate back = utc.toLocalTime();
        assertFalse(back.isUTC);
        assertDate("2024-02-29 23:59:58", back);
    }

    @Test
    public void parsesAndWritesAtomDates() {
        // Offsets are converted to Shanghai local time, so 02:00Z and 11:00+09:00 both become
        // 10:00.
        assertDate("2024-03-05 10:00:00", DDate.dateParserAtom("2024-03-05T02:00:00Z"));
        assertDate("2024-03-05 10:00:00", DDate.dateParserAtom("2024-03-05T11:00:00+09:00"));
        // A space-separated time without seconds and a bare date are accepted; non-date text and
        // empty text give null.
        assertDate("2024-03-05 10:30:00", DDate.dateParserAtom("2024-03-05 10:30"));
        assertDate("1990-06-01 00:00:00", DDate.dateParserAtom("1990-06-01"));
        assertNull(DDate.dateParserAtom("not a date"));
        assertNull(DDate.dateParserAtom(""));

        DDate d = DDate.create(2024, 3, 5, 10, 0, 0);
        // toDateString writes the local offset, so parsing the text back gives the same fields.
        assertEquals("2024-03-05T10:00:00+08:00", d.toDateString());
        assertDate("2024-03-05 10:00:00", DDate.dateParserAtom(d.toDateString()));
    }
}
