/*
 * Changes the account's phone number in two taps. Getting a code validates the number, asks the
 * server whether it is already registered and requests a verification code only if it is not.
 * Confirming validates the number again, requires a non-empty code, verifies it with codeVerify
 * and on a "true" reply sends UpdateTelphone with the stored user name.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.widget.EditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.CheckPhone;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 更换手机号：新手机号获取验证码，验证后更新，回到登录界面
 */
@EActivity(R.layout.activity_select_new_telephone)
public class SelectNewTelephoneActivity extends Activity {
    @ViewById
    EditText et_phone, et_code;

    /**
     * Returns the trimmed number or null after a toast, so callers just stop on null.
     */
    private String phone() {
        String phone = et_phone.getText().toString().trim();
        // Requires exactly 11 digits: 1, then a digit from 3 to 8, then nine more. A number whose
        // second digit is 9 is rejected.
        if (!phone.matches("^1[3-8]\\d{9}$")) {
            ToastUtils.simpleToast(this, "您输入的手机号不正确");
            return null;
        }
        return phone;
    }

    @Click
    void tv_getcode() {
        final String phone = phone();
        if (phone == null) {
            return;
        }
        // 已注册的号码不能换绑
        HttpConnection.CheckPhoneIsExist(this, phone, new OnSuccessListener<CheckPhone>() {
            @Override
            public void onSuccess(CheckPhone checkPhone) {
                // Only the exact string "true" blocks the number; any other value goes on to
                // request a code.
                if ("true".equals(checkPhone.getIsExist())) {
                    ToastUtils.simpleToast(SelectNewTelephoneActivity.this, "该手机号已被注册");
                } else {
                    HttpConnection.NewTelphoneGetCaptcha(SelectNewTelephoneActivity.this, phone);
                }
            }
        });
    }

    @Click
    void bt_confirm() {
        final String phone = phone();
        String code = et_code.getText().toString().trim();
        // The number is checked before the code, so an empty code is reported only once the number
        // is valid.
        if (phone == null) {
            return;
        }
        if (code.equals("")) {
            ToastUtils.simpleToast(this, "请将信息填写完整");
            return;
        }
        HttpConnection.codeVerify(this, phone, code, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Any reply other than "true" is shown as a wrong code.
                if (s.equals("true")) {
                    HttpConnection.UpdateTelphone(SelectNewTelephoneActivity.this, HMApplication.getInstance().getSpUtil().getUserName(), phone);
                } else {
                    ToastUtils.simpleToast(SelectNewTelephoneActivity.this, "验证码错误");
                }
            }
        });
    }

    @Click
    void left_button() {
        finish();
    }
}
