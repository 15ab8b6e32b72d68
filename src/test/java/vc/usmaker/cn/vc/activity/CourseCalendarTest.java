/*
 * Robolectric test of the KCalendar widgets in CourseActivity. Tapping a day in the inline
 * course_calendar writes its ISO date to the button bt. Tapping bt opens a popup calendar whose
 * title reads year年month月, with next, last and today buttons. Picking a day there sets bt and
 * closes the popup. tap() finds a date by scanning the calendar's userDays grid and clicks the
 * matching child view.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.VcTestRunner;

@RunWith(VcTestRunner.class)
public class CourseCalendarTest {
    /** Taps the cell of a calendar showing the given date; returns false when the month shown lacks it. */
    static boolean tap(KCalendar c, LocalDate d) {
        // Only rows 1 to 6 of userDays are scanned, and row r of the grid is child r of the
        // calendar view.
        for (int r = 1; r < 7; r++) for (int col = 0; col < 7; col++)
            if (d.toString().equals(c.userDays[r][col])) {
                ((ViewGroup) c.getChildAt(r)).getChildAt(col).performClick();
                return true;
            }
        return false;
    }

    @Test
    public void calendarPicksDaysAndMonths() throws Exception {
        CourseActivity a = Robolectric.buildActivity(CourseActivity_.class).setup().get();
        LocalDate today = LocalDate.now();
        assertTrue(tap(a.course_calendar, today));
        // The button shows the tapped date as an ISO yyyy-MM-dd string.
        assertEquals(today.toString(), a.bt.getText().toString());

        a.bt.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        TextView title = (TextView) root.findViewById(R.id.popupwindow_calendar_month);
        // The month in the title has no zero padding; for example, March gives "3月".
        String month = today.getYear() + "年" + today.getMonthValue() + "月";
        assertEquals(month, title.getText().toString());
        // n and p are the first days of the next and previous months; LocalDate carries the year
        // over at December and January.
        LocalDate n = today.plusMonths(1).withDayOfMonth(1), p = today.minusMonths(1).withDayOfMonth(1);
        root.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        assertEquals(n.getYear() + "年" + n.getMonthValue() + "月", title.getText().toString());
        root.findViewById(R.id.popupwindow_calendar_last_month).performClick();
        // Two taps back from the next month land on the previous month.
        root.findViewById(R.id.popupwindow_calendar_last_month).performClick();
        assertEquals(p.getYear() + "年" + p.getMonthValue() + "月", title.getText().toString());
        root.findViewById(R.id.popupwindow_calendar_today).performClick();
        assertEquals(month, title.getText().toString());

        root.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        // n plus 9 is the 10th of the next month, which every month has, so tap finds it on the
        // page shown.
        assertTrue(tap(a.calendar, n.plusDays(9)));
        assertEquals(n.plusDays(9).toString(), a.bt.getText().toString());
        assertFalse(popup.isShowing());
    }
}
