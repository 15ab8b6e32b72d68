/*
 * Prepares sharing through the Umeng social SDK. The constructor fetches a UMSocialService by
 * descriptor. configPlatforms registers the platform handlers and chooses which platforms are
 * offered, and setShareContent attaches a title, text, logo and link for each platform. With
 * statues equal to 1, both methods cover WeChat, WeChat Moments, Sina Weibo and email. Otherwise
 * configPlatforms offers only the two WeChat targets and setShareContent fills in WeChat content
 * only.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;

/**
 * 分享配置类
 */
public class ShareConfigUtils {

    final UMSocialService mController;
    Context context;

    public ShareConfigUtils(Context context) {
        this.context = context;
        mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);
    }

    /**
     * 添加邮件
     */
    private void addEmail() {
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    /**
     * 添加微信平台
     */
    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // Two handlers share the same id and secret; the second is switched to Moments with
        // setToCircle, so each WeChat target has its own registered handler.
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 配置各分享平台
     */
    public void configPlatforms(int statues) {
        // Sina sign-on and the email handler are added only for statues 1, while the WeChat
        // handlers are added in every case.
        if (statues==1) {
            mController.getConfig().setSsoHandler(new SinaSsoHandler());
            addEmail();
        }
        addWXPlatform();
        if (statues==1) {
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL);
        }else{
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * 设置分享内容
     */
    public void setShareContent(int statues) {

        // The Sina handler is set here whatever statues is.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        //微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle("vc健身");
        weixinContent.setShareContent("vc健身");
        weixinContent.setShareImage(new UMImage(context, R.mipmap.icon_logo));
        // The link is the REDPOCKETWEBVIEW endpoint plus ?pid= and the saved user name, e.g. a
        // stored name 42 gives ...?pid=42; with none saved, the placeholder text from getUserName
        // is appended.
        weixinContent.setTargetUrl(HMApplication.getRemoteInterfaceUrl(Constants.REDPOCKETWEBVIEW) + "?pid=" + HMApplication.getInstance().getSpUtil().getUserName());
        mController.setShareMedia(weixinContent);
        if (statues==1){
            //朋友圈
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle("vc健身");
            circleMedia.setShareContent("vc健身");
            circleMedia.setShareImage(new UMImage(context, R.mipmap.icon_logo));
            circleMedia.setTargetUrl(HMApplication.getRemoteInterfaceUrl(Constants.REDPOCKETWEBVIEW) + "?pid=" + HMApplication.getInstance().getSpUtil().getUserName());
            mController.setShareMedia(circleMedia);
            //邮箱
            MailShareContent mail = new MailShareContent();
            mail.setTitle("vc健身");
            mail.setShareImage(new UMImage(context, R.mipmap.icon_logo));
            // Mail content has no target URL, so the link itself becomes the message body.
            mail.setShareContent(HMApplication.getRemoteInterfaceUrl(Constants.REDPOCKETWEBVIEW) + "?pid=" + HMApplication.getInstance().getSpUtil().getUserName());
            mController.setShareMedia(mail);
            //微博
            SinaShareContent sinaContent = new SinaShareContent();
            sinaContent.setTitle("vc健身");
            sinaContent.setShareContent("vc健身");
            sinaContent.setShareImage(new UMImage(context, R.mipmap.icon_logo));
            sinaContent.setTargetUrl(HMApplication.getRemoteInterfaceUrl(Constants.REDPOCKETWEBVIEW) + "?pid=" + HMApplication.getInstance().getSpUtil().getUserName());
            mController.setShareMedia(sinaContent);
        }
    }
}
