/*
 * Adjusts a month offset by multiples of 12 when the current month plus the offset crosses a year
 * boundary.
 */
package vc.usmaker.cn.vc.utils;

import vc.usmaker.cn.vc.activity.KCalendar;

/**
 * 工具类（判断日期）
 */
public class CalendarUtil {
    public static int CalendarUtilHelp(int AddCalendar) {
        /**
         * 切换日历判断是否跨度年份
         *
         */
        /**
         * CURRENT_MONTH为当前月份
         */
        int CURRENT_MONTH = Integer.parseInt(KCalendar.getMonth());
        // A sum from 1 to 11 returns the offset unchanged. Example: month 11 with offset 3 gives
        // sum 14, so the result is -9, and 11 - 9 = 2.
        if ((CURRENT_MONTH + AddCalendar) >= 12 || (CURRENT_MONTH + AddCalendar) <= 0) {
            if ((CURRENT_MONTH + AddCalendar) > 12 && (CURRENT_MONTH + AddCalendar) < 24) {
                AddCalendar = AddCalendar - 12;
            } else if ((CURRENT_MONTH + AddCalendar) > 24 && (CURRENT_MONTH + AddCalendar) < 36) {
                AddCalendar = AddCalendar - 24;
            } else if ((CURRENT_MONTH + AddCalendar) == 12) {
                AddCalendar = 12 - CURRENT_MONTH;
            } else if ((CURRENT_MONTH + AddCalendar) == 24) {
                AddCalendar = 12 - CURRENT_MONTH;
            } else if ((CURRENT_MONTH + AddCalendar) == 48) {
                AddCalendar = 12 - CURRENT_MONTH;
            } else if ((CURRENT_MONTH + AddCalendar) <= 0) {
                // Lifts the sum by whole years. Example: month 3 with offset -5 gives sum -2, and
                // (12 + 2) / 12 = 1, so the result is 7 and 3 + 7 = 10.
                AddCalendar = AddCalendar + 12 * ((12 - (CURRENT_MONTH + AddCalendar)) / 12);
            }
        }
        return AddCalendar;
    }
}
