// Stand-in for the Umeng social SDK: the mail platform handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler extends UMSsoHandler {
    public EmailHandler() {
        super(SHARE_MEDIA.EMAIL);
    }
}
