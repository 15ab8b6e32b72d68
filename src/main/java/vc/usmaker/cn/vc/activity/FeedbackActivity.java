/*
 * Collects free-text feedback and sends it with the current user name, while a waiting dialog is
 * shown. An empty entry is refused with a toast. A "true" reply closes the page and any other
 * reply shows a failure toast, with the text left for another try.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.DialogWaiting;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewById
    ImageView left_button;
    @ViewById
    TextView tv_title;
    @ViewById
    EditText et_suggest;
    @ViewById
    Button bt_confirm;
    /**
     * Assigned in onCreate and used by the request callback to show toasts after the network
     * reply.
     */
    private Context context;

    @AfterViews
    void init() {
        tv_title.setText("意见反馈");
        setListener();
    }

    private void setListener() {
        et_suggest.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        left_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.left_button:
                finish();
                break;
            //确认
            case R.id.bt_confirm:
                // Rejects empty input before any request, so no waiting dialog appears.
                // Whitespace-only text is not trimmed and is therefore sent.
                if (et_suggest.getText() == null || et_suggest.getText().toString().equals("")) {
                    ToastUtils.simpleToast(this, "请输入意见反馈");
                } else {
                    // The dialog is final so the callback can dismiss it once the reply arrives.
                    final DialogWaiting dialogWaiting = DialogWaiting.newInstance();
                    dialogWaiting.show(getSupportFragmentManager(), "dialog");
                    HttpConnection.SendUserSuggest(context, HMApplication.getInstance().getSpUtil().getUserName(), et_suggest.getText().toString(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Dismissed before the reply is checked, so it closes on both success
                            // and failure.
                            dialogWaiting.dismiss();
                            if (s.equals("true")) {
                                ToastUtils.simpleToast(context, "提交意见反馈成功");
                                finish();
                            } else {
                                ToastUtils.simpleToast(context, "提交意见反馈失败");
                            }
                        }
                    });
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the user can press confirm, because the request and its callback use
        // this context.
        context=this;
    }
}
