/*
 * Runs the forgot-password flow. A code is only requested after PhoneUtil accepts the number and
 * the server confirms the account exists. Once the code is sent, a 60-second countdown keeps the
 * send button disabled. Pressing next checks the number and code, verifies the code with the
 * server, and then opens the new-password screen with the phone number.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.CheckPhone;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.PhoneUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_forget_password)
public class ForgetPassword extends Activity implements View.OnClickListener{

    @ViewById
    ImageButton btn_close;

    @ViewById
    EditText et_telephone;

    @ViewById
    EditText et_generalize;

    @ViewById
    TextView tv_time;

    @ViewById
    Button id_next;


    /**
     * Used for toasts and HTTP calls. It is set in onCreate.
     */
    private Context context;

    @AfterViews
    void init(){

        setListener();
    }

    private void setListener() {
        btn_close.setOnClickListener(this);
        et_telephone.setOnClickListener(this);
        et_generalize.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        id_next.setOnClickListener(this);

    }

    /**
     * Countdown for the send button. A new one is created on every send attempt.
     */
    TimeCount count;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing opens the main screen and finishes this one, so back does not return here.
            case R.id.btn_close:

                Intent intent = new Intent(this, MainActivity_.class);
                startActivity(intent);
                this.finish();
                break;
            // The button is disabled at once, so repeated taps cannot start parallel requests.
            // Each failure path turns it back on.
            case R.id.tv_time:
                tv_time.setClickable(false);
                 count = new TimeCount(60000, 1000);
                // PhoneUtil returns the text "false" for a number it rejects.
                if(checkPhoneNumber().equals("false")){
                    ToastUtils.simpleToast(context,"手机号不合法");
                    tv_time.setClickable(true);
                    break;
                }else{
                    HttpConnection.CheckPhoneIsExist(context, et_telephone.getText().toString(), new OnSuccessListener<CheckPhone>() {
                        @Override
                        public void onSuccess(CheckPhone checkPhone) {
                            if (checkPhone.getIsExist().equals("true")){

                                // "0" is the code type sent with this request. The countdown only
                                // starts when the server replies "true".
                                HttpConnection.GetCode(context, et_telephone.getText().toString(), "0", new OnSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        if (s.equals("true")){
                                            count.start();
                                            tv_time.setClickable(false);
                                            ToastUtils.simpleToast(context, "发送成功");
                                        }
                                    }
                                });
                            }else {
                                tv_time.setClickable(true);
                                // Calling onFinish directly does not stop a running timer; it only
                                // resets the text and re-enables the button. The next line then
                                // replaces the text.
                                count.onFinish();
                                tv_time.setText("重新发送");
                                ToastUtils.simpleToast(context, "用户不存在");
                            }
                        }
                    });

                }

                break;
            case R.id.id_next:
                if(checkPhoneNumber().equals("false")){
                    ToastUtils.simpleToast(context,"手机号不合法");
                    break;
                }
                else if(et_generalize.getText().toString().equals("")||et_generalize.getText().toString()==null){
                    ToastUtils.simpleToast(context,"请将信息填写完整");
                    break;
                }else{
                    //验证码通过后跳转
                    HttpConnection.codeVerify(context, et_telephone.getText().toString(), et_generalize.getText().toString(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (result.equals("true")) {
                                Intent intent2 = new Intent(ForgetPassword.this, SettingNewPasswordActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("phone",et_telephone.getText().toString());
                                intent2.putExtras(bundle);
                                startActivity(intent2);
                            } else {
                                ToastUtils.simpleToast(context, "验证码错误");
                            }
                        }
                    });

                }
                break;
        }
    }
    /**
     * Updates the send button every second while the code is valid, then re-enables it.
     */
    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //按照给定的总时间及间隔时间创建倒计时
        }

        @Override
        public void onFinish() {
            //完成时
            tv_time.setText("发送验证码");
            tv_time.setClickable(true);

        }


        @Override
        public void onTick(long millisUntilFinished) {
            //执行时，参数为剩余的时间
            tv_time.setClickable(false);
            // Integer division shows whole seconds. For example, 59500 ms remaining shows 59.
            tv_time.setText((millisUntilFinished/1000)+"秒后重新发送");
        }
    }
    private String checkPhoneNumber(){
        return PhoneUtil.checkNumber(et_telephone.getText().toString());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }
}
