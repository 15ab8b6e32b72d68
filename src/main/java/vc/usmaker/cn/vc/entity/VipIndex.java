/*
 * Serializable VIP merchant entry with read-only strings for identity, address, district,
 * description, contact, coordinates, flag, price, appointed count and two cover images. Only
 * distance has a setter, so a caller can replace it after loading. Every numeric value is held as
 * a String and must be parsed before use.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 会员尊享商家
 */
public class VipIndex implements Serializable {
    private String id_;
    private String name;
    private String address;
    /**
     * A plain String, not a District object.
     */
    private String district;
    private String describetion;
    private String contanct;
    private String latitude;
    private String longitude;
    private String flag;
    private String price;
    private String appointed;
    private String img_cover;
    private String img_bigcover;
    /**
     * The only mutable field; setDistance overwrites whatever value was loaded.
     */
    private String distance;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getDescribetion() {
        return describetion;
    }

    public String getContanct() {
        return contanct;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getFlag() {
        return flag;
    }

    public String getPrice() {
        return price;
    }

    public String getAppointed() {
        return appointed;
    }

    public String getImg_cover() {
        return img_cover;
    }

    public String getImg_bigcover() {
        return img_bigcover;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
