/*
 * Pins DateUtil's formatting, parsing, relative-time and duration helpers to exact expected
 * strings. fixZone and restoreZone bracket every case, and the at helper builds its instants in
 * that same default zone, so a formatted or parsed value matches only when DateUtil also works in
 * the default zone. The relative-time cases build their inputs from the current clock, so they
 * hold only while a case runs in well under a second.
 */
package com.meldatia.base.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Plain JUnit: DateUtil uses no Android API at run time. Every case runs in a fixed zone (UTC+8). */
public class DateUtilTest {

    /**
     * The default zone in force before each case, put back afterwards so later tests in the same
     * JVM see their own default.
     */
    private TimeZone saved;

    @Before
    public void fixZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /**
     * Takes a 1-based month (mon - 1 goes to Calendar). clear() also zeroes the milliseconds, so
     * at(2017, 3, 7, 9, 5, 3) lands exactly on 09:05:03.000 local time instead of carrying the
     * current millis.
     */
    private static long at(int y, int mon, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mon - 1, d, h, min, s);
        return c.getTimeInMillis();
    }

    @Test
    public void numFormatShowsListAndDetailDatesInLocalTime() {
        long t = at(2017, 3, 7, 9, 5, 3);
        assertEquals("2017年03月07日", DateUtil.num_format(t, "yyyy年MM月dd日"));
        assertEquals("2017-03-07 09:05", DateUtil.num_format(t, "yyyy-MM-dd HH:mm"));
        assertEquals("2017年03月07日 09:05", DateUtil.num_format(t, "yyyy年MM月dd日 HH:mm"));
        assertEquals("2017-03-07", DateUtil.num_format(t, "yyyy-MM-dd"));
        // epoch zero is 08:00 in UTC+8
        assertEquals("1970-01-01 08:00", DateUtil.num_format(0L, "yyyy-MM-dd HH:mm"));
        // One millisecond before local New Year 2017 must still format as the last day of 2016.
        assertEquals("2016-12-31", DateUtil.num_format(at(2017, 1, 1, 0, 0, 0) - 1, "yyyy-MM-dd"));
        // the year list of the profile screen ends at this year
        assertEquals(DateUtil.num_format(System.currentTimeMillis(), "yyyy"), String.valueOf(DateUtil.year()));
    }

    @Test
    public void twelveHourClockCallsNoonAfternoon() {
        // Noon is expected as 下午12 but midnight as 上午00, and hour and minute are joined by a
        // space, not a colon.
        assertEquals("下午12 30", DateUtil.date_format_24to12(at(2017, 3, 7, 12, 30, 0)));
        assertEquals("下午03 07", DateUtil.date_format_24to12(at(2017, 3, 7, 15, 7, 0)));
        assertEquals("上午00 05", DateUtil.date_format_24to12(at(2017, 3, 7, 0, 5, 0)));
        // getDate puts a month-day prefix and a colon in front of the same 12-hour text.
        assertEquals("03月07日:下午12 30", DateUtil.getDate(at(2017, 3, 7, 12, 30, 0)));
    }

    @Test
    public void durationsInSecondsAndMillis() {
        // setHms takes seconds and gives mm:ss below an hour and HH:mm:ss from 3600 on. For
        // example, 3725 is 1 h 2 min 5 s, giving 01:02:05.
        assertEquals("00:00", DateUtil.setHms(0));
        assertEquals("00:59", DateUtil.setHms(59));
        assertEquals("01:00", DateUtil.setHms(60));
        assertEquals("59:59", DateUtil.setHms(3599));
        assertEquals("01:00:00", DateUtil.setHms(3600));
        assertEquals("01:02:05", DateUtil.setHms(3725));
        assertEquals("10:00:00", DateUtil.setHms(36000));

        // setHmsQian takes milliseconds and drops the part below a second. So 999 gives 00:00, and
        // 3725999 gives the same 01:02:05 as 3725 seconds.
        assertEquals("00:00", DateUtil.setHmsQian(0));
        assertEquals("00:00", DateUtil.setHmsQian(999));
        assertEquals("00:59", DateUtil.setHmsQian(59999));
        assertEquals("01:00", DateUtil.setHmsQian(60000));
        assertEquals("59:59", DateUtil.setHmsQian(3599999));
        assertEquals("01:00:00", DateUtil.setHmsQian(3600000));
        assertEquals("01:02:05", DateUtil.setHmsQian(3725999));
    }

    @Test
    public void publishTimeCountsBackFromNow() {
        // Each input is taken before DateUtil reads the clock, so elapsed time only adds to the
        // age. Inputs sit on a boundary or a second short of the next one: 59000 is still 刚刚, and
        // 3599000 is 59 min 59 s, counted as 59分钟前.
        assertEquals("刚刚", DateUtil.getPublishTime(System.currentTimeMillis()));
        assertEquals("刚刚", DateUtil.getPublishTime(System.currentTimeMillis() - 59000));
        assertEquals("1分钟前", DateUtil.getPublishTime(System.currentTimeMillis() - 60000));
        assertEquals("59分钟前", DateUtil.getPublishTime(System.currentTimeMillis() - 3599000));
        assertEquals("1小时前", DateUtil.getPublishTime(System.currentTimeMillis() - 3600000));
        assertEquals("23小时前", DateUtil.getPublishTime(System.currentTimeMillis() - 86399000));
        assertEquals("1天前", DateUtil.getPublishTime(System.currentTimeMillis() - 86400000));
    }

    @Test
    public void dateChangeByCalendarDay() {
        // The second argument picks the style. With style 1 the current moment is 刚刚. Style 4
        // gives 今天 for today and an empty string for any older date.
        Calendar c = Calendar.getInstance();
        String now = DateUtil.format_ymdhms(c.getTime());
        assertEquals("刚刚", DateUtil.getDateChage(now, 1));
        assertEquals("今天", DateUtil.getDateChage(now, 4));

        // Fixed hours make the expected clock text known. Each add steps back one calendar day
        // from today, so 昨天 and 前天 follow the date, not a 24-hour span.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天 12:00", DateUtil.getDateChage(DateUtil.format_ymdhms(c.getTime()), 1));
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 5);
        assertEquals("前天 08:05", DateUtil.getDateChage(DateUtil.format_ymdhms(c.getTime()), 1));
        // Five days back is past 前天. Style 1 gives month and day plus the time, style 2 gives
        // month and day only, and style 3 gives year/month/day with slashes and no zero padding.
        c.add(Calendar.DAY_OF_MONTH, -3);
        String old = DateUtil.format_ymdhms(c.getTime());
        int m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        assertEquals(m + "月" + d + "日 08:05", DateUtil.getDateChage(old, 1));
        assertEquals(m + "月" + d + "日", DateUtil.getDateChage(old, 2));
        assertEquals(c.get(Calendar.YEAR) + "/" + m + "/" + d, DateUtil.getDateChage(old, 3));
        assertEquals("", DateUtil.getDateChage(old, 4));
        // Text that does not parse gives an empty string rather than an exception.
        assertEquals("", DateUtil.getDateChage("not a date", 1));
    }

    @Test
    public void parsingReadsLocalTimeAndFailsSoftly() {
        // Parsing reads the text as local UTC+8 time, so the result must equal the millis built by
        // at() for the same fields.
        assertEquals(at(2017, 3, 7, 9, 5, 3), DateUtil.parse_ymdhms("2017-03-07 09:05:03").getTime());
        assertEquals(at(2017, 3, 7, 0, 0, 0), DateUtil.parse_ymd("2017-03-07").getTime());
        assertEquals(at(2017, 3, 7, 9, 5, 0), DateUtil.parse("2017/03/07 09:05", DateUtil.FORMATER_CHAT2).getTime());
        // date2TimeStamp returns a boxed Long, and a date-only string maps to local midnight.
        assertEquals(at(2017, 3, 7, 0, 0, 0), DateUtil.date2TimeStamp("2017-03-07").longValue());
        assertEquals("2017-03-07 09:05:03", DateUtil.format_ymdhms(DateUtil.parse_ymdhms("2017-03-07 09:05:03")));
        // A wrong layout or empty input gives null from the parse methods and 0 from
        // date2TimeStamp, not an exception.
        assertNull(DateUtil.parse_ymd("07.03.2017"));
        assertNull(DateUtil.parse_ymdhms(""));
        assertEquals(0L, DateUtil.date2TimeStamp("bad").longValue());
    }
}
