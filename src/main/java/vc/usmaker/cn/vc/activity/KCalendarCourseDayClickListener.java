/*
 * Click handler for a day cell of a KCalendarCourse grid. It takes the cell's index within its row
 * as the column and that row's index within the grid as the row, then reports both with the
 * matching userDays string.
 */
package vc.usmaker.cn.vc.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 日期点击事件
 */
class KCalendarCourseDayClickListener implements View.OnClickListener {
    final KCalendarCourse calendarCourse;

    KCalendarCourseDayClickListener(KCalendarCourse calendarCourse) {
        this.calendarCourse = calendarCourse;
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        int row = 0, col = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            if (v.equals(parent.getChildAt(i))) {
                col = i;
                break;
            }
        }

        parent = (ViewGroup) parent.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (v.getParent().equals(parent.getChildAt(i))) {
                row = i;
                break;
            }
        }

        // Nothing is reported when no listener is set.
        if (calendarCourse.onCalendarClickListener != null) {
            calendarCourse.onCalendarClickListener.onCalendarClick(row, col, calendarCourse.userDays[row][col]);
        }

    }
}
