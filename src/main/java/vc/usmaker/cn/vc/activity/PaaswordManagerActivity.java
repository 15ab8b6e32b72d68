/*
 * A password management screen with two collapsible panels: one changes the login password, and
 * the other sets the pay password using an SMS code. The activity is the click listener for every
 * control. onCreate stores the context used by toasts and requests, and init registers the
 * listeners once the views are injected. The code link checks the phone format and requests a
 * code; on success it starts a 60-second TimeCount that disables the link and shows the seconds
 * left. The submit buttons send the field values to HttpConnection and react to the callback.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.PhoneUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_paasword_manager)
public class PaaswordManagerActivity extends Activity implements
		View.OnClickListener {
	@ViewById
	ImageView left_button;
	@ViewById
	TextView tv_title, tv_time, tv_forget_password;
	@ViewById
	Button bt_confirm, confirm_update;// 确认按钮
	@ViewById
	LinearLayout pay_password, pay, login_password, login;// 支付密码 登录密码
	@ViewById
	EditText et_pay_password, et_confirm_pay_password, et_telephone;// 支付密码
	@ViewById
	EditText old_password, new_password, confirm_new_password;// 登陆密码
	@ViewById
	EditText et_testing;// 短信验证

	/**
	 * Set in onCreate, which runs before the click handlers can fire, so every handler can use it.
	 */
	private Context context;
	private String phoneResult;

	@AfterViews
	void init() {
		tv_title.setText("密码管理");
		setListener();
	}

	private void setListener() {
		login_password.setOnClickListener(this);
		pay_password.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		confirm_update.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		left_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.tv_time:
			// A new timer is made on each tap, but it starts only when the server reports the code
			// as sent.
			TimeCount count = new TimeCount(60000, 1000);
			
			// An empty phone field ignores the tap. A non-empty one must make
			// PhoneUtil.checkNumber return the string "true", or a toast asks for a correct
			// number.
			if (!et_telephone.getText().toString().equals("")) {
				phoneResult = PhoneUtil.checkNumber(et_telephone.getText()
						.toString());
				if (phoneResult.equals("true")) {
					HttpConnection.GetCode(context, et_telephone.getText()
							.toString(), "0", new OnSuccessListener<String>() {

						@Override
						public void onSuccess(String result) {
							// Only the string "true" counts as sent. Any other result shows the
							// failure text and leaves the link clickable.
							if (result.equals("true")) {
								tv_time.setText("发送成功");
								ToastUtils.simpleToast(context,"发送成功");
								count.start();
								
							}else{
								tv_time.setText("发送失败");
							}
						}
					});
					if (!et_pay_password.getText().toString().equals("")
							&& !et_confirm_pay_password.getText().toString()
									.equals("")) {
					}
					
				}else{
					ToastUtils.simpleToast(context,"请输入正确的电话号码");
				}
				
			}
			break;
		case R.id.bt_confirm:// 登陆密码确认按钮
			// All three login password fields must be non-empty. The new passwords are not
			// compared with each other here; they are passed to the server as typed.
			if (!new_password.getText().toString().equals("")
					&& !confirm_new_password.getText().toString().equals("")
					&& !old_password.getText().toString().equals("")) {
				HttpConnection.PasswordManage_Login(context, HMApplication
						.getInstance().getSpUtil().getUserName(),
						new_password.getText().toString(),
						confirm_new_password.getText().toString(),
						old_password.getText().toString(),
						new OnSuccessListener<String>() {

							@Override
							public void onSuccess(String result) {
								// Every callback is treated as success: it shows the toast and
								// opens MainActivity_.
								ToastUtils.simpleToast(context, "修改密码成功");
								startActivity(new Intent(
										PaaswordManagerActivity.this,
										MainActivity_.class));
							}
						});
			} else {
				ToastUtils.simpleToast(context, "请将信息填写完整");
			}

			break;
		case R.id.login_password:// 设置登录密码
			pay.setVisibility(View.GONE);
			// Opening either panel hides the other, and tapping the same switch again collapses
			// it.
			if (login.getVisibility() == View.GONE) {
				login.setVisibility(View.VISIBLE);
			} else {
				login.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_forget_password:// 忘记密码
			startActivity(new Intent(PaaswordManagerActivity.this,
					ForgetPassword_.class));
			break;
		case R.id.pay_password:// 设置支付密码
			login.setVisibility(View.GONE);
			if (pay.getVisibility() == View.GONE) {
				pay.setVisibility(View.VISIBLE);

			} else {
				pay.setVisibility(View.GONE);
			}
			break;
		case R.id.confirm_update:
			// 新密码
			HttpConnection.PasswordManage_Pay(context, HMApplication
					.getInstance().getSpUtil().getUserName(), et_pay_password
					.getText().toString(), et_confirm_pay_password.getText()
					.toString(), et_telephone.getText().toString(), et_testing
					.getText().toString(), new OnSuccessListener<String>() {

				@Override
				public void onSuccess(String result) {
					// The server's message is shown as it is, and only "操作成功" closes the screen.
					ToastUtils.simpleToast(context, result);
					if (result.equals("新密码不能与原密码一致")) {

					} else if (result.equals("操作成功")) {
						finish();
					}

				}
			});

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Drives the code link: each tick keeps it disabled and shows the seconds left, and the finish
	 * restores the original label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_time.setText("发送验证码");
			tv_time.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setClickable(false);
			// Integer division gives whole seconds, so 42700 ms left shows "42秒".
			tv_time.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
