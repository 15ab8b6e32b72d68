/*
 * Pays for the fixed 9.9 trial membership from the account balance, through UnionPay or through
 * Alipay. init sets up listeners, shows the current and next month, fills in the fixed price and
 * the user info from stored preferences, and fetches the balance from the server. The pay button
 * branches on the checked box. A balance payment asks for a password, pays 9.9 and calls OnePay to
 * record the trial, then deducts locally, stores the flag and returns RESULT_OK with onepay=1 to
 * the caller. The other two methods hand off to the payment SDK helpers, and UnionPay results
 * arrive in onActivityResult.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.UnionUtil.UnionPayUtil;
import vc.usmaker.cn.vc.alipayUtil.AlipayUtil;
import vc.usmaker.cn.vc.entity.UnionInfo;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 会员激活支付
 */
@EActivity(R.layout.activity_member_activation)
public class MemberActivationActivity extends Activity implements View.OnClickListener{

	//标题
	@ViewById
	TextView tv_title;
	//返回键
	@ViewById
	ImageView left_button;
	//姓名
    @ViewById
    TextView user_name;
	//手机号
    @ViewById
    TextView use_telephone;
	//优惠价
	@ViewById
	TextView tv_price;
	//折扣
	@ViewById
	TextView tv_discount;
	//开始月份
	@ViewById
	TextView start_month;
	//结束月份
	@ViewById
	TextView end_month;
	/**
	 * Amount still to pay, fixed at 9.9 in init.
	 */
	@ViewById
	TextView tv_residue;
	@ViewById
	LinearLayout ll_residue;
    //账户余额
    @ViewById
    TextView tv_balance;
    //支付
    @ViewById
    Button bt_pay;
	//选择月份布局
	@ViewById
	LinearLayout ll_select_month;

	/** 支付点点布局*/
	@ViewById
	LinearLayout cb_balance;
	@ViewById
	LinearLayout cb_alipay;
	@ViewById
	LinearLayout cb_bank;
	//支付点点按钮
	@ViewById
	CheckBox balance;
	@ViewById
	CheckBox alipay;
	@ViewById
	CheckBox bank;

	/**
	 * 1-based month taken from Calendar, since Calendar.MONTH counts from 0.
	 */
	private int CURRENT_MONTH;//当前月份
	/**
	 * Assigned in onCreate and used for HTTP calls and toasts.
	 */
	private Context context;//上下文

