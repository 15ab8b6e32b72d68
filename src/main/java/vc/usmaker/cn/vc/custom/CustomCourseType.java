/*
 * A course cell that inflates item_course_left into itself and exposes setters for its start time,
 * end time, type label and background. Each constructor calls init, which binds the four child
 * views once. The setters only forward a value to one of those views and keep no state.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vc.usmaker.cn.vc.R;

public class CustomCourseType extends RelativeLayout {
    private TextView startTime;
    private TextView endTime;
    private TextView courseType;
    private LinearLayout course_bg;

    public CustomCourseType(Context context) {
        super(context);
        init();
    }

    public CustomCourseType(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCourseType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so the lookups below search its newly added
        // children.
        View.inflate(getContext(), R.layout.item_course_left, this);
        startTime = (TextView) findViewById(R.id.course_start_time);
        endTime = (TextView) findViewById(R.id.course_end_time);
        courseType = (TextView) findViewById(R.id.tv_course_type);
        course_bg= (LinearLayout) findViewById(R.id.course_bg);
    }

    public void setStartTime(String starttime) {
        startTime.setText(starttime);
    }

    public void setEndtime(String endtime) {
        endTime.setText(endtime);
    }

    public void setCourseType(String coursetype) {
        courseType.setText(coursetype);
    }

    /**
     * View.setBackground needs API level 16 or higher, and a null drawable clears the background.
     */
    public void setCoursebackgound(Drawable coursebackgound) {
        course_bg.setBackground(coursebackgound);
    }
}
