/*
 * Serializable purchase record with read-only name, state, cost_code and expire_date strings. With
 * no setters, the fields are filled by something that writes private fields directly.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 消费记录
 */
public class BuyingRecord implements Serializable {
    private String name;
    private String state;
    private String cost_code;
    private String expire_date;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCost_code() {
        return cost_code;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
