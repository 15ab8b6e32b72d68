/*
 * Lets a user coming from the forgotten-password flow submit a new password for the phone number
 * passed in the "phone" extra. Both typed entries are sent to the server with no local checks. A
 * "true" reply shows a success toast and opens the main screen, and the close button also opens
 * the main screen and finishes this one.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/*
*忘记密码功能页面
* */
@EActivity(R.layout.activity_setting_new_password)
public class SettingNewPasswordActivity extends Activity implements View.OnClickListener {
    private Context context;
    String id_ = null;
    String phone;
    SharedPreferences sharedPreferences;
    @ViewById
    EditText et_password, et_password_sure;//输入密码
    @ViewById
    Button id_next;
    @ViewById
    ImageButton btn_close;

    @AfterViews
    void init() {
        // Stays null if the starting intent has no "phone" extra, and is then sent as is.
        phone = getIntent().getStringExtra("phone");
        setListener();
    }

    private void setListener() {
        btn_close.setOnClickListener(this);
        // The EditTexts share this listener, but onClick has no case for their ids, so their
        // clicks fall through to default.
        et_password.setOnClickListener(this);
        et_password_sure.setOnClickListener(this);
        id_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close://退出本界面
                startActivity(new Intent(this, MainActivity_.class));
                finish();
                break;
            case R.id.id_next://设置新密码，下一步
                //获取新密码
                String new_login_pass = et_password.getText().toString();
                String confirm_new_login_pass = et_password_sure.getText().toString();

                //提交新密码
                HttpConnection.setNewPassword(context, phone, new_login_pass, confirm_new_login_pass, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {

                        if (result.equals("true")) {
                            ToastUtils.simpleToast(context, "设置密码成功");
                            startActivity(new Intent(SettingNewPasswordActivity.this, MainActivity_.class));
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
        context = this;
    }
}
