// Stand-in for the Umeng social SDK: share content for one platform (title, text, image, link).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private final SHARE_MEDIA platform;
    private String title, content, targetUrl;
    private UMImage image;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() { return platform; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getShareContent() { return content; }

    public void setShareContent(String content) { this.content = content; }

    public UMImage getShareImage() { return image; }

    public void setShareImage(UMImage image) { this.image = image; }

    public String getTargetUrl() { return targetUrl; }

    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
}
