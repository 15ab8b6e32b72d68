/*
 * Shows a shared-session (拼场) order and pays for it from the account balance, through UnionPay or
 * through Alipay. init reads the gym id and the mode from the intent extras and fills the user
 * info from stored preferences. It then fetches the order detail in the background, and that
 * callback sets money and the price texts. Clicks on the three check boxes keep one payment method
 * checked, and the pay button either creates an order first (mode "2") or reuses the passed order
 * id (mode "1") before buyOrder branches on the checked method. A balance payment asks for a
 * password in a dialog, pays, updates the order state, deducts the amount locally and closes the
 * screen.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.UnionUtil.UnionPayUtil;
import vc.usmaker.cn.vc.alipayUtil.AlipayUtil;
import vc.usmaker.cn.vc.entity.DatilOfBuying;
import vc.usmaker.cn.vc.entity.UnionInfo;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 拼场订单支付
 */
@EActivity(R.layout.activity_limit_buy_order)
public class LimitBuyOrderActivity extends Activity implements View.OnClickListener {
	//关闭键
	@ViewById
	ImageView iv_close;
	//课程类型
	@ViewById
	TextView tv_course_type;
	//人数
	@ViewById
	TextView tv_people;
	//价格
	@ViewById
	TextView tv_price;
	//姓名
    @ViewById
    TextView user_name;
	//手机号
    @ViewById
    TextView use_telephone;
	//账户余额
	@ViewById
	TextView tv_balance;
	/**
	 * Shows the amount still to pay; getDetail sets it to the same price as tv_price.
	 */
	@ViewById
	TextView tv_residue;
	//支付
	@ViewById
	Button bt_pay;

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
	 * Assigned in onCreate and used as the Context for HTTP calls and toasts made from the click
	 * handlers.
	 */
	Context context;
	/**
	 * Password dialog, built anew on each balance payment; the field keeps the latest one.
	 */
	AlertDialog dlg = null;
	/**
	 * Text typed into the dialog's et_password field, read only when the confirm button is
	 * pressed.
	 */
	String pass_input;
	//订单的支付金额
	String money;
	//课程的id
	String gymid;
	//切换标记 1.参与，2， 发起
	String switchtag;
	/**
	 * Existing order number, read from the extras only in join mode "1" and passed to buyOrder in
	 * that mode.
	 */
	String orderid;
	String name;
	@AfterViews
	void init(){
		// Precondition: the starting intent must carry an extras bundle holding gymid and
		// switchtag.
		gymid =getIntent().getExtras().getString("gymid");
		switchtag =getIntent().getExtras().getString("switchtag");
		if (switchtag!=null &&switchtag.equals("1")){
			orderid =getIntent().getExtras().getString("orderid");
		}
		user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
		use_telephone.setText(HMApplication.getInstance().getSpUtil().getPhone());
		tv_balance.setText(HMApplication.getInstance().getSpUtil().getBalance());
		// getDetail runs on a background thread, so money stays null until its callback arrives;
		// buyOrder treats a null money as "0".
		getDetail();
		setListener();
		//设置余额默认是选择的
		balance.setChecked(true);
		alipay.setChecked(false);
		bank.setChecked(false);
	}
	@Background
	void getDetail() {
		// Fetches the order detail for the current user and gymid; this callback is the only place
		// money is set, and tv_residue mirrors the price.
		HttpConnection.GetLimitOrder(LimitBuyOrderActivity.this, HMApplication.getInstance().getSpUtil().getUserName(), gymid, new OnSuccessListener<DatilOfBuying>() {
			@Override
			public void onSuccess(DatilOfBuying datilOfBuying) {
				money =datilOfBuying.getPrice();
				tv_course_type.setText(datilOfBuying.getName());
				tv_price.setText(datilOfBuying.getPrice());
				tv_people.setText("本期参团人数"+datilOfBuying.getAppointed_number()+"人");
				tv_residue.setText(datilOfBuying.getPrice());
			}
		});
	}
	private void setListener() {
		iv_close.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_course_type.setOnClickListener(this);
		tv_people.setOnClickListener(this);
		user_name.setOnClickListener(this);
		use_telephone.setOnClickListener(this);
		tv_balance.setOnClickListener(this);
		tv_residue.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
		cb_balance.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_bank.setOnClickListener(this);
		balance.setOnClickListener(this);
		bank.setOnClickListener(this);
		alipay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			// Each check-box case forces the clicked box on and the other two off, so the if/else
			// chain in buyOrder sees a single method.
			case R.id.balance:
				balance.setChecked(true);
				alipay.setChecked(false);
				bank.setChecked(false);
				break;
			case R.id.alipay:
				alipay.setChecked(true);
				bank.setChecked(false);
				balance.setChecked(false);
				break;
			case R.id.bank:
				balance.setChecked(false);
				alipay.setChecked(false);
				bank.setChecked(true);
				break;
			case R.id.bt_pay:
				// Mode "2" (start) has OrderPaid create the order, and its returned string becomes
				// the order number; mode "1" (join) pays the order id read in init.
				if (switchtag.equals("2")) {
					HttpConnection.OrderPaid(context, HMApplication.getInstance().getSpUtil().getUserName(), gymid, new OnSuccessListener<String>() {
						@Override
						public void onSuccess(String s) {
							//无论是那种支付，都需要生成一个订单
							buyOrder(s);
						}
					});
				} else if (switchtag.equals("1")) {
					buyOrder(orderid);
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
		// Results from the UnionPay plugin started in buyOrder are handed to UnionPayUtil with
		// type 3 and the gym id.
		UnionPayUtil.handlerRetMessage(context, data, 3, gymid,"");
	}
	/**
	 * Pays order_num with whichever method is checked, testing balance, bank and alipay in that
	 * order.
	 */
	void  buyOrder(String order_num){
		if (balance.isChecked()){
			if (money ==null){
				money ="0";
			}
			// Refuses when the price exceeds the shown balance or is still "0". For example, a
			// null money becomes "0", so paying before the detail loads shows the 余额不足 toast. Both
			// strings must parse as numbers.
			if (Double.parseDouble(money)>Double.parseDouble(tv_balance.getText().toString())||money.equals("0")){
				ToastUtils.simpleToast(context,"余额不足");
			}else {
				final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
					dlg = new AlertDialog.Builder(this)
							.setTitle("请输入密码")
							.setView(textEntryView)//把密码输入布局加载到dialog中
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											EditText pass = (EditText) textEntryView.findViewById(R.id.et_password);
											pass_input = pass.getText().toString();
											//执行支付
											HttpConnection.payBybalance(context, HMApplication.getInstance().getSpUtil().getUserName(), money, pass_input, new OnSuccessListener<String>() {
												@Override
												public void onSuccess(String s) {
													// Only a literal "true" counts as success; any other
													// reply ends with nothing more done after the dialog
													// has closed.
													if (s.equals("true")){
														//更新预约状态，并支付成功
														HttpConnection.UpdateOrderstate(context, HMApplication.getInstance().getSpUtil().getUserName(), gymid, "1", new OnSuccessListener<String>() {
															@Override
															public void onSuccess(String s) {
																if (s.equals("true")){
																	ToastUtils.simpleToast(context,"拼场成功");
																	//要更新余额
																	String balance=HMApplication.getInstance().getSpUtil().getBalance();
																	if (balance!=null &&money!=null){
																		// Deducts locally instead of refetching: a stored
																		// balance of 50 and money of 30 give "20.0", which
																		// is shown and saved back.
																		String afterpay =String.valueOf(Double.parseDouble(balance)-Double.parseDouble(money));
																		tv_balance.setText(afterpay);
																		HMApplication.getInstance().getSpUtil().setBalance(afterpay);
																	}
																	finish();
																}
															}
														});
													}
												}
											});
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
					dlg.show();
			}
		}else  if (bank.isChecked()){
			int allMoney  = 0;
			if (money !=null){
				// Converts the price to an integer in hundredths: 12.5 becomes round(12500) / 10 =
				// 1250, and a null money sends 0.
				allMoney	=	(int) (Math.round(Double.parseDouble(money) * 1000) / 10);
			}
			// Requests a UnionPay transaction number for type "1" and this order; the plugin
			// starts only when tn is present, and its result comes back through onActivityResult.
			HttpConnection.PayByUnion(context, "1", String.valueOf(allMoney),order_num, new OnSuccessListener<UnionInfo>() {
				@Override
				public void onSuccess(UnionInfo unionInfo) {
					if (unionInfo.getTn() !=null){
						UnionPayUtil.doStartUnionPayPlugin(LimitBuyOrderActivity.this,unionInfo.getTn());
					}
				}
			});
		}else  if (alipay.isChecked()){
			// Alipay receives the amount as the money string itself, not in hundredths, and the
			// pay call is given type 1 and the gym id.
			HttpConnection.PayByAlipay(this, "1", String.valueOf(money), order_num, new OnSuccessListener<String>() {
				@Override
				public void onSuccess(String s) {
					if (s !=null){
						new AlipayUtil(LimitBuyOrderActivity.this).pay(LimitBuyOrderActivity.this,s,1,"0",gymid);
					}
				}
			});
		}
	}

}
