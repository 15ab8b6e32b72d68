/*
 * Same lookup for a KCalendar: the clicked cell's parent must be a row, and the row's parent must
 * be the grid, since the indices come from those two levels.
 */
package vc.usmaker.cn.vc.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 日期点击事件
 */
class KCalendarDayClickListener implements View.OnClickListener {
	final KCalendar calendar;

	KCalendarDayClickListener(KCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        int row = 0, col = 0;

        // If the view is not found, col and row stay 0, so cell [0][0] is reported.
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

        if (calendar.onCalendarClickListener!= null){
            calendar.onCalendarClickListener.onCalendarClick(row, col, calendar.userDays[row][col]);
        }

    }
}
