/*
 * Click handler for the course calendar popup: each click calls toNow on the calendar reached
 * through the popup's courseActivity.
 */
package vc.usmaker.cn.vc.activity;

import android.view.View;

class TodayClickListener implements View.OnClickListener {
    final CourseActivity.PopupWindows popupWindows;
    final CourseActivity activity;

    TodayClickListener(CourseActivity.PopupWindows popupWindows, CourseActivity activity) {
        this.popupWindows = popupWindows;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        popupWindows.courseActivity.calendar.toNow();
    }
}
