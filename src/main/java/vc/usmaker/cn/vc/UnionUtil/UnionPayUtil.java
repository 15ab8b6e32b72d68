/*
 * Opens the UnionPay payment plugin for a transaction number and handles the result it returns.
 * doStartUnionPayPlugin offers to install the plugin when startPay reports it missing or outdated.
 * handlerRetMessage reads the pay_result extra and, by an integer tag, tells the server about the
 * matching kind of purchase. It then updates local preferences or the calling activity. Several
 * branches cast the context, so callers must pass the activity type that their tag expects.
 */
package vc.usmaker.cn.vc.UnionUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.activity.HMMainActivity;
import vc.usmaker.cn.vc.activity.MemberActivationActivity;
import vc.usmaker.cn.vc.activity.MyAccountActivity;
import vc.usmaker.cn.vc.activity.VipActiveActivity;
import vc.usmaker.cn.vc.activity.VipOrderActivity;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 描述: 调起银联支付控件 回调时按 tag 区分是 订场 还是 vip支付 还是会员激活 等
 */
public class UnionPayUtil {
    // 支付插件唤醒
    public static void doStartUnionPayPlugin(final Activity activity, String tn)
    {
        // The two nulls and "00" are passed as they stand; the returned code is compared with the
        // constants at the end of the class.
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, "00");

        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED)
        {
            Log.e("银联支付", " plugin not found or need upgrade!!!");

            // 插件未安装则进行安装
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The button labelled confirm is the negative button and starts installation; the
            // cancel label sits on the positive button and only dismisses.
            builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(activity);
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        // The return code is logged on every call, whether or not the dialog was shown.
        Log.e("银联支付", "" + ret);
    }

    /*处理银联手机支付控件返回的支付结果*/
    public static void handlerRetMessage(final Context context, Intent data, final int tag,final String flag,String ids) {
        // A null Intent ends handling with no message.
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        // Results compare case-insensitively; only "success" and "cancel" are acted on, and any
        // other value is ignored.
        if (str.equalsIgnoreCase("success"))
        {
            // Tag 1 expects a VipActiveActivity. It reports the red-packet ids and ignores the
            // reply, then confirms the purchase with the saved user name and VIP month. On "true"
            // the activity returns RESULT_OK with active=1 and closes.
            if (tag == 1)//VIP支付
            {
                HttpConnection.UserRedPockets(context, ids, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }
                });
                //更新用户的购买状态
                if(HMApplication.getInstance() != null) {
                    HttpConnection.checkBuySuccess(context, HMApplication.getInstance().getSpUtil().getUserName(), HMApplication.getInstance().getSpUtil().getVIPmonth(), flag + "", new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (s.equals("true")) {
                                ToastUtils.simpleToast(context, "购买成功");
                                Intent refreshIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("active", 1);
                                refreshIntent.putExtras(bundle);
                                ((VipActiveActivity) context).setResult(Activity.RESULT_OK, refreshIntent);
                                ((VipActiveActivity) context).finish();
                            }
                        }
                    });
                }
            }else if(tag == 2)  //激活VIP
            {
                /*返回server获取订单结果*/
                /*在强制刷新 我的页面*/
                HttpConnection.UserRedPockets(context, ids, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }
                });
                // Tag 2 reports red packets the same way and then activates the VIP; on "true" the
                // local activation code becomes 1 and the main screen is told to switch its
                // personal-centre view.
                HttpConnection.activateVip(context, HMApplication.getInstance().getSpUtil().getUserName(), flag + "", new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if(s.equals("true")){
                            ToastUtils.simpleToast(context,"激活成功");
                            HMApplication.getInstance().getSpUtil().setActiviteCode(1);// 会员激活
                            HMMainActivity.interfaceChangeState.changeState(); //切换个人中心
                        }
                    }
                }) ;
            }else if(tag == 3) //订场
            {
                /*返回server获取订单结果*/
                HttpConnection.UpdateOrderstate(context, HMApplication.getInstance().getSpUtil().getUserName(), flag, "1", new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Tag 3 sends the order given by flag with state "1" and only shows a
                        // toast when the answer is "true".
                        if (s.equals("true")) {
                            ToastUtils.simpleToast(context, "拼场成功");
                        }
                    }
                });
            }else if(tag == 4) //一元试用
            {
                /*返回server获取订单结果*/
                HttpConnection.OnePay(context,HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String o) {
                        // Tag 4 expects a MemberActivationActivity and, unlike tags 1 to 3, treats
                        // the reply "success" as success; it then returns onepay=1 and closes.
                        if(o.equals("success")){
                            ToastUtils.simpleToast(context,"一元试用购买成功");
                            Intent refreshIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("onepay", 1);
                            refreshIntent.putExtras(bundle);
                            ((MemberActivationActivity)context).setResult(Activity.RESULT_OK, refreshIntent);
                            ((MemberActivationActivity)context).finish();
                        }
                    }
                }) ;
            }else if(tag == 5) //充值
            {
                // Tag 5 records a top-up of amount flag and expects the context to be a
                // MyAccountActivity.
                HttpConnection.RecordSave(context, HMApplication.getInstance().getSpUtil().getUserName(), String.valueOf(flag), "2", new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.equals("success")) {
                            ToastUtils.simpleToast(context, "充值成功");
                            //本地修改余额
                            MyAccountActivity obj = ((MyAccountActivity)context);
                            String balance = HMApplication.getInstance().getSpUtil().getBalance();
                            // The stored balance and flag are parsed as doubles and summed, so
                            // "100.5" plus "50" gives "150.5", which is both saved and shown; a
                            // non-numeric value throws NumberFormatException.
                            HMApplication.getInstance().getSpUtil().setBalance(String.valueOf((Double.parseDouble(balance)+ Double.parseDouble(flag))));
                            obj.tv_deposit.setText(String.valueOf((Double.parseDouble(balance)+ Double.parseDouble(flag))));
                        }
                    }
                });
            }else if(tag == 6) //开启vip 1 元中奖状态
            {
                // Tag 6 sends flag with state "1" and only shows a toast when the answer is
                // "true".
                HttpConnection.UpdateVipState(context, flag, "1", new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.equals("true")) {
                            ToastUtils.simpleToast(context, "购买成功");
                        }
                    }
                });
            }

        } else if (str.equalsIgnoreCase("cancel"))
        {
            // Cancellation is acted on only for tag 6, which closes the VipOrderActivity; other
            // tags ignore it.
            if(tag == 6) ((VipOrderActivity)context).finish();
        }
    }


    //银联状态码
    public final static int PLUGIN_NOT_INSTALLED = -1;
    /**
     * PLUGIN_NOT_INSTALLED and this value are the startPay return codes that trigger the install
     * prompt.
     */
    public final static int PLUGIN_NEED_UPGRADE = 2;
}
