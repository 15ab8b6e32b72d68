/*
 * Shows a list of fitness courses for one chosen day, fetched from the server by location and
 * city, with a row of day labels, a calendar popup, pull-to-refresh and load-more paging.
 * AndroidAnnotations calls init once the views are bound; init builds the calendar popup, reads
 * location from the app's stored preferences, fills the day labels and requests page 1. That first
 * reply builds the adapter through setListData, and every later reload replaces the adapter's
 * contents. The arrows, the calendar, refresh and paging all share strtoday (the date sent to the
 * server) and pageCount (the next page to fetch). Changing the day rewrites both before a new
 * page-1 request, so refresh and load-more follow whichever day is shown.
 */
package vc.usmaker.cn.vc.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.FilterCourseDialog;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;

@EActivity(R.layout.activity_fitness_course)
public class FitnessCourseActivity1 extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    @ViewById
    LinearLayout title_course;
    @ViewById
    LinearLayout title_template;
    @ViewById
    ImageView iv_close;
    @ViewById
    TextView tv_screen;
    @ViewById
    TextView tv_address;
    /**
     * Latitude, longitude and city are resolved once in init and sent unchanged with every course
     * request.
     */
    String geoLat;
    String geoLng;
    String city;
    @ViewById
    TextView tv_today;
    @ViewById
    TextView tv_today_week;
    @ViewById
    TextView tv_last_day;
    @ViewById
    TextView tv_next_day;
    String date = null;
    @ViewById
    ImageView iv_last;
    @ViewById
    ImageView iv_next;
    @ViewById
    LinearLayout ll_today;
    @ViewById
    LinearLayout ll_next_week;
    @ViewById
    LinearLayout ll_time;
    @ViewById
    ViewPager viewpager;
    @ViewById
    SwipeRefreshLayout sr_fitcourse;
    @ViewById
    ListView lv_allcourse;
    /**
     * This is the next page number that load-more will request. It is reset to 2 after each full
     * reload because that reload already fetched page 1; for example, after a day change the next
     * two stops at the bottom ask for "2" and then "3".
     */
    int pageCount = 2;
    /**
     * This is the date sent with refresh and load-more. It holds "yyyy-MM-dd HH:mm:ss" (the
     * current moment) when the shown day is today, and "yyyy-MM-dd" for any other day.
     */
    String strtoday;
    /**
     * The first reply fills this list, and it is handed to the adapter when the adapter is
     * created; later reloads go through the adapter instead.
     */
    private List<Course> coursesList = new ArrayList<>();
    /**
     * Set to the day last picked in the calendar popup.
     */
    Date updateDate = new Date();
    /**
     * Built by setListData when it is null, once per activity instance.
     */
    protected QuickAdapter quickAdapter;
    /**
     * Assigned in onCreate, before init and the request callbacks pass it to HttpConnection.
     */
    private Context context;
    // 加入pop
    PopupWindow popupWindow;
    @ViewById
    LinearLayout ll_date;
    //加入地址选择section
    @ViewById
    LinearLayout ll_location;
    String getaddress;
    //加入进度条
    @ViewById
    ProgressBar waiting_progress;
    //是否滑到最底部
    boolean isLastRow = false;
    private TextView address;

    /**
     * The popup is built first so that ll_today's click handler always finds a non-null
     * popupWindow.
     */
    @AfterViews
    void init() {
        showPopwindow();
        getaddress = HMApplication.getInstance().getSpUtil().getAddress();
        // An empty changed-city preference means the user has not picked a location, so the
        // device-derived city and coordinates are used; otherwise the picked ones are used.
        if (HMApplication.getInstance().getSpUtil().getChangecity().equals("")) {
            city = HMApplication.getInstance().getSpUtil().getCity();
            geoLat = HMApplication.getInstance().getSpUtil().getLatitude();
            geoLng = HMApplication.getInstance().getSpUtil().getLongitude();
        } else {
            city = HMApplication.getInstance().getSpUtil().getChangecity();
            geoLat = HMApplication.getInstance().getSpUtil().getChangedlantitude();
            geoLng = HMApplication.getInstance().getSpUtil().getChangedlongtitude();
        }
        // When the preferences hold no coordinates, fixed fallback values are sent so the request
        // still has a latitude and longitude.
        if (geoLat == null) {
            geoLat = "34.0";
        }
        if (geoLng == null) {
            geoLng = "117.0";
        } else if (address == null) {
            getaddress = "济南市-历下区";
        }
        //进入等待
        waiting_progress.setVisibility(View.VISIBLE);
        setListener();
        setDay();
        //更新数据
        Date todaydate = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strtoday = sd.format(todaydate);
        // An address typed in through the change-address screen takes priority. Otherwise the
        // stored address is shown, unless it equals the literal "null-null", in which case a fixed
        // placeholder label is shown.
        if (HMApplication.getInstance().getSpUtil().getChangeAddress().equals("")) {
            if (!HMApplication.getInstance().getSpUtil().getAddress().equals("null-null")) {
                tv_address.setText(HMApplication.getInstance().getSpUtil().getAddress());

            } else {
                tv_address.setText("未知");
            }
        } else {
            tv_address.setText(HMApplication.getInstance().getSpUtil().getChangeAddress());

        }
        // This first request asks for page 1 at the current timestamp. Its reply is the only path
        // that creates the adapter, so replies to refresh, paging or day changes that arrive
        // before it are dropped by their null checks.
        HttpConnection.IndexOfCourse(context, Constants.NUM_EVE_PAGE_LIMIT, geoLat, geoLng, "1", strtoday, city, new OnSuccessListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> result) {
                //结束等待
                waiting_progress.setVisibility(View.GONE);
                if (coursesList != null) {
                    coursesList.clear();
                    coursesList.addAll(result);
                }
                setListData();
            }
        });

    }

    /**
     * Registers this activity for every clickable view, the refresh gesture, scrolling and
     * list-item taps. Views without a case in onClick do nothing when tapped.
     */
    private void setListener() {
        iv_close.setOnClickListener(this);
        tv_screen.setOnClickListener(this);
        title_course.setOnClickListener(this);
        title_template.setOnClickListener(this);
        ll_today.setOnClickListener(this);
        ll_next_week.setOnClickListener(this);
        tv_next_day.setOnClickListener(this);
        tv_last_day.setOnClickListener(this);
        iv_last.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        sr_fitcourse.setOnRefreshListener(this);
        lv_allcourse.setOnScrollListener(this);
        lv_allcourse.setOnItemClickListener(this);
        ll_location.setOnClickListener(this);
        lv_allcourse.setOnItemClickListener(this);

    }

    /**
     * Dispatches on the view id. Handlers that leave for another screen call finish, so returning
     * lands on whatever was below this activity.
     */
    @Override
    @TargetApi(5)
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to the venue course screen with no transition animation and closes this
            // one.
            case R.id.title_template:
                Intent intent = new Intent(context, VenuesCourseActivity_.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_screen:
                FilterCourseDialog dialog = FilterCourseDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            // Opens the address picker with FLAGTYPE "0" and finishes this activity, so the new
            // location is only read when this screen is created again.
            case R.id.ll_location:
                Intent intent1 = new Intent(this, ChangeAddressActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("FLAGTYPE", "0");
                intent1.putExtras(bundle);
                startActivity(intent1);
                finish();

                break;
            case R.id.iv_last:
                try {
                    updateLastDay();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            // Toggles the calendar popup, dropping it below ll_date.
            case R.id.ll_today:

                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(ll_date);
                } else {
                    popupWindow.dismiss();
                }
                break;
            case R.id.iv_next:
                try {

                    updateNextDay();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Steps every label back one day. The step only happens when DateUtil.iflessToday accepts the
     * displayed day with its year prefixed; otherwise the labels stay as they are. The
     * labels hold "MM-dd"; DateUtil.yearOf gives their year.
     */
    private void updateLastDay() throws ParseException {
        if (DateUtil.iflessToday(DateUtil.yearOf(tv_today.getText().toString()) + "-" + tv_today.getText().toString())) {
            //进入等待
            waiting_progress.setVisibility(View.VISIBLE);
            // Date labels are shifted with getThisLastDay and weekday labels with
            // getLastDayofWeek, so all four labels move back one day together.
            tv_today.setText(DateUtil.getThisLastDay(tv_today.getText().toString()));
            tv_last_day.setText(DateUtil.getThisLastDay(tv_last_day.getText().toString()));
            tv_next_day.setText(DateUtil.getLastDayofWeek(tv_next_day.getText().toString()));
            tv_today_week.setText(DateUtil.getLastDayofWeek(tv_today_week.getText().toString()));
            int year = DateUtil.yearOf(tv_today.getText().toString());
            // The year comes from DateUtil.yearOf because the label only holds "MM-dd"; the result
            // has the form "yyyy-MM-dd".
            strtoday = ("" + year + "-" + tv_today.getText().toString());
            Date todaydate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String strdate;
            // If the shown day is today, the request (and refresh and paging after it) carries the
            // current timestamp; any other day is sent as "yyyy-MM-dd".
            if (tv_today.getText().toString().equals(sdf.format(todaydate))) {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                strdate = sd.format(todaydate);
                strtoday = strdate;
            } else {
                strdate = strtoday;
            }
            // A new day starts paging over, so the next load-more asks for page 2.
            pageCount = 2;
            //更新
            HttpConnection.IndexOfCourse(context, Constants.NUM_EVE_PAGE_LIMIT, geoLat, geoLng, "1", strdate, city, new OnSuccessListener<List<Course>>() {
                @Override
                public void onSuccess(List<Course> result) {
                    waiting_progress.setVisibility(View.GONE);
                    // On a reply, the list contents are replaced rather than appended, because the
                    // result is a fresh page 1 for the new day.
                    if (quickAdapter != null) {
                        quickAdapter.clear();
                        quickAdapter.addAll(result);
                    }
                }
            });

        }
    }

    /**
     * Mirrors updateLastDay in the forward direction, but without the guard, so the day can always
     * move forward. Any ParseException from DateUtil reaches onClick, which only prints it.
     */
    private void updateNextDay() throws ParseException {
        //进入等待
        waiting_progress.setVisibility(View.VISIBLE);
        // Date labels move with getThisNextDay and weekday labels with getNextDayofWeek, keeping
        // all four labels in step.
        tv_today.setText(DateUtil.getThisNextDay(tv_today.getText().toString()));
        tv_last_day.setText(DateUtil.getThisNextDay(tv_last_day.getText().toString()));
        tv_next_day.setText(DateUtil.getNextDayofWeek(tv_next_day.getText().toString()));
        tv_today_week.setText(DateUtil.getNextDayofWeek(tv_today_week.getText().toString()));

        Date todaydate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String strdate;
        // This compares "MM-dd" labels only. Landing back on today's month and day therefore sends
        // the current timestamp instead of a plain date.
        if (tv_today.getText().toString().equals(sdf.format(todaydate))) {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strdate = sd.format(todaydate);
            strtoday = strdate;
        } else {

            int year = DateUtil.yearOf(tv_today.getText().toString());
            // strtoday follows the newly shown day, so refresh and paging fetch it too.
            strtoday = ("" + year + "-" + tv_today.getText().toString());
            strdate = strtoday;
        }
        // The next load-more fetches page 2 of the newly shown day.
        pageCount = 2;
        //更新
        HttpConnection.IndexOfCourse(context, Constants.NUM_EVE_PAGE_LIMIT, geoLat, geoLng, "1", strdate, city, new OnSuccessListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> result) {
                waiting_progress.setVisibility(View.GONE);
                if (quickAdapter != null) {
                    quickAdapter.clear();
                    quickAdapter.addAll(result);
                }

            }
        });

    }

    /**
     * Fills the day labels for the current date. The last label is derived from the weekday label,
     * so tv_today_week must be set before it.
     */
    private void setDay() {
        tv_today.setText(DateUtil.getTodayDay(new Date()));
        tv_today_week.setText(DateUtil.getTodayWeek(new Date()));
        tv_last_day.setText(DateUtil.getLastday(new Date()));
        // getNextDayofWeek takes the weekday text just written into tv_today_week, so this line
        // depends on the line above having run first.
        tv_next_day.setText(DateUtil.getNextDayofWeek(tv_today_week.getText().toString()));

    }


    /**
     * Opens course details, passing the tapped course's id under "course_id". Positions map
     * directly to adapter items because the list has no header views.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CourseDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("course_id", ((Course) quickAdapter.getItem(position)).getId_());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    //下拉刷新
    @Override
    public void onRefresh() {
        // Refreshes page 1 of the day held in strtoday, so after an arrow or calendar change it
        // reloads that day rather than the real today.
        HttpConnection.IndexOfCourse(context, Constants.NUM_EVE_PAGE_LIMIT, geoLat, geoLng, "1", strtoday, city, new OnSuccessListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> pageinfo) {
                if (quickAdapter != null) {
                    quickAdapter.clear();
                    quickAdapter.addAll(pageinfo);
                }
            }
        });
        // The spinner is hidden as soon as the request is sent, not when the reply arrives. The
        // list is replaced later, in onSuccess.
        sr_fitcourse.setRefreshing(false);
        pageCount = 2;
    }

    //上滑加载更多
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading runs only when the list comes to rest after onScroll has flagged that its last
        // row is visible.
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // The page advances as it is asked for, so a second stop at the bottom before the reply
            // asks for the next page. An empty page only shows a toast.
            HttpConnection.IndexOfCourse(context, Constants.NUM_EVE_PAGE_LIMIT, geoLat, geoLng, "" + pageCount++, strtoday, city, new OnSuccessListener<List<Course>>() {
                @Override
                public void onSuccess(List<Course> pageinfo) {
                    // The server returns an empty list when there are no more courses. Adding an
                    // empty list to the adapter leaves it unchanged.
                    if (pageinfo.size() == 0) {
                        Toast.makeText(FitnessCourseActivity1.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    }
                    if (quickAdapter != null) {
                        quickAdapter.addAll(pageinfo);
                    }

                }
            });
            // The flag is cleared so that the next load needs a new arrival at the bottom.
            isLastRow = false;
        }
    }

    /**
     * Flags the last row as visible. For example, with 10 items where the first visible is 6 and 4
     * are visible, 6 + 4 == 10 sets the flag. An empty list (total 0) never sets it, and scrolling
     * away does not clear it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            isLastRow = true;
        }
    }

    /**
     * Disables calendar days before today.
     */
    public class DisablePastDaysDecorator implements DayViewDecorator {

        /**
         * This returns true for days that the decorate method should disable.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            //在这里可以设置为可点击的天数和不可点击的天数
            //在这里为今日以后可点击
            Calendar calendar = Calendar.getInstance();
            // CalendarDay compares only year, month and day, so today itself stays selectable and
            // only earlier days are disabled.
            return day.isBefore(CalendarDay.from(calendar));
        }

        /**
         * This is applied to every day for which shouldDecorate returned true, making those days
         * unselectable.
         */
        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * Builds the calendar popup once per activity; ll_today later only shows or hides it. The
     * popup fills the screen and takes focus.
     */
    void showPopwindow() {
        View popwindowview = View.inflate(this, R.layout.window_calendar1, null);
        popupWindow = new PopupWindow(popwindowview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set along with outside-touchable so that touches outside the
        // content close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        MaterialCalendarView mcv = (MaterialCalendarView) popwindowview.findViewById(R.id.calendarView);
        //切换顶栏显示
        mcv.setTopbarVisible(!mcv.getTopbarVisible());
        //获取今日日期，注意月份
        Calendar a = Calendar.getInstance();
        // The calendar opens with the current date selected.
        mcv.setSelectedDate(a.getTime());
        mcv.setOnDateChangedListener(new OnDateSelectedListener() {
            //日历点击
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // This fires when any enabled day is picked; past days cannot be picked because of
                // the decorator.
                updateDate = date.getDate();

                popupWindow.dismiss();
                String strDate = "";
                Date todaydate = new Date();
                // The deprecated Date getters compare year, month and day of month with the
                // current date. A match sends the current timestamp; any other day, such as
                // tomorrow, is sent as "yyyy-MM-dd" at midnight of that day.
                if (date.getDate().getYear() == todaydate.getYear() && date.getDate().getMonth() == todaydate.getMonth() && date.getDay() == todaydate.getDate()) {
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    strDate = sd.format(todaydate);
                } else {
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    strDate = sd.format(date.getDate());
                }

                // The labels are rebuilt the same way as in setDay, but from the picked date
                // instead of the current one.
                tv_today.setText(DateUtil.getTodayDay(date.getDate()));
                tv_today_week.setText(DateUtil.getTodayWeek(date.getDate()));
                tv_last_day.setText(DateUtil.getLastday(date.getDate()));
                tv_next_day.setText(DateUtil.getNextDayofWeek(tv_today_week.getText().toString()));
                // Makes refresh and load-more use the picked day, from its first page.
                strtoday = strDate;
                pageCount = 2;
                // Fetches page 1 for the picked day and replaces the list contents on reply.
                HttpConnection.IndexOfCourse(context, Constants.NUM_EVE_PAGE_LIMIT, geoLat, geoLng, "1", strDate, city, new OnSuccessListener<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> result) {
                        if (quickAdapter != null) {
                            quickAdapter.clear();
                            quickAdapter.addAll(result);
                        }

                    }
                });
            }


        });
        // Adds the decorator that disables every day before today.
        mcv.addDecorator(new DisablePastDaysDecorator());
    }

    /**
     * AndroidAnnotations calls this method before binding views and calling init, so context is
     * ready by the time init runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

    }

    /**
     * Binds the adapter to the list view; the adapter itself is created only on the first call.
     * The pageCount reset lets load-more continue from page 2 after the first page-1 reply.
     */
    void setListData() {
        if (quickAdapter == null) {
            // The adapter is built on coursesList, which the init callback refilled just before
            // this call.
            quickAdapter = new QuickAdapter<Course>(this, R.layout.item_allcourse_list, coursesList) {
                @Override
                protected void convert(BaseAdapterHelper helper, Course item) {
                    // Rows alternate sides. Even positions fill the left-hand views and blank the
                    // right-hand ones, odd positions do the reverse, and only the filled text gets
                    // a shadow; for example, row 0 sits on the left and row 1 on the right.
                    if (helper.getPosition() % 2 == 0) {
                        ((TextView) helper.getView(R.id.course_start_time)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        ((TextView) helper.getView(R.id.course_end_time)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        ((TextView) helper.getView(R.id.tv_course_type)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        ((TextView) helper.getView(R.id.tv_gym_name)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        // Begin and end times must contain a space; the text after the first space
                        // goes to getHourAndMin. A value such as "yyyy-MM-dd HH:mm:ss" passes
                        // "HH:mm:ss", while a value without a space would throw
                        // ArrayIndexOutOfBoundsException.
                        helper.setText(R.id.course_start_time, DateUtil.getHourAndMin(item.getBegin_time().split(" ")[1]));
                        helper.setText(R.id.right_course_start_time, "");
                        helper.setText(R.id.right_heng_text, "");
                        helper.setText(R.id.course_end_time, DateUtil.getHourAndMin(item.getEnd_time().split(" ")[1]));
                        helper.setText(R.id.right_course_end_time, "");
                        helper.setText(R.id.tv_course_type, item.getName());
                        helper.setText(R.id.tv_gym_name, item.getGym_name());
                        helper.setText(R.id.right_tv_gym_name, "");
                        helper.setText(R.id.right_tv_course_type, "");
                        helper.setText(R.id.right_heng_text, "");
                        helper.setText(R.id.heng_text, "-");

                    } else {
                        ((TextView) helper.getView(R.id.right_course_start_time)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        ((TextView) helper.getView(R.id.right_course_end_time)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        ((TextView) helper.getView(R.id.right_tv_course_type)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        ((TextView) helper.getView(R.id.right_tv_gym_name)).setShadowLayer(8.0f, 8f, 5f, Color.BLACK);
                        helper.setText(R.id.right_course_start_time, DateUtil.getHourAndMin(item.getBegin_time().split(" ")[1]));
                        helper.setText(R.id.course_start_time, "");
                        helper.setText(R.id.right_course_end_time, DateUtil.getHourAndMin(item.getEnd_time().split(" ")[1]));
                        helper.setText(R.id.course_end_time, "");
                        helper.setText(R.id.heng_text, "");
                        helper.setText(R.id.right_heng_text, "-");
                        helper.setText(R.id.tv_gym_name, "");
                        helper.setText(R.id.right_tv_gym_name, item.getGym_name());
                        helper.setText(R.id.right_tv_course_type, item.getName());
                        helper.setText(R.id.tv_course_type, "");
                    }
                    // A non-empty course cover is loaded; otherwise the course type's cover is
                    // used. In both cases the type name picks the placeholder and error drawable,
                    // and a null type name would throw NullPointerException.
                    if (item.getImg_cover() != null && !item.getImg_cover().equals("")) {
                        // The type name is matched against fixed labels. Two of the labels share
                        // the yujia drawable, and any unmatched name falls back to img_gymimg.
                        if (item.getType_name().equals("健身器械使用课程")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.jianshenqicaishiyong, R.mipmap.jianshenqicaishiyong);
                        } else if (item.getType_name().equals("动感单车")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.donggandanche, R.mipmap.donggandanche);
                        } else if (item.getType_name().equals("普拉提")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.pulati, R.mipmap.pulati);
                        } else if (item.getType_name().equals("健身私教")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.jianshensijiao, R.mipmap.jianshensijiao);
                        } else if (item.getType_name().equals("瑜伽")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.yujia, R.mipmap.yujia);
                        } else if (item.getType_name().equals("空中瑜伽")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.yujia, R.mipmap.yujia);
                        } else if (item.getType_name().equals("力量加强")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.liliangjiaqiang, R.mipmap.liliangjiaqiang);
                        } else {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getImg_cover(), R.mipmap.img_gymimg, R.mipmap.img_gymimg);
                        }
                    } else {
                        // This fallback chain matches one more label than the cover branch above,
                        // which maps to the youyong drawable.
                        if (item.getType_name().equals("健身器械使用课程")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.jianshenqicaishiyong, R.mipmap.jianshenqicaishiyong);
                        } else if (item.getType_name().equals("动感单车")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.donggandanche, R.mipmap.donggandanche);
                        } else if (item.getType_name().equals("普拉提")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.pulati, R.mipmap.pulati);
                        } else if (item.getType_name().equals("健身私教")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.jianshensijiao, R.mipmap.jianshensijiao);
                        } else if (item.getType_name().equals("瑜伽")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.yujia, R.mipmap.yujia);
                        } else if (item.getType_name().equals("空中瑜伽")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.yujia, R.mipmap.yujia);
                        } else if (item.getType_name().equals("力量加强")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.liliangjiaqiang, R.mipmap.liliangjiaqiang);
                        } else if (item.getType_name().equals("游泳")) {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.youyong, R.mipmap.youyong);
                        } else {
                            LoadPictureUtil.newInstance().loadpicture(FitnessCourseActivity1.this, helper, R.id.course_bg_im, item.getType_img_cover(), R.mipmap.img_gymimg, R.mipmap.img_gymimg);
                        }
                    }
                }
            };
        }
        // On repeated calls the same adapter is set again, so the list view shows whatever the
        // adapter currently holds.
        lv_allcourse.setAdapter(quickAdapter);
        // Paging restarts at page 2 because the reply that led here was page 1.
        pageCount = 2;
    }
}
