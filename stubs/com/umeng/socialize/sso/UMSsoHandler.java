// Stand-in for the Umeng social SDK: a platform handler; adding it registers its platform in SocializeConfig.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    protected SHARE_MEDIA media;

    protected UMSsoHandler(SHARE_MEDIA media) {
        this.media = media;
    }

    public SHARE_MEDIA getMedia() { return media; }

    public int getRequestCode() { return 0x5A00 + media.ordinal(); }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
