/*
 * Shows one course, whose id comes from the "course_id" intent extra, and lets the user favourite,
 * share, book, call, map or open its venue. init binds listeners and starts three independent
 * requests: favourite state, picture grid and course details. Their callbacks fill the fields
 * (collectionState, urls, gymid, telePhone, coordinates and booking flag) that the click handlers
 * later read. Until the details callback has run, those handlers see nulls, and the favourite
 * handler sees the default "0". The favourite and cancel actions show a confirmation dialog that
 * mHandler closes two seconds later.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.ApointCourseDailog;
import vc.usmaker.cn.vc.custom.AppointSuccessDialog;
import vc.usmaker.cn.vc.custom.FixedGridView;
import vc.usmaker.cn.vc.custom.OnCompleteListener;
import vc.usmaker.cn.vc.custom.ShareDialog;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.entity.Picture;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ShareConfigUtils;
import vc.usmaker.cn.vc.utils.ToastUtils;
import vc.usmaker.cn.vc.viewphotoUtil.PhotoViewUtil;

/**
 * 课程详情展示界面
 */
@EActivity(R.layout.activity_course_detail)
public class CourseDetailActivity extends Activity implements View.OnClickListener, OnCompleteListener {

    private String id;
    @ViewById
    TextView tv_course_describe;
    @ViewById
    TextView tv_course_detail_type;
    @ViewById
    TextView tv_shop;
    @ViewById
    TextView tv_day;
    @ViewById
    TextView tv_time;
    @ViewById
    TextView tv_location;
    @ViewById
    TextView tv_appointnow;
    @ViewById
    LinearLayout ll_address;
    @ViewById
    LinearLayout ll_order;
    @ViewById
    ImageView iv_collect, iv_share, iv_call, iv_close;
    @ViewById
    ImageView iv_background;
    @ViewById
    ScrollView scrollView;
    @ViewById
    Button ll_course_other;
    @ViewById
    FixedGridView grid_pic;
    /**
     * Image addresses in the same order as the grid items, so a grid position can be passed
     * straight to the photo browser as the start index.
     */
    ArrayList<String> urls = new ArrayList<String>();
    /**
     * Holds the most recent favourite confirmation dialog so the delayed SUCCESS message can
     * dismiss it.
     */
    AppointSuccessDialog dialog;
    private String telePhone;
    LinearLayout ll_coursedetail_view;
    private String ifAppointSuccess;

    private String lantitude, longtitude;
    /**
     * Built by init when the pictures arrive, once per activity instance.
     */
    protected QuickAdapter quickAdapter;
    private List<Picture> pictureList;
    private String gymid;
    /**
     * "0" means not favourited and "1" means favourited, matching the server values checked in
     * init. The click handler treats anything other than "0" as favourited.
     */
    private String collectionState="0";

    public String getIfAppointSuccess() {
        return ifAppointSuccess;
    }

    public void setIfAppointSuccess(String ifAppointSuccess) {
        this.ifAppointSuccess = ifAppointSuccess;
    }


