/*
 * Drives the sign-up screen, where a phone number, an SMS verification code and an agreement
 * checkbox lead through a chain of asynchronous server calls to the password-setting screen.
 * Tapping the code button checks the number locally and then asks the server whether it is already
 * registered. Only if it is not does the code start a 60-second countdown and request a code. The
 * inner TimeCount timer controls the button's label and clickability while the user waits. Tapping
 * next verifies the code, registers the user, saves phone and user id in preferences and opens the
 * password screen.
 */
package vc.usmaker.cn.vc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.activity.SettingPasswordActivity_;
import vc.usmaker.cn.vc.custom.ProtocalDialog;
import vc.usmaker.cn.vc.entity.CheckPhone;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoginUtil;
import vc.usmaker.cn.vc.utils.PhoneUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

//注册界面
@EActivity(R.layout.activity_register)
public class Register extends Activity  implements View.OnClickListener{

    /**
     * Root layout of the page; a touch on it hides the soft keyboard, as set up in setListeners.
     */
    @ViewById
    LinearLayout register_activity;  //整个注册页

    @ViewById
    EditText et_telephone; //电话号码

    @ViewById
    EditText et_generalize; //验证码

    @ViewById
    TextView tv_protocol; //协议点击查看

    @ViewById
    Button bt_next; //下一步

    @ViewById
    CheckBox btn_agree; //是否同意协议

    @ViewById
    ImageView btn_close; //关闭注册页

    /**
     * Serves as the send-code button; onClick, checkPhoneAndSendCaptcha and TimeCount all change
     * its text and clickability.
     */
    @ViewById
    TextView time; //获取验证码

    @ViewById
    EditText et_number; //推荐码

    @ViewById
    LinearLayout btn_explain; //协议


    /**
     * A new timer is built on each tap of the code button but is started only after the server
     * reports the number unregistered.
     */
    private TimeCount count;

    /**
     * Holds PhoneUtil.checkNumber's verdict; only the exact string "true" counts as a valid
     * number.
     */
    private String result;

    /**
     * captcha and telphone are trimmed copies taken when next is tapped; register and the password
     * screen use them, while the verification call sends the untrimmed field text.
     */
    private String captcha; //验证码

    private String telphone; //电话号码

    /**
     * Id returned by the server on registration, saved through setUserName.
     */
    private String userId; //用户ID

    private String success;

    /**
     * Set to this activity in onCreate and used by the toasts and HTTP callbacks below.
     */
    private Context context;


    @AfterViews
    public void init(){
        // Runs once the annotated views are bound, so the listener calls below act on non-null
        // views.
        setListeners();  //设置事件监听
    }

