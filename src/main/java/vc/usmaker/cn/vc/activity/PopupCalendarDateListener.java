/*
 * Keeps the popup's month heading in step with the calendar: whenever it reports a year Y and
 * month M, the given TextView shows "Y年M月", with the month passed through unchanged.
 */
package vc.usmaker.cn.vc.activity;

import android.widget.TextView;

class PopupCalendarDateListener implements KCalendar.OnCalendarDateChangedListener {
    final CourseActivity.PopupWindows popupWindows;
    final CourseActivity activity;
    final TextView popupwindow_calendar_month;

    PopupCalendarDateListener(CourseActivity.PopupWindows popupWindows, CourseActivity activity, TextView view) {
        this.popupWindows = popupWindows;
        this.activity = activity;
        this.popupwindow_calendar_month = view;
    }

    @Override
    public void onCalendarDateChanged(int year, int month) {
        popupwindow_calendar_month.setText(year + "年" + month + "月");
    }
}
