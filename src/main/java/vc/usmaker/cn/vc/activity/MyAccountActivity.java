/*
 * Shows the user's account: the stored balance, buttons that open the recharge and withdraw
 * dialogs, and two record lists fetched from the server. A single onClick switch handles every
 * tap. The two record panels exclude each other, so opening one hides the other, and a second tap
 * on an open panel closes it. Each list builds its adapter from the first response and refills it
 * with replaceAll on later opens. The recharge amount arrives through onComplete and is kept, so
 * onActivityResult can turn it into cents for UnionPayUtil; this expects onComplete to have run
 * first.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.UnionUtil.UnionPayUtil;
import vc.usmaker.cn.vc.custom.FixedListView;
import vc.usmaker.cn.vc.custom.OnCompleteMoneyListener;
import vc.usmaker.cn.vc.custom.ReChargeDialog;
import vc.usmaker.cn.vc.custom.WithDrawDialog;
import vc.usmaker.cn.vc.entity.RechargeWithdrawRecords;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_my_account)
public class MyAccountActivity extends Activity implements View.OnClickListener, OnCompleteMoneyListener {
    //充值
    @ViewById
    Button bt_recharge;
    //提现
    @ViewById
    Button bt_withdraw;
    //充值记录
    @ViewById
    FixedListView pay_list;
    //提现记录
    @ViewById
    FixedListView withdraw_list;
    //返回
    @ViewById
    ImageButton left_button;
    /**
     * Holds the balance text set in init.
     */
    @ViewById
    public TextView tv_deposit;
    //充值记录上拉下拉
    @ViewById
    LinearLayout im_recharge_record;
    //提现金额上拉下拉
    @ViewById
    LinearLayout iv_withdraw_record;
    /**
     * Assigned in onCreate and passed to the record requests and both adapters.
     */
    private Context context;
    /**
     * Adapter for the recharge records. It stays null until the first recharge response arrives.
     */
    QuickAdapter quickAdapter;
    QuickAdapter withdrawQuickAdapter;
    /**
     * Last amount reported by the recharge dialog, kept as text and parsed in onActivityResult.
     */
    private String rechargemoney;

    @AfterViews
    void init() {
        setListener();
        // The balance comes from the value stored through getSpUtil. No request is made here.
        tv_deposit.setText(HMApplication.getInstance().getSpUtil().getBalance());
    }


    /**
     * All six views share this activity as listener, and onClick tells them apart by view id.
     */
    private void setListener() {
        tv_deposit.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
        bt_withdraw.setOnClickListener(this);
        im_recharge_record.setOnClickListener(this);
        iv_withdraw_record.setOnClickListener(this);
        left_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.bt_recharge:
                ReChargeDialog dialog = ReChargeDialog.newInstance();
                dialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.bt_withdraw:
                WithDrawDialog withdrawDialog = WithDrawDialog.newInstance();
                // This dialog uses a different fragment tag from the recharge dialog ("dialog1"
                // versus "dialog").
                withdrawDialog.show(getFragmentManager(), "dialog1");
                break;
            case R.id.im_recharge_record:

                // Closes the withdraw panel first, so at most one record list is visible.
                if (withdraw_list.getVisibility() == View.VISIBLE) {
                    withdraw_list.setVisibility(View.GONE);
                }

                // A tap on an open panel only hides it and sends no request. The server is queried
                // only when the panel opens.
                if (pay_list.getVisibility() == View.VISIBLE) {
                    pay_list.setVisibility(View.GONE);
                } else {
                    pay_list.setVisibility(View.VISIBLE);

                    // Asks for record types "1,2", which are the two flags labelled in convert
                    // below, limited to Constants.NUM_EVE_PAGE_LIMIT items.
                    if (HMApplication.getInstance() != null) {
                        //初始化充值记录
                        HttpConnection.MoneyRecord(context, HMApplication.getInstance().getSpUtil().getUserName(),
                                "1,2", "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<RechargeWithdrawRecords>>() {
                                    @Override
                                    public void onSuccess(List<RechargeWithdrawRecords> listRecords) {
                                        // An empty list still goes on to the adapter, so the panel
                                        // opens with no rows besides the toast.
                                        if (listRecords.size() == 0) {
                                            ToastUtils.simpleToast(MyAccountActivity.this, "暂无数据");
                                        }

                                        // The adapter is built from the first response's list; later
                                        // opens put their fresh list into it.
                                        if (quickAdapter == null) {

                                            quickAdapter = new QuickAdapter<RechargeWithdrawRecords>(context, R.layout.item_withdrawchargerecord, listRecords) {
                                                @Override
                                                protected void convert(BaseAdapterHelper helper, final RechargeWithdrawRecords item) {


                                                    // Any flag other than "1" or "2" leaves the label
                                                    // untouched, so a reused row keeps its earlier text.
                                                    if (item.getFlag().equals("1")) {
                                                        helper.setText(R.id.tv_chargename, "支付宝充值");
                                                    } else if (item.getFlag().equals("2")) {
                                                        helper.setText(R.id.tv_chargename, "银联充值");
                                                    }

                                                    if (item.getTime() != null) {
                                                        // The time is split at its first space. "A B" puts A
                                                        // in the day view and B in the hour view. With no
                                                        // space, only the day view is set.
                                                        String[] timeParts = item.getTime().split(" ");
                                                        helper.setText(R.id.tv_timeday, timeParts[0]);
                                                        if (timeParts.length > 1) {
                                                            helper.setText(R.id.tv_timehour, timeParts[1]);
                                                        }
                                                    }

                                                    // Recharge amounts get a "+" prefix, and withdrawals
                                                    // below get "-".
                                                    helper.setText(R.id.tv_money, "+" + item.getAmount());

                                                }
                                            };

                                        } else {
                                            quickAdapter.replaceAll(listRecords);
                                        }
                                        pay_list.setAdapter(quickAdapter);
                                    }
                                });
                    }
                }
                break;
            // Mirrors the recharge case. The early return after hiding an open panel skips the
            // request, just as the else branch does above.
            case R.id.iv_withdraw_record:

                if (pay_list.getVisibility() == View.VISIBLE) {
                    pay_list.setVisibility(View.GONE);
                }
                if (withdraw_list.getVisibility() == View.VISIBLE) {
                    withdraw_list.setVisibility(View.GONE);
                    return;
                }
                withdraw_list.setVisibility(View.VISIBLE);
                WithdrawRecord();

                break;
        }
    }


    /**
     * Runs through AndroidAnnotations on a background thread. It asks only for record type "3",
     * the flag labelled as a withdrawal in convert.
     */
    @Background
    void WithdrawRecord() {
        HttpConnection.MoneyRecord(context, HMApplication.getInstance().getSpUtil().getUserName(),
                "3", "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<RechargeWithdrawRecords>>() {
                    @Override
                    public void onSuccess(List<RechargeWithdrawRecords> listRecords) {
                        if (listRecords.size() == 0) {
                            ToastUtils.simpleToast(MyAccountActivity.this, "暂无数据");
                        }

                        // Same create-once, replaceAll-later rule as the recharge adapter.
                        if (withdrawQuickAdapter == null) {

                            withdrawQuickAdapter = new QuickAdapter<RechargeWithdrawRecords>(context, R.layout.item_withdrawchargerecord, listRecords) {
                                @Override
                                protected void convert(BaseAdapterHelper helper, final RechargeWithdrawRecords item) {


                                    if (item.getFlag().equals("3")) {
                                        helper.setText(R.id.tv_chargename, "提现");
                                    }

                                    if (item.getTime() != null) {
                                        String[] timeParts = item.getTime().split(" ");
                                        helper.setText(R.id.tv_timeday, timeParts[0]);
                                        if (timeParts.length > 1) {
                                            helper.setText(R.id.tv_timehour, timeParts[1]);
                                        }
                                    }

                                    helper.setText(R.id.tv_money, "-" + item.getAmount());

                                }
                            };

                        } else {
                            withdrawQuickAdapter.replaceAll(listRecords);
                        }
                        withdraw_list.setAdapter(withdrawQuickAdapter);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this activity as the context handed to later requests and adapters.
        context = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Converts the amount from yuan to cents, so "12.5" gives 1250.0 and the string "1250.0"
        // is passed on.
        double paymoney = (Double.parseDouble(rechargemoney) * 100);//转成分
        UnionPayUtil.handlerRetMessage(context, data, 5, String.valueOf(paymoney), "");

    }


    /**
     * Called through OnCompleteMoneyListener. It only stores the amount and does nothing else.
     */
    @Override
    public void onComplete(String money) {
        rechargemoney = money;
    }
}