    //设置事件监听
    private void setListeners(){
        // This activity is the one listener for every control; onClick dispatches on view id, and
        // ids without a case do nothing.
        bt_next.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_explain.setOnClickListener(this);
        et_telephone.setOnClickListener(this);
        et_generalize.setOnClickListener(this);
        et_number.setOnClickListener(this);
        time.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        btn_agree.setOnClickListener(this);

        // A touch on the page background hides the soft keyboard from the focused view's window.
        // With nothing focused the touch is left unconsumed; otherwise the return value of
        // hideSoftInputFromWindow decides.
        register_activity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus == null) {
                    return false;
                }
                return imm.hideSoftInputFromWindow(focus
                        .getWindowToken(), 0);
            }
        });
    }

    //点击事件处理
    public  void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_close:
                // Closing goes back to the main screen and removes this one from the back stack.
                startActivity(new Intent(this,MainActivity_.class));
                finish();
                break;
            case R.id.time://获取验证码
                // The timer runs 60000 ms with 1000 ms ticks. The button is disabled before the
                // check so repeated taps cannot send parallel requests, and each failure path in
                // checkPhoneAndSendCaptcha re-enables it.
                count = new TimeCount(60000,1000);
                time.setClickable(false);
                checkPhoneAndSendCaptcha();
                break;
            case R.id.bt_next:
                // Both fields must be non-empty and the agreement checked before anything is sent;
                // an empty code, for example, shows the fill-in toast and makes no request.
                if(!TextUtils.isEmpty(et_telephone.getText()) && !TextUtils.isEmpty(et_generalize.getText()) && btn_agree.isChecked()){//完善信息
                    if(btn_agree.isChecked()){
                        telphone = et_telephone.getText().toString().trim();
                        captcha = et_generalize.getText().toString().trim();
                        //验证输入是否正确
                        HttpConnection.codeVerify(context, et_telephone.getText().toString(), et_generalize.getText().toString(),
                                new OnSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String  result) {
                                        // Registration goes ahead only when verification answers
                                        // exactly "true"; any other answer shows nothing.
                                        if(result.equals("true")){
                                            //注册
                                            LoginUtil.register(context,telphone,captcha, new OnSuccessListener<Map<String, String>>() {
                                                @Override
                                                public void onSuccess(Map<String, String> result) {
                                                    // The raw phone text is stored before the outcome is
                                                    // checked, then overwritten with the trimmed value
                                                    // only on success.
                                                    HMApplication.getInstance().getSpUtil().setPhone(et_telephone.getText().toString());  //保存电话号码
                                                    success=result.get("success");
                                                    // On success the "id" entry is saved as the user
                                                    // name and the trimmed phone goes to the password
                                                    // screen under the key "phone"; this activity is not
                                                    // finished.
                                                    if(success.equals("true")){
                                                        HMApplication.getInstance().getSpUtil().setPhone(telphone);
                                                        userId = result.get("id");
                                                        HMApplication.getInstance().getSpUtil().setUserName(userId); //保存用户ID
                                                        Intent intent = new Intent(Register.this, SettingPasswordActivity_.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("phone", telphone);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });

                    }else{
                        ToastUtils.simpleToast(this, "未同意协议");
                    }
                }else{
                    ToastUtils.simpleToast(context, "请完善信息");
                }
                break;
            case R.id.btn_explain: //协议查看
                // Both protocol controls open the same dialog built from the protocal string
                // resource, shown under the tag "dialog".
                ProtocalDialog dialog = ProtocalDialog.newInstance(getResources()
                        .getString(R.string.protocal));
                dialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.tv_protocol: //协议查看
                ProtocalDialog dialog1 = ProtocalDialog.newInstance(getResources()
                        .getString(R.string.protocal));
                dialog1.show(getFragmentManager(), "dialog");
                break;

        }
    }

    //倒计时设置
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长, 和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时finish
            // Restores the original label and makes the button tappable when the run ends;
            // checkPhoneAndSendCaptcha also calls this directly after a failed send.
            time.setText("发送验证码");
            time.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            time.setClickable(false);// 防止重复点击
            // Whole seconds left come from integer division: with 45300 ms remaining the label
            // shows 45.
            time.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }


    //检验手机号码格式
    private void checkPhoneAndSendCaptcha(){
        // The format check runs before the empty check, so PhoneUtil is called even with empty
        // text.
        result = PhoneUtil.checkNumber(et_telephone.getText().toString());
        if (!et_telephone.getText().toString().equals("")) {
            if (result.equals("true")) {
                //判断手机号是否被注册
                HttpConnection.CheckPhoneIsExist(this, et_telephone.getText().toString(), new OnSuccessListener<CheckPhone>() {
                    @Override
                    public void onSuccess(CheckPhone checkPhone) {
                        // A registered number gets a login hint and the button back; no countdown
                        // runs.
                        if (checkPhone.getIsExist().equals("true")) {
                            ToastUtils.simpleToast(context, "手机号已被注册,请登录");
                            time.setClickable(true);
                        } else {
                            // The countdown starts before the code request returns, so the button
                            // stays locked while it is pending.
                            count.start();
                            time.setClickable(false);
                            HttpConnection.GetCode(context, et_telephone.getText().toString(), "1", new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String flag) {
                                    if (flag.equals("true")) {
                                        ToastUtils.simpleToast(context, "发送成功");
                                        time.setClickable(false);
                                    } else {
                                        // After a failed send the timer is stopped and onFinish
                                        // restores clickability; the label set by onFinish is then
                                        // replaced, so the resend prompt is what shows.
                                        time.setClickable(true);
                                        //超时则把计时清除，重新发送计时
                                        count.cancel();
                                        count.onFinish();
                                        time.setText("点击重新发送");
                                    }
                                }
                            });
                        }
                    }

                });

            } else {
                ToastUtils.simpleToast(context, "您输入的手机号不正确");
                // Each rejection path re-enables the button that onClick disabled before calling
                // this method.
                time.setClickable(true);
            }
        } else {
            ToastUtils.simpleToast(context, "手机号不能为空");
            time.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here for the listeners and callbacks above, which read it only after user taps.
        context = this;
    }
}
