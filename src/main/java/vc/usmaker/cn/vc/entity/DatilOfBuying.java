/*
 * Serializable details of a limited-time sale: read-only strings for price, contact, location,
 * cover image, counts, expiry and description. isOrder is the one value callers can change. Every
 * value, numeric ones included, is held as a String, so callers must parse counts, prices and
 * coordinates before using them as numbers.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 限时抢购详情
 */
public class DatilOfBuying implements Serializable {
    private String id_;
    private String name;
    private String price;
    private String contact;
    private String address;
    private String img_cover;
    private String order_count;
    /**
     * Distinct from appoint_number below; the two names differ only by "ed", so check which one a
     * screen reads.
     */
    private String appointed_number;
    private String appoint_number;
    private String expire_time;
    private String latitude;
    private String longitude;
    private String describetion;
    /**
     * Held as a String rather than a boolean; setIsOrder lets a caller change it after loading,
     * and it is the only mutable field here.
     */
    private String isOrder;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getContact() {
        return contact;
    }

    public String getAddress() {
        return address;
    }

    public String getImg_cover() {
        return img_cover;
    }

    public String getOrder_count() {
        return order_count;
    }

    public String getAppointed_number() {
        return appointed_number;
    }

    public String getAppoint_number() {
        return appoint_number;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDescribetion() {
        return describetion;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }
}
