/*
 * Turns a payment result posted as a Message into follow-up server calls and UI feedback for the
 * screen that started the payment. For SDK_PAY_FLAG, the raw result string in msg.obj is wrapped
 * in a PayResult. When the status is "9000", msg.arg1 picks one HttpConnection call per purchase
 * kind, and the amounts and ids for it come from the message's data Bundle. Each success callback
 * shows a toast, and some also update stored user state or finish the hosting activity with a
 * result. Any other status only shows a toast, and on failure it may close an order screen.
 * SDK_CHECK_FLAG only shows msg.obj in a toast.
 */
package vc.usmaker.cn.vc.alipayUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.activity.HMMainActivity;
import vc.usmaker.cn.vc.activity.LimitBuyOrderActivity;
import vc.usmaker.cn.vc.activity.MemberActivationActivity;
import vc.usmaker.cn.vc.activity.MyAccountActivity;
import vc.usmaker.cn.vc.activity.VipActiveActivity;
import vc.usmaker.cn.vc.activity.VipOrderActivity;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

public class PayResultHandler extends Handler {
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    /**
     * Must be the activity of the flow that arg1 names, because the callbacks cast it: 5 needs
     * MyAccountActivity, 4 needs MemberActivationActivity and 3 needs VipActiveActivity. A
     * mismatch throws ClassCastException inside the callback.
     */
    private Context context;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so create
     * this on the UI thread for the toasts and view updates to be allowed.
     */
    public PayResultHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj must be a String, or this cast throws ClassCastException.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                Log.d("resultinfo", resultInfo + "--" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // getData() creates an empty Bundle if the sender set none, so missing keys
                    // read as null here.
                    final Bundle bundle = msg.getData();
                    final String moneycount = bundle.getString("moneycount");
                    // arg1 selects the purchase flow. Values other than 1 to 6 fall through and do
                    // nothing even after a successful payment.
                    if (msg.arg1 == 5) {//充值
                        //更新状态 增加用户余额
                        HttpConnection.RecordSave(context, HMApplication.getInstance().getSpUtil().getUserName(), moneycount, "1", new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                ToastUtils.simpleToast(context, "充值成功");
                                MyAccountActivity myAccountActivity = (MyAccountActivity) context;
                                String balance = HMApplication.getInstance().getSpUtil().getBalance();
                                // Both the stored balance and moneycount must parse as doubles.
                                // For example, a balance of "100.0" plus "50" stores "150.0".
                                HMApplication.getInstance().getSpUtil().setBalance(String.valueOf(Double.parseDouble(balance) + Double.parseDouble(moneycount)));
                                // The sum is computed again from the old balance that was read
                                // before the write, so the label shows the same value that was
                                // stored.
                                myAccountActivity.tv_deposit.setText(String.valueOf(Double.parseDouble(balance) + Double.parseDouble(moneycount)));
                            }
                        });
                    } else if (msg.arg1 == 4) {//一元购买会员
                        //更新状态
                        HttpConnection.OnePay(context, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String o) {
                                // Only the exact reply "true" counts as success. Any other reply
                                // leaves the screen open with no message.
                                if (o.equals("true")) {
                                    ToastUtils.simpleToast(context, "一元试用购买成功");
                                    Intent data = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The "onepay" extra of 1 travels with RESULT_OK to whichever
                                    // activity started this one for a result.
                                    bundle.putInt("onepay", 1);
                                    data.putExtras(bundle);
                                    ((MemberActivationActivity) context).setResult(((MemberActivationActivity) context).RESULT_OK, data);
                                    ((MemberActivationActivity) context).finish();
                                }
                            }
                        });
                    } else if (msg.arg1 == 3) {//多元购买会员
                        if (HMApplication.getInstance() != null) {
                            // In this flow the "moneycount" entry is passed as checkBuySuccess's
                            // fourth argument. The `+ ""` turns a null value into the text "null".
                            final String flag = bundle.getString("moneycount");
                            final String ids = bundle.getString("redpocketid");
                            // The reply to this red packet call is ignored, and checkBuySuccess is
                            // issued right after it regardless of that reply.
                            HttpConnection.UserRedPockets(context, ids, new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String s) {

                                }
                            });
                            // Sends the user name, the VIP month held in SpUtil and the amount
                            // entry.
                            HttpConnection.checkBuySuccess(context, HMApplication.getInstance().getSpUtil().getUserName(), HMApplication.getInstance().getSpUtil().getVIPmonth(), flag + "", new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if (s.equals("true")) {
                                        ToastUtils.simpleToast(context, "购买成功");
                                        Intent data = new Intent();
                                        Bundle bundle = new Bundle();
                                        // The "active" extra of 1 is the result flag handed back
                                        // with RESULT_OK.
                                        bundle.putInt("active", 1);
                                        data.putExtras(bundle);
                                        ((VipActiveActivity) context).setResult(((VipActiveActivity) context).RESULT_OK, data);
                                        ((VipActiveActivity) context).finish();
                                    }
                                }
                            });
                        }
                    } else if (msg.arg1 == 2) {//激活vip
                        // This flow reads the same two Bundle keys as arg1 == 3, but it confirms
                        // the purchase through activateVip instead of checkBuySuccess.
                        final String flag = bundle.getString("moneycount");
                        final String ids = bundle.getString("redpocketid");
                        HttpConnection.UserRedPockets(context, ids, new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }
                        });
                        HttpConnection.activateVip(context, HMApplication.getInstance().getSpUtil().getUserName(), flag, new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (s.equals("true")) {
                                    ToastUtils.simpleToast(context, "激活成功");
                                    // The activation is recorded locally as 1 before the main
                                    // screen is told to refresh.
                                    // HMMainActivity.interfaceChangeState must have been assigned
                                    // by the time this callback runs.
                                    HMApplication.getInstance().getSpUtil().setActiviteCode(1);
                                    HMMainActivity.interfaceChangeState.changeState();
                                }
                            }
                        });
                    } else if (msg.arg1 == 1) {//拼场
                        //更新状态
                        final String ids1 = bundle.getString("redpocketid");
                        // In this branch the "redpocketid" entry is the value sent to
                        // UpdateOrderstate, together with the state "1".
                        HttpConnection.UpdateOrderstate(context, HMApplication.getInstance().getSpUtil().getUserName(), ids1, "1", new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (s.equals("true")) {
                                    ToastUtils.simpleToast(context, "拼场成功");
                                }
                            }
                        });
                    } else if (msg.arg1 == 6) {//购买vip
                        //通知服务器更新
                        final String ids2 = bundle.getString("moneycount");
                        // Only the "moneycount" entry and "1" are sent here, with no user name.
                        HttpConnection.UpdateVipState(context, ids2, "1", new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (s.equals("true")) {
                                    ToastUtils.simpleToast(context, "购买成功");
                                }
                            }
                        });
                    }
                } else {
                    // Status "8000" only shows a "result being confirmed" toast and leaves the
                    // current screen open.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        // Any other status is treated as a failure. Only VipOrderActivity and
                        // LimitBuyOrderActivity get closed, and any other context stays open.
                        if (context instanceof VipOrderActivity) {
                            ((VipOrderActivity) context).finish();
                        } else if (context instanceof LimitBuyOrderActivity) {
                            ((LimitBuyOrderActivity) context).finish();
                        }
                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                // msg.obj is joined into the text by string concatenation, so a null obj shows as
                // "null".
                Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
