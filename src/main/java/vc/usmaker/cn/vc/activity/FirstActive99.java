/*
 * Runs the VIP activation payment screen: the user picks one of two plans, optionally applies red
 * packets, chooses balance, Alipay or UnionPay, and pays. The `flag` field records the plan (1 or
 * 2) and is read by every payment path. `redpocket` and `ids` hold the chosen packets and are used
 * again when the remaining amount is shown and when the packets are spent. A balance payment runs
 * a chain of server calls: pay, spend the packets, activate the VIP, update the stored balance,
 * close the screen. Alipay and UnionPay hand off to their utilities, and the UnionPay result comes
 * back through onActivityResult.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.UnionUtil.UnionPayUtil;
import vc.usmaker.cn.vc.alipayUtil.AlipayUtil;
import vc.usmaker.cn.vc.custom.LookupVipDialog;
import vc.usmaker.cn.vc.entity.UnionInfo;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_vipactive)
public class FirstActive99 extends Activity implements View.OnClickListener {

    @ViewById
    TextView user_name;//用户名

    @ViewById
    TextView use_telephone;//手机号

    @ViewById
    TextView tv_discount;//选择优惠券

    @ViewById
    CheckBox balance;
    @ViewById
    CheckBox alipay;
    @ViewById
    CheckBox bank;//银联

    @ViewById
    LinearLayout cb_balance;
    @ViewById
    LinearLayout cb_alipay;
    @ViewById
    LinearLayout cb_bank;

    @ViewById
    TextView start_month;

    @ViewById
    TextView end_month;

    @ViewById
    TextView tv_balance;//可用余额

    @ViewById
    TextView tv_residue;//支付余额

    @ViewById
    Button bt_pay;//支付


    @ViewById
    ImageView iv_99;

    @ViewById
    ImageView iv_158;

    @ViewById
    RelativeLayout rl_99;

    @ViewById
    RelativeLayout rl_158;

    @ViewById
    LinearLayout ll_select_month;

    @ViewById
    LinearLayout ll_residue;

    @ViewById
    TextView tv_title;

    @ViewById
    LinearLayout ll_lookup;

    @ViewById
    ImageView left_button;//返回

    @ViewById
    RelativeLayout rl_redpocket;

    @ViewById
    TextView tv_usepocket;//使用红包

    /**
     * Used for toasts and HTTP calls. It is set in onCreate and is null before that.
     */
    private Context context;
    /**
     * Password typed into the balance-payment dialog, read when its confirm button is pressed.
     */
    String pass_input;
    AlertDialog dlg = null;
    /**
     * Red packet ids joined with commas, each followed by a comma. An empty string means none are
     * selected. Passed to the red packet, Alipay and UnionPay calls.
     */
    private String ids = "";
    /**
     * Sum of the selected red packets, subtracted from the plan price when `tv_residue` is shown.
     */
    double redpocket = 0;
    /**
     * Formats amounts with two decimals, e.g. 99 becomes "99.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Selected plan: 1 is the 99 plan, 2 is the 158 plan. It picks the charged amount and is sent
     * as the activation code.
     */
    private int flag = 1;


    /**
     * Shows the stored account, phone and balance. It preselects plan 1 and sets the start and end
     * months. The months come from the device calendar.
     */
    @AfterViews
    void init() {
        user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
        use_telephone.setText(HMApplication.getInstance().getSpUtil().getPhone());
        iv_99.setBackgroundResource(R.mipmap.icon_selectedvip);
        iv_158.setBackgroundResource(R.mipmap.icon_selectvip2);
        tv_residue.setText(df.format(99));
        setListener();
        // Calendar.MONTH counts from 0, so 1 is added. December (11) becomes 12, and the end month
        // then wraps to 1 instead of 13.
        CURRENT_MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
        start_month.setText(CURRENT_MONTH + "");
        if (CURRENT_MONTH == 12) {
            end_month.setText("1");
        } else {
            int i = CURRENT_MONTH + 1;
            end_month.setText(i + "");
        }
        tv_balance.setText(HMApplication.getInstance().getSpUtil().getBalance());


    }

    private int CURRENT_MONTH;

    private void setListener() {
        user_name.setOnClickListener(this);
        use_telephone.setOnClickListener(this);
        tv_discount.setOnClickListener(this);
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
        rl_redpocket.setOnClickListener(this);
    }

    /**
     * One handler for all registered views. Each case is picked by the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                this.finish();
                break;
            // The three payment checkboxes act as a single choice: checking one clears the other
            // two.
            case R.id.balance:
                alipay.setChecked(false);
                bank.setChecked(false);
                break;
            case R.id.alipay:

                bank.setChecked(false);
                balance.setChecked(false);
                break;
            // The bank box is forced back to checked, so clicking it again does not clear it.
            case R.id.bank:
                balance.setChecked(false);
                alipay.setChecked(false);
                bank.setChecked(true);
                break;
            // The first checked method in the order balance, bank, Alipay decides the payment
            // path. If none is checked, nothing happens.
            case R.id.bt_pay:
                if (balance.isChecked()) {
                    // Compares the shown remaining amount with the shown balance, as text parsed
                    // to doubles. A balance shown exactly as "0" is also refused.
                    if (Double.parseDouble(tv_residue.getText().toString()) > Double.parseDouble(tv_balance.getText().toString()) || tv_balance.getText().toString().equals("0")) {
                        ToastUtils.simpleToast(context, "余额不足");
                    } else {
                        LayoutInflater factory = LayoutInflater.from(this);
                        final View textEntryView = factory
                                .inflate(R.layout.dialog_password, null);


                        // Builds a password dialog. The actual payment only starts from its
                        // confirm button.
                        dlg = new AlertDialog.Builder(this).setTitle("请输入密码").setView(textEntryView)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                EditText pass = (EditText) textEntryView.findViewById(R.id.et_password);
                                                pass_input = pass.getText().toString();
                                                // The balance check is repeated at confirm time.
                                                if (Double.parseDouble(tv_residue.getText().toString()) > Double.parseDouble(tv_balance.getText().toString())) {
                                                    ToastUtils.simpleToast(context, "余额不足");
                                                    dlg.dismiss();
                                                } else {
                                                    // The charged amount is fixed by plan: 89.1 for plan
                                                    // 1 and 142.2 for plan 2, which is 0.9 times 99 and
                                                    // 158.
                                                    HttpConnection.payBybalance(FirstActive99.this.context, HMApplication.getInstance().getSpUtil().getUserName(), flag == 1 ? "89.1" : "142.2", pass_input, new OnSuccessListener<String>() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            // On "true", the selected red packets are spent with
                                                            // a callback that does nothing. Activation is
                                                            // requested without waiting for that call.
                                                            if (result.equals("true")) {
                                                                ToastUtils.simpleToast(context, "˙支付成功");
                                                                if (!(ids == null || ids.equals(""))) {
                                                                    HttpConnection.UserRedPockets(FirstActive99.this, ids, new OnSuccessListener<String>() {
                                                                        @Override
                                                                        public void onSuccess(String s) {

                                                                        }
                                                                    });
                                                                }
                                                                // Activates the VIP plan given by `flag` as a string
                                                                // ("1" or "2").
                                                                HttpConnection.activateVip(FirstActive99.this.context, HMApplication.getInstance().getSpUtil().getUserName(), flag + "", new OnSuccessListener<String>() {
                                                                    @Override
                                                                    public void onSuccess(String s) {
                                                                        if (s.equals("true")) {
                                                                            ToastUtils.simpleToast(context, "激活成功");
                                                                            // Tells the main activity its state changed, then
                                                                            // saves the plan locally.
                                                                            HMMainActivity.interfaceChangeState.changeState();
                                                                            HMApplication.getInstance().getSpUtil().setActiviteCode(flag);
                                                                            String balance = HMApplication.getInstance().getSpUtil().getBalance();
                                                                            // Subtracts the same amount that was charged from
                                                                            // the stored balance. For example, a balance of
                                                                            // "200" on plan 1 becomes "110.9". The result is
                                                                            // written without `df`, so it can have more than two
                                                                            // decimals.
                                                                            if (flag == 1) {
                                                                                HMApplication.getInstance().getSpUtil().setBalance(String.valueOf(Double.parseDouble(balance) - 89.1));
                                                                                tv_balance.setText(String.valueOf(Double.parseDouble(balance) - 89.1));
                                                                            } else {
                                                                                HMApplication.getInstance().getSpUtil().setBalance(String.valueOf(Double.parseDouble(balance) - 142.2));
                                                                                tv_balance.setText(String.valueOf(Double.parseDouble(balance) - 142.2));
                                                                            }
                                                                            FirstActive99.this.finish();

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
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {

                                            }
                                        }).create();
                        dlg.show();
                    }
                } else if (bank.isChecked()) {
                    // UnionPay takes the amounts as whole numbers: 8910 and 14220 are 89.1 and
                    // 142.2 multiplied by 100. "2" is passed as the first argument, the same value
                    // the Alipay call receives.
                    HttpConnection.PayByUnion(context, "2", flag == 1 ? "8910" : "14220", HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<UnionInfo>() {
                        @Override
                        public void onSuccess(UnionInfo unionInfo) {
                            // The UnionPay plugin only starts when the server returns a
                            // transaction number. Its result arrives in onActivityResult with a
                            // request code other than 200.
                            if (unionInfo.getTn() != null) {
                                UnionPayUtil.doStartUnionPayPlugin(FirstActive99.this, unionInfo.getTn());
                            }
                        }
                    });
                } else if (alipay.isChecked()) {
                    HttpConnection.PayByAlipay(this, "2", flag == 1 ? "89.1" : "142.2", HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String payinfo) {
                            if (payinfo != null) {
                                // Passes the plan and packet ids so the Alipay utility can finish
                                // the purchase after payment.
                                new AlipayUtil(FirstActive99.this).pay(FirstActive99.this, payinfo, 2, "" + flag, ids);
                            }
                        }
                    });
                }
                break;
            // Opens the red packet picker with TAG "1" and request code 200.
            case R.id.rl_redpocket:
                Intent intent = new Intent(this, MyRedPockets_.class);
                Bundle bundle = new Bundle();
                //页面传值
                bundle.putString("TAG", "1");
                intent.putExtras(bundle);
                // Before the picker opens, any earlier packet selection is cleared and the full
                // plan price is restored. The new choice then replaces the old one instead of
                // stacking on it.
                if (flag == 1) {
                    tv_residue.setText(df.format(99));
                } else {
                    tv_residue.setText(df.format(158));
                }
                ids = "";
                redpocket = 0;
                tv_usepocket.setText("选择红包");
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }

    /**
     * Handles two kinds of result: request 200 from the red packet picker, and any other code,
     * which is treated as a UnionPay result. A cancelled result is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                Bundle bundle = data.getExtras();
                String pocketvalue = bundle.getString("redpocketvalue");
                List<String> idslist = (List<String>) bundle.getSerializable("idslist");

                // Appends each id followed by a comma. For example, ["5","8"] gives "5,8,". This
                // works because `ids` was cleared before the picker opened.
                for (String pocketid : idslist) {
                    ids = ids + pocketid + ",";
                }

                tv_usepocket.setText(pocketvalue + "元红包");
                String value = tv_residue.getText().toString();
                redpocket = Double.parseDouble(pocketvalue);
                // Subtracts the packet value from the shown amount. For example, on plan 1 a
                // packet of "10" turns "99.00" into "89.00".
                tv_residue.setText(df.format(Double.parseDouble(value) - (Double.parseDouble(pocketvalue))));
            } else {
                // Passes the UnionPay plugin result, plan and packet ids to the UnionPay utility.
                UnionPayUtil.handlerRetMessage(context, data, 2, flag + "", ids);
            }
        }
    }


    /**
     * Selects plan 1 and shows its price minus any chosen packets. For example, with a 10 packet
     * the screen shows "89.00".
     */
    @Click(R.id.rl_99)
    void Click99() {
        iv_99.setBackgroundResource(R.mipmap.icon_selectedvip);
        iv_158.setBackgroundResource(R.mipmap.icon_selectvip2);
        tv_residue.setText(df.format(99 - redpocket));
        flag = 1;
    }

    /**
     * Selects plan 2. With a 10 packet, the shown amount is 158 - 10 = "148.00".
     */
    @Click(R.id.rl_158)
    void Click158() {
        iv_158.setBackgroundResource(R.mipmap.icon_selectedvip);
        iv_99.setBackgroundResource(R.mipmap.icon_selectvip2);
        tv_residue.setText(df.format(158 - redpocket));
        flag = 2;
    }

    /**
     * Shows the VIP details dialog through the fragment manager.
     */
    @Click(R.id.ll_lookup)
    void lookupvip() {
        LookupVipDialog dialog = LookupVipDialog.newInstance();
        dialog.show(getFragmentManager(), "dialog");
    }
}
