/*
 * Lets the user pick a date for the course screen. Day taps in the embedded KCalendarCourse come
 * back through onCalendarClick and are written onto the button bt. Tapping bt opens a PopupWindows
 * with its own KCalendar, whose day taps also set bt's text and then close the popup. The popup
 * stores its calendar in this activity's calendar field, and its month and today listeners receive
 * both the popup and the activity.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.R;

/**
 * 课程日历：内嵌月历选日期，或点bt弹出可翻月的日历选日期，选中日期显示在bt上
 */
@EActivity(R.layout.activity_course)
public class CourseActivity extends Activity implements OnCalendarClickListener {
    /**
     * Not injected; it stays null until a PopupWindows is built, and each new popup replaces it.
     */
    KCalendar calendar;
    @ViewById
    Button bt;
    @ViewById
    LinearLayout course_root;
    @ViewById
    KCalendarCourse course_calendar;

    static View getPopupAnchor(CourseActivity activity) {
        return activity.course_root;
    }

    @AfterViews
    void init() {
        bt.setOnClickListener(new PopupOpenListener(this));
        // The listener is assigned as a public field instead of a setter; the embedded calendar
        // reports day taps to this activity.
        course_calendar.onCalendarClickListener = this;
    }

    @Override
    public void onCalendarClick(int row, int col, String dateFormat) {
        bt.setText(dateFormat);
    }

    @Override
    public void onCalendarNorClick() {
    }

    @Click
    void left_button() {
        finish();
    }

    /**
     * Builds, wires and shows itself in the constructor, so creating an instance is enough to open
     * the popup.
     */
    public static class PopupWindows extends PopupWindow {
        final CourseActivity courseActivity;

        public PopupWindows(Context mContext, View parent, final View bt) {
            super(View.inflate(mContext, R.layout.activity_course_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The context must be a CourseActivity, otherwise this cast throws ClassCastException.
            courseActivity = (CourseActivity) mContext;
            View view = getContentView();
            courseActivity.calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
            courseActivity.calendar.setOnCalendarDateChangedListener(new PopupCalendarDateListener(this, courseActivity, (TextView) view.findViewById(R.id.popupwindow_calendar_month)));
            // Any tap on the popup calendar closes the popup. A day tap first copies the formatted
            // date onto the passed button.
            courseActivity.calendar.onCalendarClickListener = new OnCalendarClickListener() {
                @Override
                public void onCalendarClick(int row, int col, String dateFormat) {
                    ((TextView) bt).setText(dateFormat);
                    dismiss();
                }

                @Override
                public void onCalendarNorClick() {
                    dismiss();
                }
            };
            view.findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(new PrevMonthClickListener(this, courseActivity));
            view.findViewById(R.id.popupwindow_calendar_next_month).setOnClickListener(new NextMonthClickListener(this, courseActivity));
            view.findViewById(R.id.popupwindow_calendar_today).setOnClickListener(new TodayClickListener(this, courseActivity));
            // A background is set so that outside touches can dismiss the popup.
            setBackgroundDrawable(new ColorDrawable(0));
            setOutsideTouchable(true);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
