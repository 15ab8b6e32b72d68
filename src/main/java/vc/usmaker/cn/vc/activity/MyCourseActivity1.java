/*
 * Shows the user's booked courses in two views. A calendar marks the days that have courses and
 * disables all other days, and a list below shows the courses for today or for a selected day,
 * with a countdown redrawn every second. init starts two background requests. getCourseList
 * gathers the distinct course dates into listDate and sets up the calendar, or shows the booking
 * area when there are none. getTodayCourseList builds the shared adapter from today's courses and
 * starts the timer. Selecting a day refills that adapter, so it has an effect only after today's
 * response has arrived. Three month labels follow calendar swipes.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.CustomBctionBar;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;

@EActivity(R.layout.item_course_list1)
public class MyCourseActivity1 extends Activity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    //预约按钮
    @ViewById
    Button btn_appoint;
    @ViewById
    CustomBctionBar cusbar;
    @ViewById
    ImageView left_button;
    @ViewById
    TextView calendar_month;
    @ViewById
    LinearLayout ll_appoint;
    @ViewById
    TextView tv_consumerecords;
    //日历
    @ViewById(R.id.calendarView)
    MaterialCalendarView widget;
    //当月日期+预约课程列表
    @ViewById
    ListView lv_appointcourse;

    /**
     * Built from today's response, once per activity instance; the null checks below reuse it.
     */
    protected QuickAdapter quickAdapter;
    /**
     * Marks the days in listDate. It is created in setCalendar.
     */
    CourseDaysDecorator decorator;
    /**
     * Distinct course days as "yyyy-MM-dd" strings. Both day decorators hold this same list
     * object.
     */
    List<String> listDate = new ArrayList<>();
    long longtime;

    /**
     * Screen size measured in init and passed to CourseDaysDecorator.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Created while the activity is built on the main thread, so timerRunnable runs on the UI
     * thread.
     */
    Handler timerHandler = new Handler();
    /**
     * Redraws the list once per second so the countdown text stays current. It is stopped in
     * onPause and started again in onResume once the list exists.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Redrawing the rows makes convert call getDateCha again, which refreshes each
            // countdown.
            quickAdapter.notifyDataSetChanged();
            timerHandler.postDelayed(this, 1000);
        }
    };
    @ViewById
    TextView next_month;
    @ViewById
    RelativeLayout rl_month;
    @ViewById
    TextView last_month;
    @ViewById
    TextView tv_nextmonth;
    @ViewById
    TextView tv_thismonth1;
    @ViewById
    TextView tv_lasmonth;

    @AfterViews
    void init() {
        // The divider height is in pixels, giving a 4px dark gray line between course rows.
        lv_appointcourse.setDivider(new ColorDrawable(getResources().getColor(R.color.dark_gray)));
        lv_appointcourse.setDividerHeight(4);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setListener();
        // Both requests run in the background, and their responses may arrive in either order.
        getCourseList();
        getTodayCourseList();
    }

    //请求用户课程表 和 那些时间是有课程的
    @Background
    void getCourseList() {

        HttpConnection.GetAppointCourse(this, HMApplication.getInstance().getSpUtil().getUserName(), "1",
                Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> courses) {
                        // With no booked courses, the calendar and the month strip are hidden and
                        // the booking area is shown instead.
                        if (courses.size() == 0) {
                            widget.setVisibility(View.GONE);
                            rl_month.setVisibility(View.GONE);
                            ll_appoint.setVisibility(View.VISIBLE);
                        } else {
                            //设置日历上那些时间有课程
                            ll_appoint.setVisibility(View.GONE);
                            widget.setVisibility(View.VISIBLE);
                            rl_month.setVisibility(View.VISIBLE);
                            for (Course course : courses) {
                                // Keeps only the date part of begin_time. Two courses on the same
                                // day add just one entry, because of the contains check.
                                if (!listDate.contains(course.getBegin_time().split(" ")[0])) {
                                    listDate.add(course.getBegin_time().split(" ")[0]);
                                }
                            }
                            //设置日历控件
                            setCalendar();
                        }
                    }


                });
    }

    //判断今天是否有课程
    @Background
    void getTodayCourseList() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The formatted time "yyyy-MM-dd HH:mm:ss" is cut at the space, leaving today's
        // "yyyy-MM-dd" for the request.
        String inDate = sdf.format(dt).split(" ")[0];
        if (HMApplication.getInstance() != null) {
            HttpConnection.GetTodayCourse(this, HMApplication.getInstance().getSpUtil().getUserName(), "1",
                    Constants.NUM_EVE_PAGE_LIMIT, inDate, new OnSuccessListener<List<Course>>() {
                        @Override
                        public void onSuccess(List<Course> courses) {
                            // Starts the once-a-second redraw half a second after the response.
                            // From then on the runnable keeps posting itself.
                            timerHandler.postDelayed(timerRunnable, 500);
                            if (quickAdapter == null) {
                                quickAdapter = new QuickAdapter<Course>(MyCourseActivity1.this, R.layout.item_appointcourse, courses) {
                                    @Override
                                    protected void convert(BaseAdapterHelper helper, Course item) {
                                        longtime = DateUtil.getLong(item.getBegin_time());
                                        String ymdstr = item.getBegin_time().split(" ")[0];
                                        // Shows the begin date as "MM-dd" by taking the second and
                                        // third parts of "yyyy-MM-dd" split on "-".
                                        helper.setText(R.id.tv_course_begintime, ymdstr.split("-")[1] + "-" + ymdstr.split("-")[2]).
                                                setText(R.id.tv_coursename, item.getName()).
                                                setText(R.id.tv_course_type, item.getDescribetion()).
                                                setText(R.id.consume_number, item.getCost_code());
                                        // getDateCha returns the text "out of date" for a course
                                        // that has started. In that case both countdown views are
                                        // hidden; otherwise shown again, as row views are reused.
                                        if (!DateUtil.getDateCha(item.getBegin_time()).equals("out of date")) {
                                            helper.setText(R.id.tv_count_down, DateUtil.getDateCha(item.getBegin_time()));
                                            helper.getView(R.id.tv_daojishi).setVisibility(View.VISIBLE);
                                            helper.getView(R.id.tv_count_down).setVisibility(View.VISIBLE);
                                        } else {

                                            helper.getView(R.id.tv_daojishi).setVisibility(View.GONE);
                                            helper.getView(R.id.tv_count_down).setVisibility(View.GONE);
                                        }
                                    }
                                };
                            }
                            lv_appointcourse.setAdapter(quickAdapter);
                        }
                    });
        }
    }


    /**
     * AndroidAnnotations passes the Course at the tapped position. It is sent to
     * CourseOrderDetail_ as a Serializable under "coursedetail".
     */
    @ItemClick(R.id.lv_appointcourse)
    void getDetailCourseOrder(Course course) {
        Intent intent = new Intent(this, CourseOrderDetail_.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("coursedetail", course);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void setListener() {
        left_button.setOnClickListener(this);
        tv_consumerecords.setOnClickListener(this);
    }

    /**
     * Calendar.MONTH counts from 0, so each label adds 1. In January (0), the previous month wraps
     * to 11 and the labels read "12月", "1月" and "2月". In December (11), the next month wraps to 0
     * and reads "1月".
     */
    private void setCalendar() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int lastmonth;
        if (month != 0) {
            lastmonth = month - 1;
        } else {
            lastmonth = 11;
        }
        int nextmonth;
        if (month != 11) {
            nextmonth = month + 1;
        } else {
            nextmonth = 0;
        }
        tv_thismonth1.setText((month + 1) + "月");
        tv_lasmonth.setText((lastmonth + 1) + "月");
        tv_nextmonth.setText((nextmonth + 1) + "月");
        // The date and month listeners are attached only here, which happens only when at least
        // one course exists.
        widget.setOnDateChangedListener(this);
        widget.setTopbarVisible(false);
        widget.setOnMonthChangedListener(this);
        // Selects today, matching the list that getTodayCourseList loads.
        widget.setSelectedDate(calendar.getTime());
        decorator = new CourseDaysDecorator(listDate, getResources().getDrawable(R.drawable.icon_circle), screenWidth, screenHeight);
        // Three decorators: a highlight on course days, a selector drawable on every day, and
        // disabling of every day not in listDate.
        widget.addDecorators(decorator, new MySelectorDecorator(this),
                new DisableDaysWithoutCourseDecorator(listDate));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.tv_consumerecords:
                startActivity(new Intent(this, MyHistoryCourseActivity_.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        // Removing the pending post stops the self-repeating redraw while the activity is not
        // visible.
        timerHandler.removeCallbacks(timerRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable uses quickAdapter, so the loop restarts only once the adapter exists.
        if (quickAdapter != null) {
            timerHandler.postDelayed(timerRunnable, 1000);
        }
    }

    /**
     * 加载所选日期的课程
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Requests the courses of the tapped day whether or not it was selected or deselected. The
        // reply replaces the list rows. If no adapter exists yet, the reply is dropped.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        final String strdate = format.format(date.getDate());
        HttpConnection.GetTodayCourse(MyCourseActivity1.this, HMApplication.getInstance().getSpUtil().getUserName(), "1",
                Constants.NUM_EVE_PAGE_LIMIT, strdate, new OnSuccessListener<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> courses) {
                        if (quickAdapter != null){
                            quickAdapter.clear();
                            quickAdapter.addAll(courses);
                        }
                    }
                });

    }

    /**
     * 左右滑动日历改变月份显示
     * @param widget
     * @param date
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // The month is read from 0 like Calendar.MONTH, with the same wraparound as setCalendar.
        int month = date.getMonth();
        int lastmonth;
        if (month != 0) {
            lastmonth = month - 1;
        } else {
            lastmonth = 11;
        }
        int nextmonth;
        if (month != 11) {
            nextmonth = month + 1;
        } else {
            nextmonth = 0;
        }
        tv_thismonth1.setText((month + 1) + "月");
        tv_lasmonth.setText((lastmonth + 1) + "月");
        tv_nextmonth.setText((nextmonth + 1) + "月");
    }

    @Click(R.id.btn_appoint)
    void appointCourse() {
        // The booking screen replaces this one, which is finished.
        startActivity(new Intent(this, FitnessCourseActivity1_.class));
        finish();
    }

    /**
     * Highlight the days that have courses
     */
    public class CourseDaysDecorator implements DayViewDecorator {

        private final Calendar calendar = Calendar.getInstance();

        private final Drawable highlightDrawable;

        int width;
        int height;
        List<String> courseDay;

        /**
         * Holds a reference to the given list rather than a copy, so it matches whatever listDate
         * holds when days are drawn.
         */
        public CourseDaysDecorator(List<String> courseDay, Drawable drawable, int width, int height) {
            highlightDrawable = drawable;
            this.width = width;
            this.height = height;
            this.courseDay = courseDay;
        }

        /**
         * Formats the day as "yyyy-MM-dd" so it can be compared with the stored date strings.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            day.copyTo(calendar);
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String strdate = format.format(day.getDate());
            return ifIn(strdate);
        }

        /**
         * Linear scan for an exact string match. It returns false when the list is empty.
         */
        boolean ifIn(String day) {
            for (int i = 0; i < courseDay.size(); i++) {
                if (day.equals(courseDay.get(i))) {
                    return true;
                }
            }
            return false;
        }


        @Override
        public void decorate(DayViewFacade view) {
            // Days that pass shouldDecorate get the circle drawable as their background.
            view.setBackgroundDrawable(highlightDrawable);
        }
    }

    /**
     * Use a custom selector based on {@link R.drawable#my_selector}.
     */
    public class MySelectorDecorator implements DayViewDecorator {

        private final Drawable drawable;

        public MySelectorDecorator(Activity context) {
            drawable = context.getResources().getDrawable(R.drawable.my_selector);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Returns true for every day, so the selector drawable applies wherever the user taps.
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }
    }

    /**
     * The inverse of CourseDaysDecorator. Any day missing from the list is disabled, so only
     * course days can be selected and loaded.
     */
    private static class DisableDaysWithoutCourseDecorator implements DayViewDecorator {
        List<String> stringList;

        public DisableDaysWithoutCourseDecorator(List<String> stringList) {
            this.stringList = stringList;
        }


        @Override
        public boolean shouldDecorate(CalendarDay day) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String strdate = format.format(day.getDate());
            return notIn(strdate);

        }


        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }

        /**
         * Returns true when no entry equals the day, including when the list is empty.
         */
        boolean notIn(String day) {
            for (int i = 0; i < stringList.size(); i++) {
                if (day.equals(stringList.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }


}
