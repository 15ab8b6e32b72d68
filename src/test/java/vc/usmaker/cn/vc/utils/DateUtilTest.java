/*
 * Tests DateUtil's countdown text, time left until a date, expiry check, span between two clock
 * times, and the year and weekday of "MM-dd" labels, plus month offsets from DateUtil and
 * CalendarUtil. Inputs are built relative to the current clock, so the expected results hold
 * whatever day the test runs.
 */
package vc.usmaker.cn.vc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import vc.usmaker.cn.vc.VcTestRunner;
import vc.usmaker.cn.vc.activity.KCalendar;

@RunWith(VcTestRunner.class)
public class DateUtilTest {
    /**
     * Formats now plus millis as "yyyy-MM-dd HH:mm:ss", the form these methods receive. The
     * sub-second part is dropped.
     */
    private static String fromNow(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
    }

    @Test
    public void countDownSplitsTheSpanIntoUnits() {
        // 90061000 ms is 90061 s: 86400 for one day, 3600 for one hour, 60 for one minute and 1
        // second.
        assertEquals("1天1小时1分1秒", DateUtil.CountDown(90061000L));
        // Under a day the day unit is left out: 7384 s gives "2小时3分4秒".
        assertEquals("2小时3分4秒", DateUtil.CountDown((2 * 3600 + 3 * 60 + 4) * 1000L));
        // Once there are days, zero hours and minutes are still written out.
        assertEquals("1天0小时5分3秒", DateUtil.CountDown((24 * 3600 + 5 * 60 + 3) * 1000L));
        assertEquals("2天0小时0分0秒", DateUtil.CountDown(2 * 24 * 3600 * 1000L));
    }

    @Test
    public void timeLeftUntilADate() {
        // Null and unparseable input give "0"; a past date gives "out of date".
        assertEquals("0", DateUtil.getDateCha(null));
        assertEquals("0", DateUtil.getDateCha("tomorrow"));
        assertEquals("out of date", DateUtil.getDateCha(fromNow(-60000)));
        // The target is 2 h 35.5 s ahead, and truncation plus elapsed time can shift the seconds.
        // So only the "2:0:3" prefix is checked, which covers 30 to 39 seconds.
        String left = DateUtil.getDateCha(fromNow(2 * 3600 * 1000L + 35500));
        assertTrue(left, left.startsWith("2:0:3"));
        // Hours are not folded into days: 26 h ahead still starts with "26:".
        String days = DateUtil.getDateCha(fromNow(26 * 3600 * 1000L + 3 * 60 * 1000L + 4500));
        assertTrue(days, days.startsWith("26:3:"));
        String noHours = DateUtil.getDateCha(fromNow(48 * 3600 * 1000L + 35 * 60 * 1000L + 55500));
        assertTrue(noHours, noHours.startsWith("48:35:"));
    }

    @Test
    public void validUntilTheDatePasses() {
        // True for a date an hour ahead; false for a past date, an unparseable string or null.
        assertTrue(DateUtil.ifOutofDate(fromNow(3600 * 1000L)));
        assertFalse(DateUtil.ifOutofDate(fromNow(-3600 * 1000L)));
        assertFalse(DateUtil.ifOutofDate("tomorrow"));
        assertFalse(DateUtil.ifOutofDate(null));
    }

    @Test
    public void spanBetweenTwoClockTimes() {
        // 90 minutes between "HH:mm" times gives "1小时30分". Under an hour the hour unit is dropped,
        // and input not in HH:mm form gives "0".
        assertEquals("1小时30分", DateUtil.getTwoCha("08:00", "09:30"));
        assertEquals("45分", DateUtil.getTwoCha("08:00", "08:45"));
        assertEquals("0", DateUtil.getTwoCha("8点", "09:30"));
    }

    @Test
    public void aDayStripLabelBelongsToItsNextDateFromToday() {
        LocalDate today = LocalDate.now();
        String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // Covers every day from today up to, but not including, the same date next year.
        for (LocalDate d = today; d.isBefore(today.plusYears(1)); d = d.plusDays(1)) {
            // The label carries no year. yearOf must return the year that makes the date today or
            // later; on Dec 30, for example, "01-02" must give next year.
            String label = d.format(DateTimeFormatter.ofPattern("MM-dd"));
            assertEquals(d.toString(), d.getYear(), DateUtil.yearOf(label));
            // getDayOfWeek values run from 1 for Monday to 7 for Sunday, so subtracting 1 indexes
            // week.
            assertEquals(d.toString(), week[d.getDayOfWeek().getValue() - 1], DateUtil.getWeekOfDate(label));
            // getNextWeekOfDate is expected to give the weekday of the following day.
            assertEquals(d.toString(), week[d.plusDays(1).getDayOfWeek().getValue() - 1], DateUtil.getNextWeekOfDate(label));
        }
    }

    @Test
    public void aVipPeriodEndsInTheMonthThatManyMonthsAhead() {
        LocalDate today = LocalDate.now();
        for (int months = 1; months <= 24; months++) {
            // Added to the current month, the offset must land on the month that many months
            // ahead. In November with months = 3, plusMonths gives February, so the helper must
            // return -9.
            assertEquals("" + months, today.plusMonths(months).getMonthValue(), today.getMonthValue() + DateUtil.CalendarUtilHelp(months));
        }
    }

    @Test
    public void calendarOffsetBackPastJanuaryGivesAMonthOfLastYear() {
        int month = Integer.parseInt(KCalendar.getMonth());
        // In May (5), for example, an offset of -5 must give 12, so the helper returns 7. An
        // offset of -16 must give 1, so it returns -4.
        assertEquals(12, month + CalendarUtil.CalendarUtilHelp(-month));
        assertEquals(1, month + CalendarUtil.CalendarUtilHelp(-month - 11));
    }
}
