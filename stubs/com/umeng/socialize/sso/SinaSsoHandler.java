// Stand-in for the Umeng social SDK: the Sina Weibo platform handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA);
    }
}
