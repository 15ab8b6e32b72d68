/*
 * Shows a VIP purchase order screen. It loads the item's price and name from the server, shows the
 * stored account name, phone and balance, and keeps three payment checkboxes mutually exclusive.
 * Pressing pay either creates an order first (switchflag "1") and then pays it, or pays an order
 * id passed in the intent (switchflag "2"). buyOrder branches on the checked box: balance payment
 * asks for a password, charges the balance, updates the order state and the cached balance; bank
 * and Alipay payment fetch a token or pay string from the server and pass it to the matching SDK
 * helper.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.UnionUtil.UnionPayUtil;
import vc.usmaker.cn.vc.alipayUtil.AlipayUtil;
import vc.usmaker.cn.vc.entity.UnionInfo;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_limit_buy_order)
public class VipOrderActivity extends Activity implements View.OnClickListener{
    /**
     * Item id read from the "vipid" intent extra; it is sent to the detail request and to order
     * creation.
     */
    String vipid;
    @ViewById
    TextView tv_balance;
    @ViewById
    TextView tv_course_type;
    @ViewById
    ImageView iv_close;

    @ViewById
    TextView tv_price;


    @ViewById
    LinearLayout cb_balance;
    @ViewById
    LinearLayout cb_alipay;
    @ViewById
    LinearLayout cb_bank;


    @ViewById
    CheckBox balance;
    @ViewById
    CheckBox alipay;
    @ViewById
    CheckBox bank;

    @ViewById
    TextView tv_residue;
    @ViewById
    TextView user_name;
    @ViewById
    TextView tv_people;
    @ViewById
    TextView use_telephone;
    @ViewById
    Button bt_pay;
    /**
     * Price string from the server; null until the detail callback runs, and buyOrder then treats
     * it as "0".
     */
    String money;
    /**
     * Set from the intent for switchflag "2" or from OrderVip's response for "1"; onActivityResult
     * reads it when the bank plugin returns.
     */
    String orderid;
    private Context context;
    String pass_input;
    String switchflag;
    String typeflag;
    AlertDialog dlg = null;
    /**
     * Price scaled by 100 for the bank request; stays 0 when money is null.
     */
    double allMoney = 0;
    /**
     * Runs off the UI thread; the callback stores the price in money and shows the same price in
     * both tv_price and tv_residue.
     */
    @Background
    void getVipDetail(){
        HttpConnection.VipDetail(this, vipid, new OnSuccessListener<VipIndex>() {
            @Override
            public void onSuccess(VipIndex vipIndex) {
                money=vipIndex.getPrice();
                tv_price.setText(vipIndex.getPrice());
                tv_residue.setText(vipIndex.getPrice());
                tv_course_type.setText(vipIndex.getName());
                tv_people.setText("参加本团人数" + vipIndex.getAppointed() + "人");
            }
        });
    }
    @AfterViews
    void init() {
        vipid=getIntent().getStringExtra("vipid");
        switchflag=getIntent().getStringExtra("switchflag");

        // switchflag picks which extra matters: "2" brings an existing order id, "1" brings the
        // typeflag needed to create a new order.
        if(switchflag!=null){
            if(switchflag.equals("2")){
                orderid=getIntent().getStringExtra("orderid");
            }else if(switchflag.equals("1")){
                typeflag=getIntent().getStringExtra("typeflag");
            }
        }


        getVipDetail();


        user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
        use_telephone.setText(HMApplication.getInstance().getSpUtil().getPhone());
        tv_balance.setText(HMApplication.getInstance().getSpUtil().getBalance());
        setListener();
        // Balance is the default payment method.
        balance.setChecked(true);
        alipay.setChecked(false);
        bank.setChecked(false);

    }
    private void setListener() {
        iv_close.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_course_type.setOnClickListener(this);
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
        switch(v.getId()){
            case R.id.iv_close:
                finish();
                break;
            // Each checkbox case sets all three boxes, so exactly one is checked when buyOrder
            // runs.
            case R.id.balance:
                //余额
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
                //第一步生成订单
                if(switchflag.equals("1")){
                    // Creates the order from typeflag, user name and vipid; the returned string is
                    // the new order id, kept in orderid for onActivityResult.
                    HttpConnection.OrderVip(context, typeflag, HMApplication.getInstance().getSpUtil().getUserName(), vipid, new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            orderid=s;
                            //第二步支付订单
                            buyOrder(s);

                        }

                    });

                }else if(switchflag.equals("2")){
                    //第二步支付订单
                    buyOrder(orderid);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data from the bank plugin goes to the helper together with orderid and the same
        // code 6 used in the payment requests.
        UnionPayUtil.handlerRetMessage(context, data, 6, orderid, "");
    }
    /**
     * s is the order id to pay; the method reads the checkbox state to choose the payment path.
     */
    void buyOrder(final String s) {
        //选择支付
        if (balance.isChecked()) {
            if(money==null){
                money="0";
            }
            // Example: money "30" and balance "25.5" gives 30 > 25.5, so the toast shows. A price
            // of "0", which is also the value when the price has not loaded, is rejected too. The
            // balance text must parse as a number.
            if(Double.parseDouble(money)>Double.parseDouble(tv_balance.getText().toString())||money.equals("0")){
                ToastUtils.simpleToast(context, "余额不足");
            }else{
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.dialog_password, null);
                // Password dialog; Cancel closes the whole screen, not just the dialog.
                dlg = new AlertDialog.Builder(this)
                        .setTitle("请输入密码")
                        .setView(textEntryView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton){
                                EditText pass=(EditText) textEntryView.findViewById(R.id.et_password);
                                pass_input=pass.getText().toString();
                                // Sends user name, price and the entered password; only the exact
                                // response "true" counts as success.
                                HttpConnection.payBybalance(context, HMApplication.getInstance().getSpUtil().getUserName(), money, pass_input, new OnSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String o) {
                                        if(o.equals("true")){
                                            // Only after the balance charge succeeds is order s
                                            // set to state "1".
                                            HttpConnection.UpdateVipState(context,s,"1",new OnSuccessListener<String>(){
                                                @Override
                                                public void onSuccess(String s) {
                                                    if(s.equals("true")){
                                                        ToastUtils.simpleToast(context, "购买成功");
                                                        String balance = HMApplication.getInstance().getSpUtil().getBalance();
                                                        if (balance != null && money != null) {
                                                            // Example: balance "100" and money "30" give "70.0",
                                                            // written to both the view and stored prefs; the
                                                            // screen closes only on this path.
                                                            String afterpay = String.valueOf(Double.parseDouble(balance) - Double.parseDouble(money));
                                                            tv_balance.setText(afterpay);
                                                            HMApplication.getInstance().getSpUtil().setBalance(afterpay);
                                                            finish();
                                                        }
                                                    }
                                                }
                                            });

                                        }
                                    }
                                });


                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton){
                                finish();
                            }
                        })
                        .create();
                dlg.show();
            }

        }
        //银联支付
        else if (bank.isChecked()) {
            if (money != null) {
                // Example: "12.5" becomes 1250.0, and the "0" pattern below formats it as "1250"
                // with no fraction.
                allMoney = Double.parseDouble(money) * 100;
            }
            DecimalFormat df = new DecimalFormat("0");
            // The server returns a transaction number (tn); the plugin starts only when it is
            // present.
            HttpConnection.PayByUnion(context, "6", df.format(allMoney), s, new OnSuccessListener<UnionInfo>() {
                @Override
                public void onSuccess(UnionInfo info) {
                    if (info.getTn() != null) {
                        UnionPayUtil.doStartUnionPayPlugin(VipOrderActivity.this,info.getTn());
                    }
                }

            });
        }
        //支付宝支付
        else if (alipay.isChecked()) {
            // The server returns a pay string, which AlipayUtil takes along with the order id and
            // the code 6.
            HttpConnection.PayByAlipay(VipOrderActivity.this, "6", String.valueOf(money), s, new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String info) {
                    if (info != null) {
                        AlipayUtil aliPay = new AlipayUtil(VipOrderActivity.this);
                        aliPay.pay(VipOrderActivity.this,info,6,s,"");
                    }

                }
            });

        }
    }

}
