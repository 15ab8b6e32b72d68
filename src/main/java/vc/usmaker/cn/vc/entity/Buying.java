/*
 * Carries one listing's data as thirteen private String fields, each behind a plain getter and
 * setter pair with no validation or conversion. Price, counts and expiry time are all kept as
 * text, so any parsing or arithmetic on them happens outside this class. Null or empty values pass
 * through unchanged. Being Serializable, an instance is written out whole, with every field
 * included.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class Buying implements Serializable {
    private String id_;
    private String price;
    private String name;
    private String expire_time;
    /**
     * appoint_number and appointed_number are independent fields; setting one never changes the
     * other, so any relation between them is kept by whoever fills the object.
     */
    private String appoint_number;
    private String appointed_number;
    private String address;
    private String flag;
    private String img_cover;
    private String img_count;
    private String img_bigcover;
    /**
     * order_count is text like the other counts, so a value such as "12" must be parsed before
     * comparing it numerically; as strings, "9" sorts after "12".
     */
    private String order_count;
    private String type_img_cover;

    public String getType_img_cover() {
        return type_img_cover;
    }

    public void setType_img_cover(String type_img_cover) {
        this.type_img_cover = type_img_cover;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getAppoint_number() {
        return appoint_number;
    }

    public void setAppoint_number(String appoint_number) {
        this.appoint_number = appoint_number;
    }

    public String getAppointed_number() {
        return appointed_number;
    }

    public void setAppointed_number(String appointed_number) {
        this.appointed_number = appointed_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getImg_cover() {
        return img_cover;
    }

    public void setImg_cover(String img_cover) {
        this.img_cover = img_cover;
    }

    public String getImg_count() {
        return img_count;
    }

    public void setImg_count(String img_count) {
        this.img_count = img_count;
    }

    public String getImg_bigcover() {
        return img_bigcover;
    }

    public void setImg_bigcover(String img_bigcover) {
        this.img_bigcover = img_bigcover;
    }
}
