/*
 * A callback receiving the entered amount; MoneyCountDialog's host activity must implement it.
 */
package vc.usmaker.cn.vc.custom;

/**
 * 支付 输入金额时回调监听
 */
public interface OnCompleteMoneyListener {
    void onComplete(String money);
}
