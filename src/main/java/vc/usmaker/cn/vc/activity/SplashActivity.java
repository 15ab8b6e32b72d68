/*
 * Shows the launch screen for three seconds, then branches on the stored login flag. Without the
 * flag the main screen opens. With it, the saved phone and password are used to log in again, and
 * on success the returned user's fields are written back to preferences before the home screen
 * opens. A login failure or error takes the same path as the not-logged-in case.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;

import org.androidannotations.annotations.EActivity;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.User;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.utils.LoginUtil;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;

/**
 * @className SplashActivity
 * @description 启动页
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends Activity {
    private static final long SPLASH_DELAY_MILLIS = 3000;
    private static final int GO_HOME = 1;
    private static final int GO_MAIN = 2;
    /**
     * Delayed messages arrive here on the main thread. GO_HOME and GO_MAIN pick the branch, and
     * any other what value is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:

                    goHome();
                    break;
                case GO_MAIN:
                    goMain();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //查看当前是否有保存的用户账号密码，如果有的话自动登陆，没有的话跳转到登录界面
        //是否已登录
        boolean isLogin = HMApplication.getInstance().getSpUtil().getIsLogin();
        // 延迟3秒
        if (!isLogin) {
            // Only one of the two messages is posted per creation, and handleMessage acts on it
            // after SPLASH_DELAY_MILLIS (3000 ms).
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * 跳到未登录界面
     */
    void goHome() {
        startActivity(new Intent(SplashActivity.this, MainActivity_.class));
        finish();
    }

    /**
     * 跳到已经登录了的界面
     */
    void goMain() {
        // These credentials are saved elsewhere, for example by SettingPasswordActivity after a
        // successful password set.
        String phone = HMApplication.getInstance().getSpUtil().getPhone();//手机号
        String password = HMApplication.getInstance().getSpUtil().getPassword();//密码
        //用保存的手机号和密码自动登录
        LoginUtil.login(this, phone, password, new OnLoginListener<User>() {
                    @Override
                    public void onSuccess(User user) {
                        SharePreferenceUtil sh = HMApplication.getInstance().getSpUtil();
                        // The user's id_, not a display name, is what gets stored through
                        // setUserName.
                        sh.setUserName(user.getId_());
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                        // The balance text is parsed and reformatted to two decimals before
                        // storing, so "12.5" is saved as "12.50".
                        double usermoney = Double.parseDouble(user.getbalance());
                        String balance = df.format(usermoney);
                        sh.setBalance(balance);
                        sh.setOnePay(user.getispayone());
                        sh.setActiviteCode(user.getActivicate());
                        sh.setAccount(user.getaccount());
                        sh.setPhone(user.getphone());
                        sh.setConstellation(user.getconstellation());
                        // Setting the flag to true again means the next launch takes this
                        // auto-login path once more.
                        sh.IsLogin(true);

                        startActivity(new Intent(SplashActivity.this, HMMainActivity_.class));
                        finish();
                    }

                    //自动登录失败时转到登录界面
                    @Override
                    public void onFailer(String e) {
                        // Both a failure and an error go to goHome, which opens MainActivity_ and
                        // finishes the splash.
                        goHome();
                    }

                    @Override
                    public void onError(String error) {
                        goHome();
                    }
                }

        );


    }


}
