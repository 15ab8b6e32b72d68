/*
 * A withdrawal form where the user enters an amount and pay password and picks a card through a
 * CardListDialog, which reports back via onActivityResult. withdraw checks the inputs, verifies
 * the password with the server, then sends the withdrawal. Each server step runs only inside the
 * previous one's success callback. A "true" reply lowers the stored balance, refreshes
 * MyAccountActivity's deposit view when that activity is the host, and closes the dialog.
 */
package vc.usmaker.cn.vc.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.MyAccountActivity;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.NumberUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

//提现
public class WithDrawDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Request code that ties the card picker's result to this fragment.
     */
    private static final int REQUEST_CARD = 1;
    EditText et_money;
    EditText et_password;
    TextView tv_card;
    /**
     * Number of the chosen card; withdraw refuses to proceed while this is null.
     */
    String cardnum;

    public static WithDrawDialog newInstance() {
        return new WithDrawDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_withdraw, container, false);
        et_money = (EditText) view.findViewById(R.id.et_money);
        et_password = (EditText) view.findViewById(R.id.et_password);
        tv_card = (TextView) view.findViewById(R.id.tv_card);
        view.findViewById(R.id.ll_card).setOnClickListener(this);
        view.findViewById(R.id.bt_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_card:
                CardListDialog dialog = CardListDialog.newInstance();
                // The target fragment lets the card list deliver its choice to this fragment's
                // onActivityResult under REQUEST_CARD.
                dialog.setTargetFragment(this, REQUEST_CARD);
                dialog.show(getFragmentManager(), "cardlist");
                break;
            case R.id.bt_confirm:
                withdraw();
                break;
            default:
                dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 carries a selection, with BANKCARDNUMBER and BANKCARDNAME extras, and
        // any other code keeps the current card.
        if (requestCode == REQUEST_CARD && resultCode == 2) {
            cardnum = data.getStringExtra("BANKCARDNUMBER");
            tv_card.setText(data.getStringExtra("BANKCARDNAME") + " " + cardnum);
        }
    }

    private void withdraw() {
        final Activity activity = getActivity();
        final String money = et_money.getText().toString().trim();
        final String password = et_password.getText().toString();
        // The checks run in this order and stop at the first failure, each with its own toast:
        // empty amount, amount rejected by NumberUtil.ifNum, no card, empty password. The amount
        // is trimmed but the password is not.
        if (money.equals("")) {
            ToastUtils.simpleToast(activity, "请输入提现金额");
        } else if (!NumberUtil.ifNum(money)) {
            ToastUtils.simpleToast(activity, "请输入数字");
        } else if (cardnum == null) {
            ToastUtils.simpleToast(activity, "请选择银行卡");
        } else if (password.equals("")) {
            ToastUtils.simpleToast(activity, "请输入支付密码");
        } else {
            final String userId = HMApplication.getInstance().getSpUtil().getUserName();
            // Withdraw is called only from inside the password check's success callback, with the
            // same user, password, amount and card.
            HttpConnection.CheckPayPass(activity, userId, password, new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    HttpConnection.Withdraw(activity, userId, money, "3", password, cardnum, new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Any reply other than exactly "true" counts as failure and leaves the
                            // dialog open for another try.
                            if (!s.equals("true")) {
                                ToastUtils.simpleToast(activity, "提现失败");
                                return;
                            }
                            ToastUtils.simpleToast(activity, "提现成功");
                            // New balance is stored balance minus amount with two decimals, e.g.
                            // "100.50" and "20" give "80.50", so both strings must parse as
                            // doubles.
                            String balance = new DecimalFormat("0.00").format(Double.parseDouble(HMApplication.getInstance().getSpUtil().getBalance()) - Double.parseDouble(money));
                            HMApplication.getInstance().getSpUtil().setBalance(balance);
                            // Only a MyAccountActivity host has its deposit view refreshed; other
                            // hosts see the new value only through the stored balance.
                            if (activity instanceof MyAccountActivity) {
                                ((MyAccountActivity) activity).tv_deposit.setText(balance);
                            }
                            // The reply can arrive after the host has saved its state, when a
                            // plain dismiss would throw.
                            dismissAllowingStateLoss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
