/*
 * Holds one envelope entry, with id, name, state, expiry date and value as Strings behind getter
 * and setter pairs, plus a boolean selection flag. The value is text, so totals over several
 * entries need parsing first.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class MyPocket implements Serializable {
    private String id_;
    private String envelope_name;
    private String state;
    private String expire_date;
    private String envelope_value;
    /**
     * seleted starts false and is read through isSeleted, the boolean getter form; it is not
     * transient, so it is serialized along with the other fields.
     */
    private boolean seleted;

    public String getEnvelope_value() {
        return envelope_value;
    }

    public void setEnvelope_value(String envelope_value) {
        this.envelope_value = envelope_value;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getEnvelope_name() {
        return envelope_name;
    }

    public void setEnvelope_name(String envelope_name) {
        this.envelope_name = envelope_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }
}
