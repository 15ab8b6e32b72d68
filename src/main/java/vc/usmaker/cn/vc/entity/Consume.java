/*
 * Holds one record with an id, descriptive fields and three foreign ids. Every field is a String
 * reached through a plain getter and setter. No setter converts or checks its input, so a null,
 * empty or malformed value is stored as given.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class Consume implements Serializable {
    private String id_;


    private String name;//名称
    /**
     * sum is stored as text, so a quantity such as "3" has to be parsed before any arithmetic, and
     * a non-numeric string is accepted without error.
     */
    private String sum;//数量
    private String state;//状态(正常,过期)
    private String cost_code;//消费码
    /**
     * expire_date and timestamp are plain strings with no format enforced here; comparing two of
     * them as text only orders them correctly if both use the same fixed-width layout.
     */
    private String expire_date;//过期日期
    private String fk_userid_;//会员id
    private String fk_vipenjoyid_;//消费类型id
    private String order_or_appoint;//订单或预约
    private String timestamp;//时间戳
    private String fk_goodsid_;//商品id

    public String getFk_vipenjoyid_() {
        return fk_vipenjoyid_;
    }

    public void setFk_vipenjoyid_(String fk_vipenjoyid_) {
        this.fk_vipenjoyid_ = fk_vipenjoyid_;
    }

    public String getOrder_or_appoint() {
        return order_or_appoint;
    }

    public void setOrder_or_appoint(String order_or_appoint) {
        this.order_or_appoint = order_or_appoint;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getFk_userid_() {
        return fk_userid_;
    }

    public void setFk_userid_(String fk_userid_) {
        this.fk_userid_ = fk_userid_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCost_code() {
        return cost_code;
    }

    public void setCost_code(String cost_code) {
        this.cost_code = cost_code;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getFk_goodsid_() {
        return fk_goodsid_;
    }

    public void setFk_goodsid_(String fk_goodsid_) {
        this.fk_goodsid_ = fk_goodsid_;
    }
}
