/*
 * Collects a password and its confirmation for the phone number in the "phone" extra, checks them
 * locally and sends them to the server. On a "true" reply the password is saved to preferences,
 * the profile screen opens with "tag" set to "1", and this screen finishes. Touching the empty
 * background hides the soft keyboard, and the close button opens the main screen.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/*
*设置密码
*/
@EActivity(R.layout.activity_setting_password)
public class SettingPasswordActivity extends Activity implements View.OnClickListener {
    private Context context;

    @ViewById
    EditText et_password, et_password_sure;//输入密码
    @ViewById
    Button id_next;
    @ViewById
    ImageButton btn_close;
    @ViewById
    LinearLayout settingpassword_activity;
    /**
     * Replaced in init by the "phone" extra, which becomes null if the intent lacks it.
     */
    String phone = "";

    @AfterViews
    void init() {
        phone = getIntent().getStringExtra("phone");
        setListener();
    }

    private void setListener() {
        btn_close.setOnClickListener(this);
        et_password.setOnClickListener(this);
        et_password_sure.setOnClickListener(this);
        id_next.setOnClickListener(this);

        //点击空白处隐藏软键盘
        settingpassword_activity.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close://退出本界面
                startActivity(new Intent(this, MainActivity_.class));
                finish();

                break;
            case R.id.id_next://设置新密码，下一步
                //密码
                final String login_pass = et_password.getText().toString();
                String password_sure = et_password_sure.getText().toString();
                // The checks run in order: an empty field, then a length under six, then a
                // mismatch. The first check that fails shows its toast and returns without a
                // request. For example, "abc12"/"abc12" is rejected as too short, and
                // "abc123"/"abc124" as not matching.
                if (login_pass.equals("") || password_sure.equals("")) {
                    ToastUtils.simpleToast(context, "密码不能为空");
                    return;
                } else if (login_pass.length() >= 6) {
                    if (!login_pass.equals(password_sure)) {
                        ToastUtils.simpleToast(context, "两次输入的密码不一致,请重新输入");
                        return;
                    }
                } else {
                    ToastUtils.simpleToast(context, "请设置6-12位密码");
                    return;
                }

                //保存用户信息
                HttpConnection.setPassword(context, phone, login_pass, password_sure, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result.equals("true")) {
                            // Stored locally because SplashActivity.goMain reads the saved
                            // password to log in again on a later launch.
                            HMApplication.getInstance().getSpUtil().setPassword(login_pass);
                            Intent intent = new Intent(SettingPasswordActivity.this, ProfileActivity_.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "1");
                            intent.putExtras(bundle);
                            SettingPasswordActivity.this.startActivity(intent);
                            ToastUtils.simpleToast(context, "设置密码成功");
                            finish();
                        }
                    }
                });


                break;
            default:
                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is set here, before the @AfterViews init wires the listeners whose handlers
        // use it.
        context = this;
    }
}
