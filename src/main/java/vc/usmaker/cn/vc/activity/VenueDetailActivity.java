/*
 * Shows one venue's detail screen for the gym id passed in the launching intent: venue info, its
 * collection state, a picture grid and a course list for a chosen day. init runs once the views
 * are injected and starts four asynchronous requests. Their replies fill the views and shared
 * fields (telephone, coordinates, collectionState, urls, the two adapters), which later clicks
 * read. Clicks toggle the collection, open the share dialog, dial, step the shown day and reload
 * the courses into the existing adapter, or open the course-detail and map screens. mHandler
 * closes the collect dialog two seconds after it appears, and onDestroy drops that pending message
 * and the share listeners.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.AppointSuccessDialog;
import vc.usmaker.cn.vc.custom.FixedGridView;
import vc.usmaker.cn.vc.custom.FixedListView;
import vc.usmaker.cn.vc.custom.ShareDialog;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.entity.Picture;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ShareConfigUtils;
import vc.usmaker.cn.vc.utils.ToastUtils;
import vc.usmaker.cn.vc.viewphotoUtil.PhotoViewUtil;

@EActivity(R.layout.activity_venue_detail)
public class VenueDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * What-code of the delayed message that closes the collect or cancel dialog; mHandler and
     * onDestroy both key on it.
     */
    private static final int SUCCESS = 2;
    /**
     * Read from the intent's "gymid" extra in init; every request and the course-detail intent use
     * it.
     */
    private String gymid;
    @ViewById
    FixedGridView grid_pic;

    @ViewById
    ImageView iv_close,
            iv_collect,
            iv_share,
            iv_call,
            iv_background,
            iv_last,
            iv_next;

    @ViewById
    TextView tv_course_describe, tv_people, tv_course_detail_type, tv_location,
            tv_address,
            tv_today,
            tv_today_week,
            tv_last_day,
            tv_next_day;
    @ViewById
    LinearLayout ll_address;
    @ViewById
    FixedListView lv_venue_course_list;
    @ViewById
    ScrollView scrollView;
    /**
     * Built by the first picture and course replies of this activity.
     */
    protected QuickAdapter gridquickAdapter;
    protected QuickAdapter listquickAdapter;
    private Context context;
    /**
     * Holds the collection-state reply verbatim. "0" makes the next click collect; any other value
     * makes it cancel. It stays "0" until that reply arrives.
     */
    private String collectionState = "0";
    final UMSocialService mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);
    /**
     * telephone and the two coordinates are filled by the venue-detail reply and today by init;
     * the dial and map intents use whatever they hold at click time.
     */
    String telephone, lantitude, longtitude, today;
    /**
     * Reassigned by both the collect and cancel replies; mHandler dismisses whichever dialog this
     * field holds when the message fires.
     */
    AppointSuccessDialog appointSuccessDialog;
    RelativeLayout rl_venuesdetial_view;
    /**
     * Image URLs from the latest picture reply, handed with the clicked position to the photo
     * viewer.
     */
    ArrayList<String> urls = new ArrayList<>();
    private String city;

    public String getGymid() {
        return gymid;
    }

    public void setGymid(String gymid) {
        this.gymid = gymid;
    }

    @AfterViews
    void init() {
        city = HMApplication.getInstance().getSpUtil().getCity();
        tv_course_describe.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A touch on the outer scroll view lifts the no-intercept request again so the page
        // scrolls; returning false keeps the default touch handling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tv_course_describe.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // A touch on the description asks its ancestors not to intercept, so
        // ScrollingMovementMethod can scroll the text inside the outer ScrollView instead of the
        // page moving.
        tv_course_describe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tv_course_describe.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        //获取现在的时间 yyyy-MM-dd HH:mm:ss格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamp of now; the first course request starts from it, and updateLastDay builds the
        // same format on stepping back to today.
        today = simpleDateFormat.format(new Date());
        rl_venuesdetial_view = (RelativeLayout) findViewById(R.id.rl_venuesdetial_view);

        final String id = getIntent().getStringExtra("gymid");
        setGymid(id);
        // Must run before any day stepping, because updateNextDay and updateLastDay compute the
        // new labels from the texts set here.
        setDay();
        setListener();
        //配置平台
        ShareConfigUtils shareConfigUtils = new ShareConfigUtils(VenueDetailActivity.this);
        shareConfigUtils.configPlatforms(1);
        shareConfigUtils.setShareContent(1);

        //获取场馆详情
        HttpConnection.DetailsOfVenues(context, id, new OnSuccessListener<Venues>() {
            @Override
            public void onSuccess(Venues venues) {
                // Stores the phone number and coordinates for the call and map clicks. The address
                // goes to both tv_location and tv_address, and getLocation reads tv_location.
                telephone = venues.getContact();
                tv_course_describe.setText(venues.getDescribtion());
                tv_people.setText("已有" + venues.getJoin_number() + "人预约本店");
                tv_course_detail_type.setText(venues.getName());
                tv_location.setText(venues.getAddress());
                tv_address.setText(venues.getAddress());
                lantitude = venues.getLatitude();
                longtitude = venues.getLongitude();
                LoadPictureUtil.newInstance().loadpicture(VenueDetailActivity.this, venues.getImg_cover()
                        , R.drawable.bg_venues_detail, R.drawable.bg_venues_detail, iv_background);
            }
        });
        //获取收藏状态
        HttpConnection.getCollectionVenuesState(VenueDetailActivity.this, HMApplication
                .getInstance().getSpUtil().getUserName(), getGymid(), "2", new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Only "0" and "1" change the icon. Any other reply keeps the layout's icon but
                // still sends the next click to the cancel branch.
                collectionState = s;
                if (s.equals("0")) {
                    iv_collect.setImageResource(R.drawable.btn_favourite_green);
                } else if (s.equals("1")) {
                    iv_collect.setImageResource(R.drawable.btn_collection_hasfavourite);
                }
            }

        });
        //设置场馆图片
        grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
               // Empty urls, either before the picture reply or when it returned no pictures,
               // gives a toast instead of the viewer.
               if(urls.size()!=0){
                   PhotoViewUtil.imageBrower(context,position,urls);
               }else{
                    ToastUtils.simpleToast(VenueDetailActivity.this,"该条目下没有图片");
               }
            }
        });
        HttpConnection.Detail_Venuespictures(context, "1", id, new OnSuccessListener<List<Picture>>() {
            @Override
            public void onSuccess(List<Picture> pictures) {
                // Cleared before refilling so a repeated reply does not append duplicate URLs.
                urls.clear();
                for(int i=0;i<pictures.size();i++){
                    urls.add(pictures.get(i).getImg());
                }
                // Only the first response builds the adapter from the fetched list.
                if (gridquickAdapter == null) {
                    gridquickAdapter = new QuickAdapter<Picture>(VenueDetailActivity.this
                            , R.layout.item_grid_pic, pictures) {
                        // Runs per shown cell. When the device is not on Wi-Fi and the user's
                        // setting limits images to Wi-Fi, nothing is loaded and the cell keeps its
                        // layout image.
                        @Override
                        protected void convert(BaseAdapterHelper helper, Picture item) {
                            //非wifi不加载图片
                            if (!HMApplication.getInstance().ifWifiConnected()
                                    && HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) {

                            } else {
                                //加载场馆图片
                                LoadPictureUtil.newInstance().loadpicture(VenueDetailActivity.this, helper, R
                                                .id.iv_coursedetail_pics, item.getImg(), R.drawable.bg_vip_item,
                                        R.drawable.bg_vip_item);
                            }
                        }
                    };
                }
                // Runs on every reply and reattaches the same adapter, which still holds the first
                // reply's list.
                grid_pic.setAdapter(gridquickAdapter);
            }
        });

        //设置场馆课程列表
        HttpConnection.showCourseByGym(context, id, today, "1", "500", new OnSuccessListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> list) {
                // The adapter is built from the first reply only. Day stepping later reuses it
                // through clear and addAll, and discards its replies while it is still null.
                if (listquickAdapter == null) {
                    listquickAdapter = new QuickAdapter<Course>(VenueDetailActivity.this
                            , R.layout.item_allcourse_list, list) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, Course item) {
                            // Even positions fill the left-hand fields and blank the right-hand
                            // ones; odd positions do the reverse, so courses alternate sides. Both
                            // sides are written every time because convert receives reused row
                            // views that may still hold the other side's text.
                            if (helper.getPosition() % 2 == 0) {
                                // The time string is split on spaces and element 1 is used. For a
                                // value whose second part is 09:30:00, that part goes to
                                // DateUtil.getHourAndMin. A value with no space makes the index-1
                                // lookup throw ArrayIndexOutOfBoundsException.
                                helper.setText(R.id.course_start_time, DateUtil.getHourAndMin(item.getBegin_time()
                                        .split(" ")[1]));
                                helper.setText(R.id.right_course_start_time, "");
                                helper.setText(R.id.right_heng_text, "");
                                helper.setText(R.id.course_end_time, DateUtil.getHourAndMin(item.getEnd_time()
                                        .split(" ")[1]));
                                helper.setText(R.id.right_course_end_time, "");
                                helper.setText(R.id.tv_course_type, item.getName());
                                helper.setText(R.id.right_tv_course_type, "");
                                helper.setText(R.id.right_heng_text, "");

                                helper.setText(R.id.heng_text, "-");

                            } else {
                                helper.setText(R.id.right_course_start_time, DateUtil.getHourAndMin(item.getBegin_time()
                                        .split(" ")[1]));
                                helper.setText(R.id.course_start_time, "");
                                helper.setText(R.id.right_course_end_time, DateUtil.getHourAndMin(item.getEnd_time()
                                        .split(" ")[1]));
                                helper.setText(R.id.course_end_time, "");
                                helper.setText(R.id.heng_text, "");
                                helper.setText(R.id.right_heng_text, "-");
                                helper.setText(R.id.right_tv_course_type, item.getName());
                                helper.setText(R.id.tv_course_type, "");
                            }

                            //非wifi不加载封面
                            if (!HMApplication.getInstance().ifWifiConnected()
                                    && HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) {

                            } else {

                                //没有课程封面时使用类型封面
                                if (item.getImg_cover() == null || item.getImg_cover().equals("")) {
                                    // Reached when the course cover is null or empty: the course
                                    // type's cover is loaded instead, with bg_item_course as
                                    // fallback.
                                    LoadPictureUtil.newInstance().loadpicture(VenueDetailActivity.this
                                            , helper, R.id.course_bg_im, item.getType_img_cover()
                                            , R.drawable.bg_item_course, R.drawable.bg_item_course);
                                } else {
                                    // A set cover is loaded through Picasso directly, with
                                    // bg_item_course both while loading and on error.
                                    helper.setImageBuilder(R.id.course_bg_im,
                                            Picasso.with(VenueDetailActivity.this)
                                            .load(item.getImg_cover())
                                            .placeholder(R.drawable.bg_item_course)
                                            .error(R.drawable.bg_item_course));
                                }
                            }
                        }
                    };
                }
                lv_venue_course_list.setAdapter(listquickAdapter);
            }
        });

    }

    private void setListener() {
        iv_close.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_call.setOnClickListener(this);
        lv_venue_course_list.setOnItemClickListener(this);
        iv_last.setOnClickListener(this);
        iv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_collect:
                // State and icon flip only when the reply is "true", so any other reply leaves
                // both unchanged and the next click retries the same action.
                if (collectionState.equals("0")) {
                    HttpConnection.CollectVenues(context, HMApplication.getInstance().getSpUtil().getUserName(), getGymid(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (s.equals("true")) {
                                // Titled with the venue name from tv_course_detail_type; mHandler
                                // closes it 2000 ms later through SUCCESS.
                                appointSuccessDialog = AppointSuccessDialog
                                        .newInstance("收藏成功", R.drawable.btn_collect_green,tv_course_detail_type.getText().toString());
                            appointSuccessDialog.show(getFragmentManager(), "dialog");
                                mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
                                collectionState = "1";
                                iv_collect.setImageResource(R.drawable.btn_collection_hasfavourite);
                            }
                        }
                    });
                } else {
                    HttpConnection.CancelCollectionVenues(context, HMApplication.getInstance().getSpUtil().getUserName(), getGymid(),
                            "2", new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if (s.equals("true")) {
                                        appointSuccessDialog = AppointSuccessDialog
                                                .newInstance("取消收藏成功",R.drawable.btn_collect_green,tv_course_detail_type.getText().toString());
                                        appointSuccessDialog.show(getFragmentManager(), "dialog");
                                        mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
                                        collectionState = "0";
                                        iv_collect.setImageResource(R.drawable.btn_favourite_green);
                                    }
                                }
                            });
                }

                break;
            case R.id.iv_share:
                ShareDialog dialog = ShareDialog.newInstance();
                dialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.iv_call:
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + telephone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_last:
                // A ParseException is printed and the click ends. Labels already changed before
                // the throw keep their new text.
                try {
                    updateLastDay();
                } catch (ParseException e) {
                    e.printStackTrace();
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
     * Created on the main thread, so handleMessage, and with it the dismiss, runs on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    appointSuccessDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * tv_today and tv_last_day hold dates, while tv_today_week and tv_next_day hold weekday text.
     * The next-day label is derived from today's weekday label, not from a date. Both stepping
     * methods keep this pairing, shifting date labels with the date functions and weekday labels
     * with the weekday functions.
     */
    private void setDay() {
        //今天日期
        tv_today.setText(DateUtil.getTodayDay(new Date()));
        //今天星期几
        tv_today_week.setText(DateUtil.getTodayWeek(new Date()));
        //昨天
        tv_last_day.setText(DateUtil.getLastday(new Date()));
        //明天
        tv_next_day.setText(DateUtil.getNextDayofWeek(tv_today_week.getText().toString()));
    }

    /**
     * Moves all four labels one day forward, then requests courses for the new "yyyy-MM-dd" with
     * no time part. The reply replaces the list only once listquickAdapter exists.
     */
    private void updateNextDay() throws ParseException {
        tv_today.setText(DateUtil.getThisNextDay(tv_today.getText().toString()));
        tv_last_day.setText(DateUtil.getThisNextDay(tv_last_day.getText().toString()));
        tv_next_day.setText(DateUtil.getNextDayofWeek(tv_next_day.getText().toString()));
        tv_today_week.setText(DateUtil.getNextDayofWeek(tv_today_week.getText().toString()));
        // tv_today supplies "MM-dd" and DateUtil.yearOf its year, which together give "yyyy-MM-dd".
        int year = DateUtil.yearOf(tv_today.getText().toString());
        HttpConnection.showCourseByGym(context, getGymid(), year + "-"
                + tv_today.getText().toString(), "1", Constants.NUM_EVE_PAGE_LIMIT
                , new OnSuccessListener<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> list) {
                        if (listquickAdapter != null) {
                            listquickAdapter.clear();
                            listquickAdapter.addAll(list);
                        }
                    }

                });
    }

    /**
     * Steps back only when DateUtil.iflessToday accepts the shown date; otherwise the click
     * changes no label and sends no request. The steps mirror updateNextDay.
     */
    private void updateLastDay() throws ParseException {
        if (DateUtil.iflessToday(DateUtil.yearOf(tv_today.getText().toString()) + "-" + tv_today.getText().toString())) {
            tv_today.setText(DateUtil.getThisLastDay(tv_today.getText().toString()));
            tv_last_day.setText(DateUtil.getThisLastDay(tv_last_day.getText().toString()));
            tv_next_day.setText(DateUtil.getLastDayofWeek(tv_next_day.getText().toString()));
            tv_today_week.setText(DateUtil.getLastDayofWeek(tv_today_week.getText().toString()));
            int year = DateUtil.yearOf(tv_today.getText().toString());
            String strtoday = year + "-"
                    + tv_today.getText().toString();
            Date date = new Date();
            // "MM-dd" matches tv_today's text, so the check below compares month and day only, not
            // the year.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
            String strdate;
            // 回到今天时从当前时刻开始查询
            if (tv_today.getText().toString().equals(sdf1.format(date))) {

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                strdate = sdf2.format(date);
            } else {
                strdate = strtoday;
            }
            HttpConnection.showCourseByGym(context, getGymid(), strdate, "1", Constants.NUM_EVE_PAGE_LIMIT
                    , new OnSuccessListener<List<Course>>() {
                        @Override
                        public void onSuccess(List<Course> list) {
                            if (listquickAdapter != null) {
                                listquickAdapter.clear();
                                listquickAdapter.addAll(list);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the injected views and init run; init's requests and getLocation's intent use
        // it.
        context = this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CourseDetailActivity_ is the subclass generated by AndroidAnnotations, and its injection
        // runs only when that class is started.
        Intent intent = new Intent(VenueDetailActivity.this, CourseDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("gymid", getGymid());
        // The course id comes from the adapter item at the clicked position.
        bundle.putString("course_id", ((Course) listquickAdapter.getItem(position)).getId_());
        intent.putExtras(bundle);
        VenueDetailActivity.this.startActivity(intent);
        // Finishing here removes this screen, so going back from course detail does not return to
        // it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners left on the social service's config so they do not outlive this
        // activity.
        mController.getConfig().cleanListeners();
        // The pending close of the collect dialog goes with the screen.
        mHandler.removeMessages(SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sharing logins that go through SSO return here. The result is forwarded to the handler
        // registered for requestCode; null means none, and the result is ignored.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Click(R.id.ll_address)
    void getLocation() {
        // The coordinates are the strings stored by the detail reply, while the name and address
        // are read from the shown text views.
        Intent intent = new Intent(context, GeocoderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lanti", lantitude);
        bundle.putString("longi", longtitude);
        bundle.putString("name", tv_course_detail_type.getText().toString());
        bundle.putString("address", tv_location.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
