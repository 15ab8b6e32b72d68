/*
 * Builds a new CourseActivity.PopupWindows on each click, passing the activity, the view from
 * CourseActivity.getPopupAnchor and the activity's bt.
 */
package vc.usmaker.cn.vc.activity;

import android.view.View;

class PopupOpenListener implements View.OnClickListener {
    final CourseActivity courseActivity;

    PopupOpenListener(CourseActivity courseActivity) {
        this.courseActivity = courseActivity;
    }

    @Override
    public void onClick(View v) {
        new CourseActivity.PopupWindows(courseActivity, CourseActivity.getPopupAnchor(courseActivity), courseActivity.bt);
    }
}