	/**
	 * Password dialog, rebuilt on each balance payment and kept so the confirm handler can dismiss
	 * it.
	 */
	AlertDialog dlg = null;
	/**
	 * Password typed into et_password, read when confirm is pressed.
	 */
	String pass_input;
	@AfterViews
	void init(){
		setListener();
		Calendar c = Calendar.getInstance();
		CURRENT_MONTH = c.get(Calendar.MONTH)+1;

		//月份初始化
		start_month.setText(""+CURRENT_MONTH);
		tv_residue.setText("9.9");
		// The end month wraps past December: a current month of 12 shows 1, and 5 shows 6.
		if (CURRENT_MONTH==12){
			end_month.setText("1");
		}else {
			int endMonth=CURRENT_MONTH+1;
			end_month.setText(""+endMonth);
		}
		tv_title.setText("9.9元体验");
		tv_price.setText("9.9");
		use_telephone.setText(HMApplication.getInstance().getSpUtil().getPhone());
		user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
		// Shows the server balance with two decimals, e.g. "15" becomes "15.00"; the reply must
		// parse as a double.
		HttpConnection.getBalance(context, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
			@Override
			public void onSuccess(String s) {
				DecimalFormat df = new DecimalFormat("0.00");
				double d = Double.parseDouble(s);
				tv_balance.setText(String.valueOf(df.format(d)));
			}
		});
	}

	private void setListener() {
		user_name.setOnClickListener(this);
		use_telephone.setOnClickListener(this);
		tv_discount.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		start_month.setOnClickListener(this);
		end_month.setOnClickListener(this);
		tv_balance.setOnClickListener(this);
		tv_residue.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
		balance.setOnClickListener(this);
		alipay.setOnClickListener(this);
		bank.setOnClickListener(this);
		ll_residue.setOnClickListener(this);
		left_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left_button:
				finish();
				break;
			// A CheckBox flips its own state when clicked, so the balance and alipay cases only
			// clear the other two boxes, while the bank case also forces itself on.
			case R.id.balance:
				alipay.setChecked(false);
				bank.setChecked(false);
				break;
			case R.id.alipay:
				bank.setChecked(false);
				balance.setChecked(false);
				break;
			case R.id.bank:
				balance.setChecked(false);
				alipay.setChecked(false);
				bank.setChecked(true);
				break;
			case  R.id.bt_pay:
				// Branches on the checked box in the order balance, bank, alipay; with no box
				// checked the button does nothing.
				if (balance.isChecked()){
					final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
					if (tv_price.getText()!=null &&tv_balance.getText() !=null){
						// Blocks the dialog when 9.9 exceeds the shown balance or the balance text
						// is exactly "0"; for example, a balance of "5.00" stops here.
						if (Double.parseDouble(tv_price.getText().toString())>Double.parseDouble(tv_balance.getText().toString())||tv_balance.getText().toString().equals("0")){
							ToastUtils.simpleToast(context,"余额不足");
							return;
						}
					}
						dlg = new AlertDialog.Builder(this)
								.setTitle("请输入密码")
								.setView(textEntryView)//把密码输入布局加载到dialog中
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												EditText pass = (EditText) textEntryView.findViewById(R.id.et_password);
												pass_input = pass.getText().toString();

												// The balance is checked again at confirm time
												// because the text can change after the dialog
												// opens, for example when the getBalance reply
												// arrives; on failure the dialog is dismissed
												// explicitly.
												if (Double.parseDouble(tv_price.getText().toString())>Double.parseDouble(tv_balance.getText().toString())){
													ToastUtils.simpleToast(context,"余额不足");
													dlg.dismiss();
												}else {
													// Pays the fixed "9.9" with the entered password;
													// only the reply "true" goes on to OnePay.
													HttpConnection.payBybalance(context, HMApplication.getInstance().getSpUtil().getUserName(), "9.9", pass_input, new OnSuccessListener<String>() {
														@Override
														public void onSuccess(String s) {
															if (s.equals("true")){
																ToastUtils.simpleToast(context,"支付成功");
																//更新用户信息，已经9.9元体验
																HttpConnection.OnePay(MemberActivationActivity.this, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
																	@Override
																	public void onSuccess(String s) {
																		if (s.equals("true")){
																			ToastUtils.simpleToast(context,"购买成功");
																			//余额减少9.9元
																			String balance=HMApplication.getInstance().getSpUtil().getBalance();
																			// Deducts 9.9 from the stored balance without
																			// rounding, so 20.0 gives about 10.1, shows the same
																			// value and saves onePay as 1.
																			HMApplication.getInstance().getSpUtil().setBalance(String.valueOf(Double.parseDouble(balance)-9.9));
																			tv_balance.setText(String.valueOf(Double.parseDouble(balance)-9.9));
																			HMApplication.getInstance().getSpUtil().setOnePay(1);
																			Intent intent=new Intent();
																			Bundle b=new Bundle();
																			b.putInt("onepay",1);
																			intent.putExtras(b);
																			// Returns RESULT_OK with onepay=1 in the extras so
																			// the starting activity can react to the purchase.
																			setResult(RESULT_OK,intent);
																			finish();
																		}
																	}
																});

															}
														}
													});
												}


											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
											}
										}).create();
						dlg.show();
				}else if (bank.isChecked()){
					if (HMApplication.getInstance()!=null){
						// Sends type "4" and amount "990", which is the 9.9 price in hundredths.
						// The user name goes in the argument where LimitBuyOrderActivity passes
						// its order number, and the plugin starts only if a tn is returned.
						HttpConnection.PayByUnion(context, "4", "990", HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<UnionInfo>() {
							@Override
							public void onSuccess(UnionInfo unionInfo) {
								if (unionInfo.getTn() !=null){
									UnionPayUtil.doStartUnionPayPlugin(MemberActivationActivity.this,unionInfo.getTn());
								}
							}
						});
					}
				}
				else  if (alipay.isChecked()){
					// Alipay gets the price as "9.9" rather than in hundredths, and the pay call
					// is given type 4 with an empty gym id.
					HttpConnection.PayByAlipay(this, "4", "9.9", HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
						@Override
						public void onSuccess(String s) {
							if (s !=null){
								new AlipayUtil(MemberActivationActivity.this).pay(MemberActivationActivity.this,s,4,"0","");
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
		context=this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UnionPay plugin results are passed to UnionPayUtil with type 4 and "0".
		UnionPayUtil.handlerRetMessage(context, data, 4, "0","");
	}
}
