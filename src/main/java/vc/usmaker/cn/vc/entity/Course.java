/*
 * Holds one course entry: times, descriptive text, image fields, location, business and type
 * names, plus flags. Each is kept in a private field behind a getter and setter with no
 * validation. Only total_ is numeric; everything else is a String, so times, coordinates and
 * counts are carried as text and parsed, if at all, outside this class. total_ has two accessor
 * pairs, getTotal_/setTotal_ and gettotal/settotal, which read and write the same field.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class Course implements Serializable {
    private String id_;//id
    private String name;//名称
    /**
     * begin_time and end_time are set independently, so nothing here keeps the end after the
     * start.
     */
    private String begin_time;//开始时间
    private String end_time;//结束时间
    private String describetion;//描述
    private String address;//场馆地址
    private String type;//分类
    private String img_cover;//缩略图
    /**
     * img_count is text; a count such as "4" must be parsed before it can drive a loop or index.
     */
    private String img_count;//图片数量
    private String img_bigcover;//大图
    private String contact;
    private String fk_businessid_;
    /**
     * Being an int, total_ starts at 0 rather than null, so an unset total cannot be told apart
     * from a real zero.
     */
    private int total_;//总数量
    /**
     * Coordinates are strings; a value such as "31.2" must be parsed to a number before any
     * distance or map use, and an unparseable value is stored without complaint.
     */
    private String latitude;//纬度
    private String longitude;//经度
    private String cost_code;//消费码
    /**
     * appointed and isAppoint are separate fields with their own accessors; writing one leaves the
     * other unchanged.
     */
    private String appointed;//是否预约
    private String timestamp;//时间
    private String type_img_cover;//课程类型icon
    /**
     * business_name and gym_name are independent of fk_businessid_; setting the id does not look
     * up or update either name.
     */
    private String business_name;//商家名称
    private String gym_name;//馆的简称
    private String type_name;//身型要求
    private String sum;
    private String isAppoint;

    public String getIsAppoint() {
        return isAppoint;
    }

    public void setIsAppoint(String isAppoint) {
        this.isAppoint = isAppoint;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getTotal_() {
        return total_;
    }

    public void setTotal_(int total_) {
        this.total_ = total_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescribetion() {
        return describetion;
    }

    public void setDescribetion(String describetion) {
        this.describetion = describetion;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getFk_businessid_() {
        return fk_businessid_;
    }

    public void setFk_businessid_(String fk_businessid_) {
        this.fk_businessid_ = fk_businessid_;
    }

    /**
     * Same field as getTotal_: settotal(5) followed by getTotal_() returns 5, so either pair may
     * be used, and both must keep pointing at total_.
     */
    public int gettotal() {
        return total_;
    }

    public void settotal(int total) {
        this.total_ = total;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCost_code() {
        return cost_code;
    }

    public void setCost_code(String cost_code) {
        this.cost_code = cost_code;
    }

    public String getAppointed() {
        return appointed;
    }

    public void setAppointed(String appointed) {
        this.appointed = appointed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType_img_cover() {
        return type_img_cover;
    }

    public void setType_img_cover(String type_img_cover) {
        this.type_img_cover = type_img_cover;
    }

    public String getGym_name() {
        return gym_name;
    }

    public void setGym_name(String gym_name) {
        this.gym_name = gym_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
