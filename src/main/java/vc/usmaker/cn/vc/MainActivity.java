/*
 * Login screen. The generated underscore subclass inflates the layout and injects the views, then
 * init wires the clicks, starts network location updates and hides the keyboard when the
 * background is touched. A login click shows a waiting dialog, disables the button and calls
 * LoginUtil.login; on success the user's fields go into shared preferences and the main screen
 * opens, while failure or error re-enables the button and shows a toast. Location callbacks write
 * coordinates, city and address into the same preferences. The activity finishes itself in
 * onPause, and onDestroy stops location updates.
 */
package vc.usmaker.cn.vc;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.activity.ForgetPassword_;
import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.activity.PersonalIndexActivity_;
import vc.usmaker.cn.vc.activity.ProfileActivity_;
import vc.usmaker.cn.vc.custom.DialogWaiting;
import vc.usmaker.cn.vc.entity.User;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.utils.LoginUtil;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_login)
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener {

    @ViewById
    LinearLayout login_activity;
    @ViewById
    TextView forget_password, register;
    @ViewById
    EditText et_telephone, et_password;
    @ViewById
    Button id_login_in;
    @ViewById
    ImageButton use_icon;
    /**
     * Boxed so they stay null until the first successful fix.
     */
    Double geoLat;
    Double geoLng;
    /**
     * Set in onCreate and used as the Intent context and for LoginUtil.
     */
    private Context context;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * city and address are filled from a location fix; address holds the district.
     */
    private String address, city, time;

    @AfterViews
    void init() {
        setListeners();
        // Only starts the request; results arrive later and asynchronously through
        // onLocationChanged.
        getLocation();
        HMApplication.getInstance().getSpUtil().setDate(time);
        login_activity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点击空白把软键盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Returns whether the keyboard was actually hidden, so the touch counts as
                // consumed only in that case.
                return imm.hideSoftInputFromWindow(view.getWindowToken(),
                        0);

            }
        });
    }


    /**
     * 设置监听事件
     */
    private void setListeners() {
        // All four views share this activity's onClick, which dispatches on the view id.
        id_login_in.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        register.setOnClickListener(this);
        use_icon.setOnClickListener(this);

    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.use_icon:
                // 个人首页
                Intent intent = new Intent(context, PersonalIndexActivity_.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                Intent intent2 = new Intent(context, ForgetPassword_.class);
                startActivity(intent2);
                // Forgot-password also finishes this screen, unlike the register and
                // personal-index paths.
                finish();
                break;
            case R.id.register:
                Intent intent3 = new Intent(context, Register_.class);
                startActivity(intent3);

                break;
            case R.id.id_login_in:
                final DialogWaiting dialogWaiting = DialogWaiting.newInstance();
                dialogWaiting.show(getSupportFragmentManager(), "dialog");
                // Blocks repeated submissions while the request is pending; it is re-enabled only
                // in the failure and error paths, since success moves on to another screen.
                id_login_in.setClickable(false);
                final String telphone = et_telephone.getText().toString();
                // Captured as final so the success callback can store the password that was typed.
                final String login_pass = et_password.getText().toString();
                LoginUtil.login(context, telphone, login_pass, new OnLoginListener<User>() {
                    @Override
                    public void onSuccess(User entity) {

                        dialogWaiting.dismiss();

                        SharePreferenceUtil sh = HMApplication.getInstance().getSpUtil();
                        sh.setUserName(entity.getId_());

                        //balance 格式化为两位小数
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Double.parseDouble throws on a non-numeric string, so the balance must
                        // be numeric; the "0.00" pattern gives two decimals, e.g. "12.5" becomes
                        // "12.50" and "3" becomes "3.00".
                        double usermoney = Double.parseDouble(entity.getbalance());
                        sh.setBalance(df.format(usermoney));

                        sh.setOnePay(entity.getispayone());
                        sh.setActiviteCode(entity.getActivicate());
                        sh.setAccount(entity.getaccount());

                        sh.setPhone(entity.getphone());
                        sh.setPassword(login_pass);
                        sh.setBirthday(entity.getBirthday());
                        sh.setConstellation(entity.getconstellation());
                        sh.setOnestate(entity.getOne_state());
                        // The login flag is written last, after every user field is stored.
                        sh.IsLogin(true);
                        // Opening the main screen pauses this activity, and onPause then finishes
                        // it.
                        context.startActivity(new Intent(context, HMMainActivity_.class));


                    }

                    @Override
                    public void onFailer(String t) {
                        id_login_in.setClickable(true);
                        dialogWaiting.dismiss();
                        ToastUtils.simpleToast(MainActivity.this, t);
                    }

                    @Override
                    public void onError(String t) {
                        id_login_in.setClickable(true);
                        dialogWaiting.dismiss();
                        ToastUtils.simpleToast(context, "登录失败");
                    }
                });
                break;
            case R.id.ib_close:
                Intent intent1 = new Intent(context, ProfileActivity_.class);
                startActivity(intent1);
                break;
        }
    }

    //获取用户经纬度
    public void getLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        //不使用GPS定位
        mLocationManagerProxy.setGpsEnable(false);
        // Network-only positioning on the "lbs" provider, with a minimum interval of 60000 ms (one
        // minute) and a distance threshold of 15.
        mLocationManagerProxy.requestLocationData("lbs", 60000, 15, this);
    }

    //获取用户经纬度
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fields change only for a non-null fix with error code 0; otherwise the earlier values,
        // null before any fix, are written again below.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {

            Log.d("address is", "address is changed");
            geoLat = aMapLocation.getLatitude();
            geoLng = aMapLocation.getLongitude();
            address = aMapLocation.getDistrict();
            city = aMapLocation.getCity();
        }
        Log.i("TAG", "经度:" + geoLat + "  纬度:" + geoLng + "  城市:" + city + "-" + address);
        // Concatenating with "" turns a null coordinate into the text "null".
        HMApplication.getInstance().getSpUtil().setLongitude(geoLng + "");
        HMApplication.getInstance().getSpUtil().setLatitude(geoLat + "");
        HMApplication.getInstance().getSpUtil().setCity(city);
        HMApplication.getInstance().getSpUtil().setAddress(city + "-" + address);
        //getRoad是道路
        HMApplication.getInstance().getSpUtil().setDetailaddress(city + address + (aMapLocation == null ? "" : aMapLocation.getRoad()));
    }

    /**
     * The plain Android Location overload is left empty; results are handled by the overload
     * above.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /*
     * Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Activity创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

    }



    /**
     * Activity处于不可见的时候调用
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Activity暂停时调用，直接结束当前页面
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Any navigation away, including the personal-index screen, ends this activity, so coming
        // back needs a new instance.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定位
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }
}
