/*
 * Takes payment for a VIP plan. The price is one of two monthly rates (99 when flag is 1, 158 when
 * flag is 2), times a month count, minus any chosen red-packet discount. That amount is shown in
 * tv_residue with two decimals. The plan tiles, the month dialog and the red-packet picker all
 * rewrite the amount from the shared fields flag, VIP_MONTH and redpocket. Paying reads the amount
 * back from tv_residue and sends it through the account balance (behind a password dialog),
 * UnionPay or Alipay. Results return through network callbacks or through onActivityResult.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_vipactive)
public class VipActiveActivity extends Activity implements View.OnClickListener {
    /**
     * Assigned in onCreate. Toasts and network calls inside the callbacks use it.
     */
    private Context context;
    @ViewById
    LinearLayout cb_balance, cb_alipay, cb_bank, ll_residue, ll_select_month;
    @ViewById
    CheckBox balance, alipay, bank;
    @ViewById
    TextView start_month, end_month, tv_title, user_name, use_telephone, tv_discount, tv_usepocket, tv_balance, tv_residue;
    @ViewById
    Button bt_pay;
    @ViewById
    ImageView left_button;
    /**
     * endmonth is the month computed by the month dialog's watcher and stays 0 until that watcher
     * fires. endMonth is the default next month set in init. onWindowFocusChanged chooses between
     * the two.
     */
    private int endmonth;
    private int CURRENT_MONTH;
    int endMonth;
    @ViewById
    RelativeLayout rl_redpocket, rl_99, rl_158;
    @ViewById
    ImageView iv_99, iv_158;
    private Dialog dialog;
    private TextView close;
    private ImageView left, right;
    private TextView month, vipmonth;
    private String current_month;
    private Button confirm;
    AlertDialog dlg = null;
    /**
     * The selected plan: 1 for the 99 tile, 2 for the 158 tile. It is sent to the server and,
     * after a balance purchase, stored as the activation code.
     */
    private int flag = 1;
    private LinearLayout ll_lookup;
    String userBalance;
    /**
     * ids is a comma-terminated list of chosen red-packet ids, for example "a,b,", and is empty
     * when none are chosen. redpocket holds their total value, which every price recomputation
     * subtracts.
     */
    String ids = "";
    double redpocket = 0;
    String pass_input;

    @AfterViews  //业务逻辑写在这里
    void init() {
        // This view is looked up by hand rather than injected. It must be found before setListener
        // registers it.
        ll_lookup = (LinearLayout) findViewById(R.id.ll_lookup);
        user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
        use_telephone.setText(HMApplication.getInstance().getSpUtil().getPhone());
        setListener();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January. The end month is one
        // later, for example 3 gives 4, and December wraps to 1.
        CURRENT_MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
        start_month.setText(CURRENT_MONTH + "");
        if (CURRENT_MONTH == 12) {
            end_month.setText("1");
        } else {
            endMonth = CURRENT_MONTH + 1;
            end_month.setText(endMonth + "");
        }
        tv_title.setText("VIP激活支付");
        // Starts with the 99 plan highlighted, matching flag's initial value of 1 and the
        // one-month amount 99.00 set below.
        iv_99.setBackgroundResource(R.mipmap.icon_selectedvip);
        iv_158.setBackgroundResource(R.mipmap.icon_selectvip2);
        userBalance = HMApplication.getInstance().getSpUtil().getBalance();
        tv_balance.setText(userBalance);
        // df is a field initializer, so it already exists when this runs even though it is
        // declared further down.
        tv_residue.setText(df.format(99));
    }

    /**
     * 添加点击监听事件
     */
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
        ll_select_month.setOnClickListener(this);
        ll_residue.setOnClickListener(this);
        left_button.setOnClickListener(this);
        ll_lookup.setOnClickListener(this);
        rl_redpocket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            // The three checkboxes act as radio buttons: each click unchecks the other two. The
            // clicked box still toggles itself, so clicking a checked balance or Alipay box leaves
            // none checked, and bt_pay then matches no branch. Bank is forced back on.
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
            case R.id.bt_pay:
                // A stored activation code of 0 stops every payment path before any method is
                // checked.
                if (HMApplication.getInstance().getSpUtil().getActivicateCode() == 0) {
                    ToastUtils.simpleToast(this, "您还没有激活vip，请先激活再继续购买");
                    return;
                }
                if (balance.isChecked()) {
                    if (tv_residue.getText() != null) {
                        if (tv_balance.getText() != null) {
                            // The balance counts as insufficient when the amount due exceeds it or
                            // its text is exactly "0". For example, 99.00 due with a balance of 50
                            // stops here. Both texts must parse as numbers, or parseDouble throws.
                            if (Double.parseDouble(tv_residue.getText().toString()) > Double.parseDouble(tv_balance.getText().toString())||tv_balance.getText().toString().equals("0")) {
                                ToastUtils.simpleToast(context, "余额不足");
                                return;
                            }
                        }
                    }
                    // The password is read from this inflated view only when the positive button
                    // is pressed, and it is sent as typed.
                    final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_password, null); //从XML中获得View
                    dlg = new AlertDialog.Builder(this).setTitle("请输入密码")
                            .setView(textEntryView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    EditText pass = (EditText) textEntryView.findViewById(R.id.et_password);
                                    pass_input = pass.getText().toString();
                                    // Three calls run in sequence. First the balance payment; if
                                    // it answers "true", the selected red packets are consumed
                                    // (that result is ignored). Then the purchase of VIP_MONTH
                                    // months of plan flag is confirmed.
                                    HttpConnection.payBybalance(VipActiveActivity.this.context, HMApplication.getInstance().getSpUtil().getUserName(), tv_residue.getText().toString(), pass_input, new OnSuccessListener<String>() {
                                        @Override
                                        public void onSuccess(String o) {
                                            if (o.equals("true")) {
                                                ToastUtils.simpleToast(context, "支付成功");
                                                if (ids != null && !ids.equals("")) {
                                                    HttpConnection.UserRedPockets(VipActiveActivity.this, ids, new OnSuccessListener<String>() {
                                                        @Override
                                                        public void onSuccess(String s) {
                                                        }
                                                    });
                                                }
                                                HttpConnection.checkBuySuccess(context, HMApplication.getInstance().getSpUtil().getUserName(), VIP_MONTH + "", flag + "", new OnSuccessListener<String>() {
                                                    @Override
                                                    public void onSuccess(String s) {
                                                        if (s.equals("true")) {
                                                            ToastUtils.simpleToast(context, "购买成功");
                                                            if (userBalance != null) {
                                                                // The new balance is the cached balance minus the
                                                                // amount due, for example 300 − 198.00 gives
                                                                // "102.0". It is shown and stored, and the plan flag
                                                                // becomes the stored activation code.
                                                                String afterpay = String.valueOf(Double.parseDouble(userBalance) - Double.parseDouble(tv_residue.getText().toString()));
                                                                tv_balance.setText(afterpay);
                                                                HMApplication.getInstance().getSpUtil().setBalance(afterpay);
                                                                HMApplication.getInstance().getSpUtil().setActiviteCode(flag);
                                                                dlg.dismiss();
                                                                Intent intent = new Intent();
                                                                Bundle bundle = new Bundle();
                                                                // Returns active=1 with RESULT_OK so the calling
                                                                // screen can tell that the purchase went through.
                                                                bundle.putInt("active", 1);
                                                                intent.putExtras(bundle);
                                                                VipActiveActivity.this.setResult(Activity.RESULT_OK, intent);
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                });

                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    return;
                                }
                            }).create();

                    dlg.show();
                } else if (bank.isChecked()) {
                    //银联支付
                    if (HMApplication.getInstance() != null) {
                        int code = HMApplication.getInstance().getSpUtil().getActivicateCode();
                        // Unlike the other two paths, UnionPay also requires the stored code to be
                        // exactly 1. The "3" argument matches the one the Alipay path sends.
                        if (code == 1) {
                            HttpConnection.PayByUnion(context, "3", tv_residue.getText().toString(), HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<UnionInfo>() {
                                @Override
                                public void onSuccess(UnionInfo unionInfo) {
                                    if (unionInfo.getTn() != null) {
                                        // Starts the UnionPay plugin with the returned trade
                                        // number. Its outcome arrives in onActivityResult under a
                                        // request code other than 300.
                                        UnionPayUtil.doStartUnionPayPlugin(VipActiveActivity.this, unionInfo.getTn());
                                    }
                                }
                            });
                        } else {
                            ToastUtils.simpleToast(context, "˙您还未激活VIP，请先激活后再继续购买");
                            return;
                        }
                    }

                } else if (alipay.isChecked()) {
                    //支付宝支付
                    HttpConnection.PayByAlipay(this, "3", tv_residue.getText().toString(), HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String payinfo) {
                            if (payinfo != null) {
                                // The Alipay helper receives the order string together with type
                                // 3, "0" and the red-packet ids.
                                new AlipayUtil(VipActiveActivity.this).pay(VipActiveActivity.this, payinfo, 3, "0", ids);
                            }
                        }
                    });
                }
                break;
            case R.id.discount_left:
                startActivity(new Intent(this, MyAccountActivity_.class));
                break;
            case R.id.ll_select_month:
                showSelectMonthPay();
                break;
            case R.id.ll_lookup:
                LookupVipDialog dialog = LookupVipDialog.newInstance();
                dialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.rl_redpocket: //选择红包
                Intent intent = new Intent(this, MyRedPockets_.class);
                Bundle bundle = new Bundle();
                bundle.putString("TAG", "1");
                intent.putExtras(bundle);
                if (flag == 1) {
                    // Opening the picker first restores the undiscounted price, for example 2
                    // months of plan 2 gives 316.00. It also clears ids and redpocket, so a new
                    // pick replaces the old one instead of stacking on it.
                    tv_residue.setText(String.valueOf(df.format(VIP_MONTH * 99)));
                } else {
                    tv_residue.setText(String.valueOf(df.format(VIP_MONTH * 158)));
                }

                ids = "";
                redpocket = 0;
                tv_usepocket.setText("选择红包");
                // Request code 300 identifies the red-packet picker in onActivityResult.
                startActivityForResult(intent, 300);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Expects redpocketvalue as a numeric string and idslist as a serialized list. Each id
            // is appended with a trailing comma. The value is subtracted from the shown amount,
            // for example 198.00 − 20 gives 178.00.
            if (requestCode == 300) {
                Bundle bundle = data.getExtras();
                String pocketvalue = bundle.getString("redpocketvalue");
                List<String> idslist = (List<String>) bundle.getSerializable("idslist");
                for (final String pocketid : idslist) {
                    ids = ids + pocketid + ",";
                }
                tv_usepocket.setText(pocketvalue + "元红包");
                redpocket = Double.parseDouble(pocketvalue);
                String value = tv_residue.getText().toString();
                tv_residue.setText(String.valueOf(df.format((Double.parseDouble(value) - Double.parseDouble(pocketvalue)))));
            } else {
                // Any other successful result is treated as the UnionPay return and passed on with
                // the plan flag and the red-packet ids.
                UnionPayUtil.handlerRetMessage(this, data, 1, "" + flag, ids);
            }

        }


    }

    /**
     * The number of months to buy, starting at 1. The left arrow never takes it below 1, and the
     * right arrow has no upper limit.
     */
    private int VIP_MONTH = 1;

    /**
     * 选择vip月份对话框
     */
    private void showSelectMonthPay() {
        // Each call builds a new dialog and new listeners. The dialog's views are kept in fields
        // so the listeners can reach them.
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_select_month);
        close = (TextView) dialog.findViewById(R.id.tv_close);
        vipmonth = (TextView) dialog.findViewById(R.id.tv_vipmonth);
        if (current_month != null) {
            vipmonth.setText(current_month + "日");
        } else {
            vipmonth.setText("");
        }
        month = (TextView) dialog.findViewById(R.id.tv_month);
        confirm = (Button) dialog.findViewById(R.id.bt_confirm_select);
        left = (ImageView) dialog.findViewById(R.id.left_month);
        right = (ImageView) dialog.findViewById(R.id.rigth_month);
        month.setText(VIP_MONTH + "");
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The right arrow re-enables the left arrow, adds a month and reprices. For example, plan
        // 2 at 3 months with a 10 red packet gives 474 − 10 = 464.00.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VIP_MONTH > 0) {
                    left.setClickable(true);
                }
                VIP_MONTH++;
                month.setText("" + VIP_MONTH);
                if (flag == 1) {
                    tv_residue.setText(df.format((VIP_MONTH * 99) - redpocket));
                } else if (flag == 2) {
                    tv_residue.setText(df.format((VIP_MONTH * 158) - redpocket));
                }

            }
        });
        // At 1 month the left arrow disables itself instead of decrementing. The amount is
        // recomputed either way.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VIP_MONTH > 1) {
                    VIP_MONTH--;
                } else {
                    left.setClickable(false);
                }
                month.setText(VIP_MONTH + "");
                if (flag == 1) {
                    tv_residue.setText(String.valueOf(df.format((VIP_MONTH * 99) - redpocket)));
                } else if (flag == 2) {
                    tv_residue.setText(String.valueOf(df.format((VIP_MONTH * 158) - redpocket)));
                }

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The watcher is attached after the initial setText, so opening the dialog does not fire
        // it. Each arrow press saves the month count and sets endmonth to CURRENT_MONTH plus what
        // DateUtil.CalendarUtilHelp returns for that count.
        month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = Integer.valueOf(VIP_MONTH);
                HMApplication.getInstance().getSpUtil().setVipMonth(VIP_MONTH + "");
                endmonth = CURRENT_MONTH + DateUtil.CalendarUtilHelp(i);

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (endmonth == 0) {
            if (CURRENT_MONTH != 12) {
                end_month.setText(endMonth + "");
            } else {
                end_month.setText("1");
            }

        } else {
            end_month.setText(endmonth + "");
        }
    }

    @Click(R.id.rl_99)
    void Click99() {
        // Selecting a plan reprices with the current month count and discount, for example 2
        // months of 99 with no red packet shows 198.00.
        flag = 1;
        iv_99.setBackgroundResource(R.mipmap.icon_selectedvip);
        iv_158.setBackgroundResource(R.mipmap.icon_selectvip2);
        tv_residue.setText(String.valueOf(df.format((VIP_MONTH * 99) - redpocket)));

    }

    @Click(R.id.rl_158)
    void Click158() {
        // Works like the 99 tile, but with price 158 and flag 2.
        flag = 2;
        iv_158.setBackgroundResource(R.mipmap.icon_selectedvip);
        iv_99.setBackgroundResource(R.mipmap.icon_selectvip2);
        tv_residue.setText(String.valueOf(df.format((VIP_MONTH * 158) - redpocket)));


    }

    /**
     * Always shows two decimals, for example 99 becomes "99.00". Amounts are later parsed back
     * from this text.
     */
    DecimalFormat df   = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any click handler or network callback can use it.
        context = this;
    }
}
