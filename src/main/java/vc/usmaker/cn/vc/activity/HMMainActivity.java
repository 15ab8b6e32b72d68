/*
 * After the views bind, shows a waiting dialog, registers the device and fetches the one-yuan
 * experience state in the background. That state decides whether the inactive panel or the
 * remaining-VIP-days panel is shown, and whether the trial shortcut appears. A bottom drawer
 * slides up or down on each tap of itself; while it is open, a translucent overlay is shown and
 * the main entries cannot be tapped. Location updates start in onResume and stop in onPause, and
 * each fix is written to the app's preference utility. The static interfaceChangeState and the
 * results for request codes 201 and 202 let other screens close the drawer and refresh the
 * membership panel.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.DialogWaitingDismiss;
import vc.usmaker.cn.vc.custom.ProtocalDialog;
import vc.usmaker.cn.vc.http.InterfaceChangeState;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;

@EActivity(R.layout.activity_index)
public class HMMainActivity extends AppCompatActivity implements View.OnClickListener,AMapLocationListener {
    @ViewById
    RelativeLayout ll_fitness;
    @ViewById
    LinearLayout ll_members;
    @ViewById
    LinearLayout ll_buying;
    @ViewById
    ViewGroup ll_drawer;
    @ViewById
    ImageView iv_drawer_saosao;
    @ViewById
    ImageView iv_drawer_try;
    @ViewById
    ImageView iv_drawer_message;
    @ViewById
    ImageView iv_drawer_vip;
    @ViewById
    FrameLayout fl_transparentback;
    @ViewById
    LinearLayout ll_join;
    @ViewById
    LinearLayout ll_noactive;
    @ViewById
    LinearLayout ll_hasactive;
    @ViewById
    TextView tv_vipremainday;
    /**
     * Distance in pixels the drawer slides, recomputed on every drawer tap as its height minus 100
     * dp, and passed to slideview by onClick.
     */
    int height;
    private long exitTime = 0;
    private int drawerToggleCount = 0;
    /**
     * Static hook assigned in init, and null until init has run; calling changeState closes an
     * open drawer and refreshes the remaining-days panel.
     */
    public static InterfaceChangeState interfaceChangeState;
    String city;
    String address;
    Double geoLat;
    Double geoLng;
    /**
     * Waiting dialog shown in init. It is dismissed by the experience query when the activation
     * code is 0 or the query fails, and otherwise by the remaining-days query.
     */
    DialogWaitingDismiss dialogWaiting;
    /**
     * AMap location proxy
     */
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * context
     */
    private Context context;
    @AfterViews
    void init(){
        ll_noactive.setClickable(false);
        ll_drawer.setClickable(false);
        dialogWaiting = DialogWaitingDismiss.newInstance();
        dialogWaiting.show(getSupportFragmentManager(),"dialog");
        // Starts the background membership lookup; its responses are what dismiss dialogWaiting.
        getInfOneyuan();
        if (HMApplication.getInstance() != null) {
            // Reports the stored push user id, channel id and user name. The success callback is
            // empty, so the result does not change the screen, and the call is skipped when the
            // application instance is null.
            HttpConnection.SaveDevice(context, HMApplication.getInstance().getSpUtil().getUseridbaidu(), "2", HMApplication.getInstance().getSpUtil().getChannalid(), HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {

                }
            });
        }
        interfaceChangeState = new InterfaceChangeState() {
            @Override
            public void changeState() {
                // An open drawer (overlay visible) is closed as a drawer tap closes it.
                if (fl_transparentback.getVisibility() == View.VISIBLE) onClick(ll_drawer);
                // Re-queries the remaining days: a result of 0 shows the inactive panel, and any
                // other value shows the active panel with that value plus a day suffix. Failures
                // and errors leave the panels as they are.
                HttpConnection.CheckVipRemianDay(context, HMApplication.getInstance().getSpUtil().getUserName(), new OnLoginListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if(s.equals("0")){
                            ll_noactive.setVisibility(View.VISIBLE);
                            ll_hasactive.setVisibility(View.GONE);
                        }else{
                            ll_noactive.setVisibility(View.GONE);
                            ll_hasactive.setVisibility(View.VISIBLE);
                            tv_vipremainday.setText(s+"天");
                        }

                    }
                    @Override
                    public void onFailer(String t) {

                    }

                    @Override
                    public void onError(String t) {

                    }
                });
            }
        };
        // Listeners are attached only after the callback is built, so taps reach onClick only once
        // init has got this far.
        setListener();
        showProtocolOnFirstLogin();

    }

    /**
     * Shows the protocol dialog only when the stored first-login flag is true, then clears the
     * flag at once so later launches skip it.
     */
    private void showProtocolOnFirstLogin() {
        boolean isFirst = HMApplication.getInstance().getSpUtil().getIfFirstLogin();
        if(isFirst){
            ProtocalDialog dialog = ProtocalDialog.newInstance(getResources().getString(R.string.protocal));
            dialog.show(getFragmentManager(),"dialog");
            HMApplication.getInstance().getSpUtil().setIfFirstLogin(false);
        }
    }

    @Background
    void  getInfOneyuan(){
        //获取一元体验信息
        HttpConnection.ifOneyuanExperience(this, HMApplication.getInstance().getSpUtil().getUserName(), new OnLoginListener<String>() {
            @Override
            public void onSuccess(String s) {
                    ll_drawer.setClickable(true);
                // Example: "1,0" saves activation code 1 and one-pay 0, queries the remaining days
                // and shows the trial shortcut. A response without two integer fields throws from
                // the index access or from parseInt.
                String[] lltry = s.split(",");
                HMApplication.getInstance().getSpUtil().setOnePay(Integer.parseInt(lltry[1]));
                HMApplication.getInstance().getSpUtil().setActiviteCode(Integer.parseInt(lltry[0]));
                // Code 0 means no activation: the inactive panel is shown and made clickable, and
                // the dialog closes here because no second query follows.
                if (lltry[0].equals("0")) {
                    dialogWaiting.dismiss();
                    ll_noactive.setVisibility(View.VISIBLE);
                    ll_hasactive.setVisibility(View.GONE);
                    ll_noactive.setClickable(true);
                }else{
                    // Any nonzero code triggers the remaining-days query, and the dialog stays up
                    // until that query answers or fails.
                    HttpConnection.CheckVipRemianDay(context, HMApplication.getInstance().getSpUtil().getUserName(), new OnLoginListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            dialogWaiting.dismiss();
                            if(s.equals("0")){
                                ll_noactive.setVisibility(View.VISIBLE);
                                ll_hasactive.setVisibility(View.GONE);
                            }else{
                                ll_noactive.setVisibility(View.GONE);
                                ll_hasactive.setVisibility(View.VISIBLE);
                                tv_vipremainday.setText(s+"天");
                            }

                        }
                        @Override
                        public void onFailer(String t) {
                            dialogWaiting.dismiss();
                        }

                        @Override
                        public void onError(String t) {
                            dialogWaiting.dismiss();
                        }
                    });
                }
                // The trial shortcut is shown only while the one-pay flag is 0.
                if (lltry[1].equals("0")) {
                    iv_drawer_try.setVisibility(View.VISIBLE);
                } else {
                    iv_drawer_try.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailer(String t) {
                dialogWaiting.dismiss();
            }

            @Override
            public void onError(String t) {
                dialogWaiting.dismiss();
            }
        });
    }
    private void setListener() {
        ll_fitness.setOnClickListener(this);
        ll_members.setOnClickListener(this);
        ll_buying.setOnClickListener(this);
        ll_drawer.setOnClickListener(this);
        iv_drawer_try.setOnClickListener(this);
        iv_drawer_message.setOnClickListener(this);
        iv_drawer_vip.setOnClickListener(this);
        iv_drawer_saosao.setOnClickListener(this);
        ll_join.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels by the screen density, adding 0.5 so the int cast rounds to the
     * nearest value; for example, 100 dp at density 1.5 gives 150.5, which becomes 150.
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_fitness:
                intent = new Intent(context, FitnessCourseActivity1_.class);
                startActivity(intent);
                break;
            case R.id.ll_members:
                intent = new Intent(context, MembersEnjoyActivity_.class);
                startActivity(intent);
                break;
            case R.id.ll_buying:
                intent = new Intent(context, BuyingActivity_.class);
                startActivity(intent);
                break;
            case R.id.ll_join:
                intent = new Intent(context, VipActiveActivity_.class);
                startActivityForResult(intent,202);
                break;
            case R.id.ll_drawer:
                // Example: a 500 px drawer at density 2 gives 500 - 200 = 300, so opening slides
                // it by -300 (up) and closing slides it by +300.
                height = ll_drawer.getHeight() - dp2px(this, 100);
                drawerToggleCount++;
                // The overlay's visibility serves as the open/closed state: visible means open, so
                // this tap closes the drawer and restores the main entries.
                if (fl_transparentback.getVisibility() == View.VISIBLE) {
                    fl_transparentback.setVisibility(View.INVISIBLE);
                    slideview(0, height);
                    drawerToggleCount = 0;
                    ll_fitness.setClickable(true);
                    ll_members.setClickable(true);
                    ll_buying.setClickable(true);
                    ll_join.setClickable(true);
                } else {
                    // Opening shows the overlay and blocks taps on the main entries until the
                    // drawer is closed again.
                    fl_transparentback.setVisibility(View.VISIBLE);
                    ll_fitness.setClickable(false);
                    ll_members.setClickable(false);
                    ll_buying.setClickable(false);
                    ll_join.setClickable(false);
                    slideview(0, -height);
                }
                break;

            case R.id.iv_drawer_try:
                intent = new Intent(context, MemberActivationActivity_.class);
                startActivityForResult(intent,201);
                break;
            case R.id.iv_drawer_saosao:
                intent = new Intent(context, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_drawer_vip:
                intent = new Intent(context, PersonalIndexActivity_.class);
                startActivity(intent);
                break;
            case R.id.iv_drawer_message:
                intent = new Intent(context, MessageActivity_.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Plays a one-second overshooting vertical translation of the drawer, then moves its real
     * layout bounds to the end position, because a TranslateAnimation only shifts where the view
     * is drawn. The drawer ignores taps while the animation runs.
     */
    public void slideview(float fromYDelta, float toYDelta) {
        ll_drawer.setClickable(false);
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当动画执行完成时，执行该方法
                int left = ll_drawer.getLeft();
                // The new top is the old top shifted by toYDelta - fromYDelta: from 0 to -300 the
                // drawer moves 300 px up, and from 0 to 300 it moves 300 px down.
                int top = ll_drawer.getTop() - (int) (fromYDelta - toYDelta); // 最终移到的位置，
                int width = ll_drawer.getWidth();
                int height = ll_drawer.getHeight();
                // 必须清除动画，否则，会发现刚一进来所看到的效果和动画结束时的效果不同
                ll_drawer.clearAnimation();
                // 清除控件的动画后，控件会恢复原来的位置，所以，必须根据计算的内容重新定位控件的位置
                ll_drawer.layout(left, top, left + width, top + height);
                ll_drawer.setClickable(true);
            }
        });
        ll_drawer.startAnimation(animation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates so that onLocationChanged is not called while the screen is paused;
        // onResume starts them again.
        mLocationManagerProxy.removeUpdates(this);
        // The proxy is destroyed here, and onResume gets a new one through initLocation.
        mLocationManagerProxy.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press always shows the toast, because exitTime starts at 0. A second
        // press 1.5 s later finishes the activity, while one 2.5 s later shows the toast again and
        // restarts the two-second window; the event is consumed either way.
        boolean flag = false;
        // 是否触发按键为back键
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 判断两次的时间差是否大于2000毫秒
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // 如果大于则显示Toast提示信息，并记录当前时间
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // 如果2秒内再次按下则退出应用程序
            }
            flag = true;
        } else {
            // 如果不是back键正常响应
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for the intents and HTTP calls in the rest of the class.
        this.context = this;
    }

    /**
     * Initialize location service
     */
    private void initLocation() {
        // Runs on every resume, so each resume gets a fresh proxy with GPS turned off.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // remove location data provided by gps
        mLocationManagerProxy.setGpsEnable(false);
        // network location updates every 60 s or after moving 15 m
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
    }

    /**
     * When receive location change
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Only an error code of 0 updates the fields; otherwise the values from an earlier fix, or
        // null, are kept and saved again.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            Log.d("address is", "address is changed1");
            geoLat = amapLocation.getLatitude();
            geoLng = amapLocation.getLongitude();
            address = amapLocation.getDistrict();
            city = amapLocation.getCity();
        }
        Log.i("TAG", "经度:" + geoLat + "  " + "纬度:" + geoLng + "  " + "城市:" + city + "-" + address);
        // A missing city or district falls back to fixed default names, so the saved address
        // always has both parts.
        if(city == null){ city = "济南市";}
        if(address == null){address = "历下区";}

        // The road is empty when no location object was delivered.
        String road = amapLocation == null ? "" : amapLocation.getRoad();
        Log.d("经度纬度详细地址", city+address+road);
        HMApplication.getInstance().getSpUtil().setCity(city);
        // String concatenation stores a coordinate that was never set as the text null.
        HMApplication.getInstance().getSpUtil().setLongitude("" + geoLng);
        HMApplication.getInstance().getSpUtil().setLatitude("" + geoLat);
        HMApplication.getInstance().getSpUtil().setAddress(city + "-" + address);
        HMApplication.getInstance().getSpUtil().setDetailaddress(city+address+road);


    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location requests start on every resume and are stopped again in onPause.
        initLocation();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: 201 comes from the trial shortcut's activation
        // screen, and 202 from the join entry.
        if (resultCode == RESULT_OK){
            if(requestCode==201){
                Bundle bundle = data.getExtras();
                // An onepay of 1 hides the trial shortcut and closes the drawer if it is open.
                int onepay = bundle.getInt("onepay");
                if(onepay == 1){
                    iv_drawer_try.setVisibility(View.GONE);
                    if (fl_transparentback.getVisibility() == View.VISIBLE) onClick(ll_drawer);
                }
            }else if(requestCode ==202){
                Bundle bundle1 = data.getExtras();
                // An active value of 1 refreshes the remaining days using the same 0/nonzero rule
                // as in init; any other value leaves the panel unchanged.
                int activetype = bundle1.getInt("active");
                if(activetype == 1){
                    HttpConnection.CheckVipRemianDay(context, HMApplication.getInstance().getSpUtil().getUserName(), new OnLoginListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if(s.equals("0")){
                                ll_noactive.setVisibility(View.VISIBLE);
                                ll_hasactive.setVisibility(View.GONE);
                            }else{
                                ll_noactive.setVisibility(View.GONE);
                                ll_hasactive.setVisibility(View.VISIBLE);
                                tv_vipremainday.setText(s+"天");
                            }

                        }
                        @Override
                        public void onFailer(String t) {

                        }

                        @Override
                        public void onError(String t) {

                        }
                    });
                }


            }

        }
    }
}
