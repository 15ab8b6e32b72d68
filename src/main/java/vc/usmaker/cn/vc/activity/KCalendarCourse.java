/*
 * A KCalendar for layout inflation whose date cells get KCalendarCourseDayClickListener through
 * the dayClickListener hook, which the base show() calls for every cell.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 课程界面内嵌的月历，日期格点击由KCalendarCourseDayClickListener处理
 */
public class KCalendarCourse extends KCalendar {

    public KCalendarCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View.OnClickListener dayClickListener() {
        return new KCalendarCourseDayClickListener(this);
    }
}
