// Stand-in for the Umeng social SDK: the share platforms the app uses, named as the user sees them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), EMAIL("邮件");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
