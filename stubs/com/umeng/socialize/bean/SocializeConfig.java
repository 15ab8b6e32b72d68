// Stand-in for the Umeng social SDK: the shared config of platform handlers, offered platforms and pending share callbacks.
package com.umeng.socialize.bean;

import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
    private static SocializeConfig config;
    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);
    private final List<SHARE_MEDIA> platforms = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized SocializeConfig getSocializeConfig() {
        if (config == null) config = new SocializeConfig();
        return config;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getMedia(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler h : handlers.values()) if (h.getRequestCode() == requestCode) return h;
        return null;
    }

    public void setPlatforms(SHARE_MEDIA... media) {
        platforms.clear();
        platforms.addAll(Arrays.asList(media));
    }

    public boolean canShare(SHARE_MEDIA media) {
        return platforms.contains(media) && handlers.containsKey(media);
    }

    public void post(Runnable r) {
        main.post(r);
    }

    public void cleanListeners() {
        main.removeCallbacksAndMessages(null);
    }
}
