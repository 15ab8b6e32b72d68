/*
 * Shows one group-buy venue, named by the "id" intent extra, and lets the user favourite it, share
 * it, dial it, open its map, browse its photos and go on to order. Once the views are bound, init
 * sends three independent requests: favourite status, picture list and venue details. Each reply
 * fills in widgets and fields that the click handlers read later. So a tap made before its reply
 * has arrived still sees the defaults or null values. The favourite toggle keeps CollectionState
 * in step with the server and the star icon, and it shows a dialog that mHandler dismisses after
 * two seconds.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.AppointSuccessDialog;
import vc.usmaker.cn.vc.custom.ShareDialog;
import vc.usmaker.cn.vc.entity.DatilOfBuying;
import vc.usmaker.cn.vc.entity.Picture;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ShareConfigUtils;
import vc.usmaker.cn.vc.utils.ToastUtils;
import vc.usmaker.cn.vc.viewphotoUtil.PhotoViewUtil;

@EActivity(R.layout.activity_limit_buy_detail)
public class LimitBuyDetailActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    /**
     * Assigned in onCreate and passed to every HttpConnection call, toast and photo viewer.
     */
    private Context context;

    @ViewById
    ImageView iv_close,iv_background,iv_collect,iv_share,iv_call;
    @ViewById
    TextView tv_shop_name,tv_course_describe,tv_location,tv_price,tv_all_people,tv_used,tv_time,tv_groupon;
    @ViewById
    Button ll_buying;
    @ViewById
    GridView grid_pic;
    @ViewById
    ScrollView scrollView;
    /**
     * Not annotated, so init fills it with findViewById.
     */
    LinearLayout ll_limitbuydetail;
    /**
     * These three stay null until the details reply stores them; dialing and the map screen read
     * them as they are.
     */
    private String telephone;
    private String lantitude;
    private String longtitude;
    AppointSuccessDialog dialog;
    private List<Picture> pictureList;
    /**
     * Big-image URLs in the order the picture reply lists them, rebuilt on each reply, and handed
     * to the photo viewer.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * These are filled by the details reply and forwarded to the order screen as "ordercount",
     * "name" and "money".
     */
    String appointNumber;
    String name;
    String price;

    public List<Picture> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<Picture> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * "0" means not favourited and "1" means favourited; the "0" default makes a tap before the
     * status reply try to collect.
     */
    String LimitBuyId,CollectionState = "0";
    String gymid;
    @AfterViews
    void init(){
        // The description scrolls inside the outer ScrollView, so the two touch listeners decide
        // which one takes the gesture.
        tv_course_describe.setMovementMethod(ScrollingMovementMethod.getInstance());
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the outer area lets the parent intercept again; returning false
                // leaves normal handling in place.
                tv_course_describe.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        tv_course_describe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the description asks its parent not to intercept, so the text scrolls
                // instead of the page.
                tv_course_describe.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // With no id, all three requests are skipped and the widgets keep their layout contents.
        LimitBuyId = getIntent().getStringExtra("id");
        ll_limitbuydetail = (LinearLayout) findViewById(R.id.ll_limitbuydetail);

        setListener();

        //ShareConfig配置信息
        ShareConfigUtils shareConfigUtils = new ShareConfigUtils(this);
        shareConfigUtils.configPlatforms(1);
        shareConfigUtils.setShareContent(1);

        //查看该团购场馆是否已经被收藏
        if (HMApplication.getInstance() != null){
            // Requests the favourite status with type "1"; the reply decides the starting icon and
            // the toggle branch.
            if (LimitBuyId != null)
            HttpConnection.getCollectionGoodState(context, HMApplication.getInstance().getSpUtil().getUserName(),
                    LimitBuyId, "1", new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Stored even when it is neither "0" nor "1"; the icon then stays
                            // unchanged, and the toggle takes the cancel branch because only "0"
                            // leads to collecting.
                            CollectionState = s;
                            if(s.equals("0")) {
                                iv_collect.setImageResource(R.drawable.btn_orange_favourite);
                            }else if(s.equals("1")) {
                                iv_collect.setImageResource(R.drawable.icon_limitbuy_collection);
                            }
                        }
                    });
        }
        if(LimitBuyId != null)
        HttpConnection.LimitBuyDetail_pictures(context, "3", LimitBuyId, new OnSuccessListener<List<Picture>>() {
            @Override
            public void onSuccess(List<Picture> pictures) {
                urls.clear();
                // The position of each picture in urls matches its position in the grid, since
                // both come from the same list.
                for (int i = 0; i< pictures.size(); i++){
                    urls.add(pictures.get(i).getImg_big());
                }
                setPictureList(pictures);
                // The first reply of this activity builds the adapter from its list.
                if (quickAdapter == null) {
                    // Later replies reuse this adapter, which still holds the first list, so the
                    // grid keeps the first set of images while urls is refreshed.
                    quickAdapter = new QuickAdapter<Picture>(LimitBuyDetailActivity.this, R.layout.item_grid_pic, pictures) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, Picture pictureItem) {
                            // Items with a null or empty img are not loaded; Picasso shows the
                            // bg_vip_item drawable while loading and on error.
                            if (pictureItem.getImg() != null && !pictureItem.getImg().equals("")){
                                helper.setImageBuilder(R.id.iv_coursedetail_pics, Picasso.with(LimitBuyDetailActivity.this)
                                        .load(pictureItem.getImg())
                                        .error(R.drawable.bg_vip_item)
                                        .placeholder(R.drawable.bg_vip_item));
                            }

                        }
                    };
                }
                grid_pic.setAdapter(quickAdapter);
            }
        });

        //请求当前团购场馆的详情数据
        if(HMApplication.getInstance() != null){
            if(LimitBuyId != null)
            HttpConnection.ShowDescribeBuying(context, LimitBuyId, HMApplication.getInstance().getSpUtil().getUserName()
                    , new OnSuccessListener<DatilOfBuying>() {
                        @Override
                        public void onSuccess(DatilOfBuying datilOfBuying) {
                            // Name, price, order count and gymid are kept for the order screen;
                            // the coordinates are kept for the map.
                            name = datilOfBuying.getName();
                            price = datilOfBuying.getPrice();
                            telephone = datilOfBuying.getContact();
                            LoadPictureUtil.newInstance().loadpicture(LimitBuyDetailActivity.this,datilOfBuying.getImg_cover(),
                                    R.drawable.bg_venues_detail,R.drawable.bg_venues_detail,iv_background);
                            appointNumber = datilOfBuying.getOrder_count();
                            gymid = datilOfBuying.getId_();
                            //price,location,shopname,used_people,course_describe,all_people
                            tv_price.setText(datilOfBuying.getPrice());
                            tv_location.setText(datilOfBuying.getAddress());
                            tv_shop_name.setText(datilOfBuying.getName());
                            tv_used.setText(datilOfBuying.getAppointed_number());
                            // With appointed "3" and appoint "10", the two views read "3" and
                            // "/10".
                            tv_all_people.setText("/"+ datilOfBuying.getAppoint_number());
                            tv_time.setText(datilOfBuying.getExpire_time());
                            tv_groupon.setText("参加本团人数"+datilOfBuying.getAppointed_number()+"人");
                            lantitude = datilOfBuying.getLatitude();
                            longtitude = datilOfBuying.getLongitude();
                            tv_course_describe.setText(datilOfBuying.getDescribetion());
                            // The counts are compared as strings: "10" against "10" marks the
                            // group full and disables the button, while "9" against "10" checks
                            // isOrder. An isOrder value other than "0" or "1" leaves the button
                            // text and state as they were.
                            if (!(datilOfBuying.getAppoint_number().equals(datilOfBuying.getAppointed_number() ))){
                                if (datilOfBuying.getIsOrder().equals("0")){
                                    ll_buying.setText("立即拼场");
                                    ll_buying.setEnabled(true);
                                }else if (datilOfBuying.getIsOrder().equals("1")){
                                    ll_buying.setText("您已预约过该场馆");
                                    ll_buying.setEnabled(false);
                                }
                            }else {
                                ll_buying.setText("人员已满，场馆已经关闭");
                                ll_buying.setEnabled(false);
                            }

                        }
                    });
        }
    }

    /**
     * Built by init's picture reply, once per activity instance.
     */
    protected QuickAdapter quickAdapter;
    /**
     * 监听事件
     */
    private void setListener() {
        // Every listener goes to onClick or onItemClick; ids that have no case in onClick do
        // nothing.
        iv_close.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_shop_name.setOnClickListener(this);
        iv_call.setOnClickListener(this);
        ll_buying.setOnClickListener(this);
        grid_pic.setOnItemClickListener(this);
    }

    /**
     * Message sent 2000 ms after a favourite dialog is shown. It dismisses whichever dialog the
     * field holds at that moment; onDestroy removes one still pending.
     */
    private static final int SUCCESS = 2;
    /**
     * Built during construction on the main thread, so delayed messages run there and may touch
     * views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_collect:
                // Chooses collect or cancel from the last known state; the state and icon change
                // only when the reply is "true".
                if(CollectionState.equals("0")){
                    if(HMApplication.getInstance() != null){
                        HttpConnection.CollectGoods(context, HMApplication.getInstance().getSpUtil().getUserName(),
                                LimitBuyId, new OnSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        if(s.equals("true")) {
                                            dialog = AppointSuccessDialog.newInstance("收藏成功", R.drawable.btn_reservation_green,"");
                                            dialog.show(getFragmentManager(),"dialog");
                                            // Schedules the dismissal of this dialog through
                                            // mHandler.
                                            mHandler.sendEmptyMessageDelayed(SUCCESS,2000);
                                            CollectionState = "1";
                                            iv_collect.setImageResource(R.drawable.icon_limitbuy_collection);
                                        }
                                    }
                                });
                    }

                }else{

                    if(HMApplication.getInstance() != null){
                        // Cancel sends type "3", while the status query sent type "1".
                        HttpConnection.CancelCollectionGoods(context, HMApplication.getInstance().getSpUtil().getUserName(),
                                LimitBuyId,"3", new OnSuccessListener<String>() {

                                    @Override
                                    public void onSuccess(String s) {
                                        if(s.equals("true")) {
                                            dialog = AppointSuccessDialog.newInstance("取消收藏成功", R.drawable.btn_reservation_green,"");
                                            dialog.show(getFragmentManager(),"dialog");
                                            mHandler.sendEmptyMessageDelayed(SUCCESS,2000);
                                            CollectionState = "0";
                                            iv_collect.setImageResource(R.drawable.btn_orange_favourite);
                                        }
                                    }
                                });
                    }

                }
                break;
            case R.id.iv_share:
                //显示分享dialog
                postShare();
                break;
            case R.id.iv_call:
                //使用隐式Intent实现拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + telephone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_buying:
                // The reply value is not checked: any reply opens the order screen and finishes
                // this one. gymid and the other extras are whatever the details reply stored, and
                // are null if it has not arrived.
                HttpConnection.ifGetOrder(context, HMApplication.getInstance().getSpUtil().getUserName(),
                        gymid, "2", new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Intent intentbuy = new Intent();
                                intentbuy.setClass(LimitBuyDetailActivity.this, LimitBuyOrderActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("money",price);
                                bundle.putString("ordercount",appointNumber);
                                bundle.putString("name",name);
                                bundle.putString("gymid",gymid);
                                bundle.putString("switchtag","2");
                                intentbuy.putExtras(bundle);
                                startActivity(intentbuy);
                                finish();
                            }
                        });
                break;
        }
    }

    private void postShare() {
        // This local dialog hides the field, so mHandler's dismissal never applies to the share
        // dialog.
        ShareDialog dialog = ShareDialog.newInstance();
        dialog.show(getFragmentManager(),"dialog");
    }

    @Override
    protected void onDestroy() {
        // Drops a pending dismissal so it cannot run against a dialog of a destroyed activity.
        mHandler.removeMessages(SUCCESS);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and used by the requests that init starts.
        context = this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The viewer always gets the whole list and a start index of 0; with no pictures loaded, a
        // toast is shown instead.
        if (urls.size() != 0){

            PhotoViewUtil.imageBrower(context, 0, urls);
        }else {
            ToastUtils.simpleToast(context, "该条目下没有图片");
        }

    }

    /**
     * Bound by the generated subclass instead of setListener; the coordinates are passed as the
     * strings the details reply gave, and the name and address are read back from the text views.
     */
    @Click(R.id.tv_location)
    void getLocation(){
        Intent intent = new Intent(context, GeocoderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lanti",lantitude);
        bundle.putString("longi",longtitude);
        bundle.putString("name",tv_shop_name.getText().toString());
        bundle.putString("address",tv_location.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
