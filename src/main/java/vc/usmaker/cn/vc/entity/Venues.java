/*
 * Serializable venue with read-only strings for its identity, contact, description, join count,
 * coordinates and two cover images. Only distance has a setter, so a caller can replace it after
 * loading. Coordinates and counts are Strings and must be parsed before any arithmetic.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 场馆
 */
public class Venues implements Serializable {
    private String id_;
    private String name;
    private String address;
    private String contact;
    private String describtion;
    private String join_number;
    private String latitude;
    private String longitude;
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

    public String getContact() {
        return contact;
    }

    public String getDescribtion() {
        return describtion;
    }

    public String getJoin_number() {
        return join_number;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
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