    public void setPictureList(List<Picture> pictures) {
        this.pictureList = pictures;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGymid() {
        return gymid;
    }

    public void setGymid(String gymid) {
        this.gymid = gymid;
    }

    /**
     * Closes the confirmation dialog when the delayed SUCCESS message arrives.
     * dismissAllowingStateLoss lets this run even after the activity state has been saved, for
     * example when the user leaves within the two seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dialog.dismissAllowingStateLoss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private static final int SUCCESS = 2;
    private Context context;

    //弹出炫耀一下界面
    private void postShare() {
        ShareDialog sharedialog = ShareDialog.newInstance();
        sharedialog.show(getFragmentManager(), "dialog");
    }


    @AfterViews
    void init() {
        setId(getData());
        setListener();
        // Lets the description scroll inside its own bounds, which only works together with the
        // two touch listeners below.
        tv_course_describe.setMovementMethod(ScrollingMovementMethod.getInstance());
        //加上这个之后，scrollview的滑动模式由父控件接管
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touching elsewhere in the page hands interception back to the parents, so the
                // outer ScrollView scrolls normally again. Returning false leaves the event to the
                // default handling.
                tv_course_describe.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        tv_course_describe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the description stops the parents from stealing the gesture, so the
                // text scrolls instead of the page.
                tv_course_describe.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // Looked up by hand because, unlike the other views, it carries no @ViewById.
        ll_coursedetail_view = (LinearLayout) findViewById(R.id.ll_coursedetail_view);
        // Platform 1 is configured and filled with content type 1 before the share dialog can be
        // opened from iv_share.
        ShareConfigUtils shareConfigUtils = new ShareConfigUtils(this);
        shareConfigUtils.configPlatforms(1);
        shareConfigUtils.setShareContent(1);


        //获取当前用户收藏状态
        HttpConnection.getCollectionCourseState(context, HMApplication.getInstance().getSpUtil().getUserName(), getId(), "1", new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw reply is kept even if it is neither "0" nor "1". In that case the icon
                // stays as laid out, but a later tap runs the cancel branch.
                collectionState=s;
                if (s.equals("0")) {
                    iv_collect.setImageResource(R.drawable.btn_favourite_green);
                }else if(s.equals("1")){
                    iv_collect.setImageResource(R.drawable.btn_collection_hasfavourite);
                }
            }
        });

        grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An empty urls list means the pictures have not arrived or there are none, so a
                // toast is shown instead of the browser.
                if (urls.size() != 0) {
                    PhotoViewUtil.imageBrower(CourseDetailActivity.this, i, urls);
                } else {
                    ToastUtils.simpleToast(CourseDetailActivity.this, "该条目没有图片");
                }
            }
        });
        //获取课程图片集
        HttpConnection.Detail_pictures(context, "2", id, new OnSuccessListener<List<Picture>>() {
            @Override
            public void onSuccess(List<Picture> pictures) {
                // Cleared first so that a repeated callback does not append duplicate addresses.
                urls.clear();
                for (int i = 0; i < pictures.size(); i++) {
                    urls.add(pictures.get(i).getImg());
                }
                setPictureList(pictures);
                if (quickAdapter == null) {
                    quickAdapter = new QuickAdapter<Picture>(CourseDetailActivity.this, R.layout.item_grid_pic, pictures) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, Picture pictureItem) {
                            LoadPictureUtil.newInstance().loadpicture(CourseDetailActivity.this, helper, R.id.iv_coursedetail_pics, pictureItem.getImg(), R.drawable.bg_item_course, R.drawable.bg_item_course);
                        }
                    };
                }
                grid_pic.setAdapter(quickAdapter);
            }
        });


        //查看课程详情
        HttpConnection.DetailsOfCourse(context, id, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<Course>() {
            @Override
            public void onSuccess(Course course) {
                //获取场馆id
                setGymid(course.getFk_businessid_());
                setIfAppointSuccess(course.getIsAppoint());
                telePhone = course.getContact();
                tv_course_describe.setText(course.getDescribetion());
                tv_course_detail_type.setText(course.getName());
                // Assumes timestamps laid out as yyyy-MM-dd HH:mm:ss, so characters 11 to 15 are
                // HH:mm, and the view shows a start-end range such as HH:mm-HH:mm. A shorter
                // string makes substring throw StringIndexOutOfBoundsException.
                tv_time.setText(course.getBegin_time().substring(11, 16) + "-" + course.getEnd_time().substring(11, 16));
                tv_shop.setText(course.getGym_name());
                String day = course.getBegin_time();
                lantitude = course.getLatitude();
                longtitude = course.getLongitude();

                LoadPictureUtil.newInstance().loadpicture(CourseDetailActivity.this, course.getImg_cover(), R.drawable.bg_venues_detail, R.drawable.bg_venues_detail, iv_background);
                // Characters 5-6 give the month and 8-9 the day, so the same layout yields month,
                // day and then the weekday computed by DateUtil.
                tv_day.setText(day.substring(5, 7) + "月" + day.substring(8, 10) + "号" + "  " + DateUtil.getWeekTodayDate(day));

                tv_location.setText(course.getAddress());
                // "1" means the user already booked this course: the order bar is greyed out and
                // made unclickable. Any other value re-enables it.
                if (getIfAppointSuccess().equals("1")) {
                    ll_order.setClickable(false);
                    ll_order.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                    tv_appointnow.setText("您已预约该课程");
                }else{
                    ll_order.setBackgroundColor(getResources().getColor(R.color.line_green));
                    ll_order.setClickable(true);
                    tv_appointnow.setText("现在预约");
                }
            }
        });
    }

    private String getData() {
        return getIntent().getStringExtra("course_id");
    }

    /**
     * Every view here routes to onClick; views without a matching case there, such as the plain
     * text fields, do nothing when tapped.
     */
    private void setListener() {
        iv_close.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_call.setOnClickListener(this);
        tv_course_detail_type.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_course_describe.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_course_other.setOnClickListener(this);
    }


    @Click(R.id.ll_address)
    void getLocation() {
        // The coordinates are passed as the strings received with the course details, so they are
        // null if that request has not finished.
        Intent intent = new Intent(context, GeocoderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lanti", lantitude);
        bundle.putString("longi", longtitude);
        bundle.putString("name", tv_course_detail_type.getText().toString());
        bundle.putString("address", tv_location.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //退出当前Activity
            case R.id.iv_close:
                finish();
                break;
            //收藏课程
            case R.id.iv_collect:
                //当前没有收藏
                if (collectionState.equals("0")) {
                    //收藏该课程
                    HttpConnection.CollectUserCourse(context, HMApplication.getInstance().getSpUtil().getUserName(), getId(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (s.equals("true")) {
                                dialog = AppointSuccessDialog.newInstance("收藏成功", R.drawable.btn_collect_green, tv_course_detail_type.getText().toString());
                                dialog.show(getFragmentManager(), "dialog");
                                // Paired with mHandler, which dismisses this dialog after 2000 ms.
                                mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
                                collectionState="1";
                                iv_collect.setImageResource(R.drawable.btn_collection_hasfavourite);
                            }
                        }
                    });
                } else {
                    //取消收藏该课程
                    HttpConnection.CancelCollectionCourse(context, HMApplication.getInstance().getSpUtil().getUserName(), getId(), "1", new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (s.equals("true")) {
                                dialog = AppointSuccessDialog.newInstance("取消收藏成功", R.drawable.btn_collect_green, tv_course_detail_type.getText().toString());
                                dialog.show(getFragmentManager(), "dialog");
                                mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
                                collectionState="0";
                                iv_collect.setImageResource(R.drawable.btn_favourite_green);
                            }
                        }
                    });
                }
                break;
            //分享该课程
            case R.id.iv_share:
                postShare();
                break;
            //预约该课程
            case R.id.ll_order:

                // Booking is gated on VIP status: "0" shows a refusal toast, and any other reply
                // opens the booking dialog filled from the texts already displayed.
                HttpConnection.isVip(this, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.equals("0")) {
                            ToastUtils.simpleToast(context, "您还不是VIP，不能享受会员尊享");
                        } else {
                            ApointCourseDailog dailog = ApointCourseDailog.newInstance(tv_course_detail_type.getText().toString(), tv_shop.getText().toString(), tv_time.getText().toString(), tv_day.getText().toString(), getId());
                            dailog.show(getFragmentManager(), "dialog");
                        }
                    }
                });

                break;
            //拨打电话
            case R.id.iv_call:
                // ACTION_DIAL only pre-fills the dialer with the contact number from the course
                // details; the user still places the call.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telePhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.ll_course_other:
                Intent venuesIntent = new Intent(this, VenueDetailActivity_.class);
                Bundle bundle = new Bundle();
                // gymid is set only by the course details callback, so a tap before it arrives
                // passes null to the venue page.
                bundle.putString("gymid", getGymid());
                venuesIntent.putExtras(bundle);
                startActivity(venuesIntent);
                // This page is closed, so back from the venue page does not return here.
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network calls in init and the click callbacks use this context, so it is assigned
        // here, before the views are bound.
        context = this;
    }

    /**
     * 课程预约完成后回调
     */
    @Override
    public void onComplete() {
        // Puts the order bar into the same disabled, already-booked state that init applies when
        // the server reports a booking.
        ll_order.setClickable(false);
        tv_appointnow.setText("您已预约该课程");
        ll_order.setBackgroundColor(getResources().getColor(R.color.dark_gray));
    }

}
