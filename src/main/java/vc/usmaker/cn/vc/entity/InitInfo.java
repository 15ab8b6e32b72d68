/*
 * Holds startup settings as public fields with no accessors: image and update links,
 * required-update flags, service contacts and paging. sys_web_service and sys_pagesize start with
 * preset values, the other Strings start null, and the int flags start at 0.
 */
package vc.usmaker.cn.vc.entity;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class InitInfo {
    public String start_img;//启动图片

    public String ipad_update_url;
    public String apad_update_url;

    public String iphone_update_url;
    public int iphone_must_update;
    public String iphone_last_version;

    public String android_update_url;
    public String android_last_version;
    public int android_must_update;

    //	场馆联系电话
    public String sys_service_phone;
    public String msg_invite;

    public String sys_chat_ip;
    public String sys_chat_port;
    //	系统服务web地址
    public String sys_web_service = "http://192.168.0.121:1690/aos/";
    //	插件列表
    public String sys_plugins;
    //	页面大小
    public int sys_pagesize = 20;

    public String iphone_comment_url;
    public String sys_show_iospay;

    @Override
    public String toString() {
        // Reflection reads every field, so fields added later are printed without any change here.
        return ToStringBuilder.reflectionToString(this);
    }
}
