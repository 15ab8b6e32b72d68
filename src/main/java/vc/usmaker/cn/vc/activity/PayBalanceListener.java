/*
 * Balance-payment success callback for LimitBuyOrderActivity that reads the activity's
 * package-private context, gymid, money and tv_balance fields directly. On a "true" reply it fires
 * the order-state update, whose own reply only shows a toast. It then deducts money from the
 * stored balance at once, shows the result and finishes the activity, without waiting for the
 * state update.
 */
package vc.usmaker.cn.vc.activity;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

class PayBalanceListener implements OnSuccessListener<String> {
    /**
     * Activity whose fields supply the context, gym id and price, and whose balance view is
     * updated.
     */
    private final LimitBuyOrderActivity activity;

    PayBalanceListener(LimitBuyOrderActivity limitBuyOrderActivity) {
        activity = limitBuyOrderActivity;
    }

    @Override
    public void onSuccess(String s) {
        if (s.equals("true")){
            //更新预约状态，并支付成功
            HttpConnection.UpdateOrderstate(activity.context, HMApplication.getInstance().getSpUtil().getUserName(), activity.gymid, "1", new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    if (s.equals("true")){
                        ToastUtils.simpleToast(activity.context,"拼场成功");
                    }
                }
            });
            //要更新余额
            String balance= HMApplication.getInstance().getSpUtil().getBalance();
            // Finishes only when both the stored balance and the price are known; for example, 50
            // and 30 leave "20.0".
            if (balance !=null&&activity.money!=null){
                String afterpay =String.valueOf(Double.parseDouble(balance)- Double.parseDouble(activity.money));
                activity. tv_balance.setText(afterpay);
                HMApplication.getInstance().getSpUtil().setBalance(afterpay);
                activity.finish();
            }
        }
    }
}
