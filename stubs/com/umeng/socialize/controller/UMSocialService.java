// Stand-in for the Umeng social SDK: content per platform; a share to a configured platform is recorded in getShared() and answered 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private static final List<BaseShareContent> shared = new ArrayList<>();
    private final Map<SHARE_MEDIA, BaseShareContent> content = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService() {
    }

    public static List<BaseShareContent> getShared() {
        return shared;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(BaseShareContent media) {
        content.put(media.getTargetPlatform(), media);
    }

    /**
     * The SDK hands the content to the platform to share; here a configured platform only logs and
     * records it in getShared(), then answers 200, else 40000.
     */
    public void postShare(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        BaseShareContent c = content.get(media);
        final boolean ok = c != null && getConfig().canShare(media);
        if (ok) {
            shared.add(c);
            Log.i("UMSocialService", "shared to " + media + ": " + c.getTitle() + " " + c.getShareContent() + " " + c.getTargetUrl());
        }
        getConfig().post(() -> listener.onComplete(media, ok ? 200 : 40000, new SocializeEntity()));
    }
}
