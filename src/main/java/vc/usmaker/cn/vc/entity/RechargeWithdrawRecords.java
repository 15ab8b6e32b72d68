/*
 * Serializable record with read-only flag, time and amount strings; the amount must be parsed
 * before any arithmetic.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 充值提现记录
 */
public class RechargeWithdrawRecords implements Serializable {
    private String flag;
    private String time;
    private String amount;

    public String getFlag() {
        return flag;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }
}
