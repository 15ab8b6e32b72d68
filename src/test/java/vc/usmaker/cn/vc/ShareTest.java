/*
 * Checks sharing of the invite link from the venue, course and limited-buy detail screens and from
 * the personal centre. viaDialog taps the share icon and waits until the share dialog fragment has
 * a view, then taps one platform. shared waits for that platform's success toast and takes the
 * newest recorded share. It checks the platform, the title, and the link, which must end with the
 * logged-in account's id.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vc.usmaker.cn.vc.VenuesTest.open;

import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import vc.usmaker.cn.vc.activity.CourseDetailActivity_;
import vc.usmaker.cn.vc.activity.LimitBuyDetailActivity_;
import vc.usmaker.cn.vc.activity.PersonalIndexActivity_;
import vc.usmaker.cn.vc.activity.VenueDetailActivity_;
import vc.usmaker.cn.vc.custom.ShareDialog;

@RunWith(VcTestRunner.class)
public class ShareTest {
    private static BaseShareContent shared(SHARE_MEDIA media, String toast, Store.Account u) throws Exception {
        TestUtil.waitForToast(toast);
        // Clears the toasts so that a later wait for the same text, such as the second "微信平台分享成功",
        // must see a new toast.
        ShadowToast.reset();
        List<BaseShareContent> all = UMSocialService.getShared();
        BaseShareContent c = all.get(all.size() - 1);
        assertEquals(media, c.getTargetPlatform());
        assertEquals("vc健身", c.getTitle());
        // An email carries the link in its body, while the other platforms carry it as the target
        // URL.
        String link = media == SHARE_MEDIA.EMAIL ? c.getShareContent() : c.getTargetUrl();
        // The port can vary, so only the prefix and the suffix are checked. The pid must equal the
        // account's id_, for example "t" followed by the phone number.
        assertTrue(link, link.startsWith("http://127.0.0.1:") && link.endsWith("/register/initEnvelope.jhtml?pid=" + u.id_));
        return c;
    }

    private static void viaDialog(Activity a, int platform) throws Exception {
        a.findViewById(R.id.iv_share).performClick();
        // A one-element array lets the lambda hand the found dialog back out.
        ShareDialog[] d = new ShareDialog[1];
        // Clicking before the fragment has created its view would find no view, so the wait covers
        // both the fragment and its view.
        TestUtil.waitFor("share dialog", () -> (d[0] = (ShareDialog) a.getFragmentManager().findFragmentByTag("dialog")) != null && d[0].getView() != null);
        d[0].getView().findViewById(platform).performClick();
    }

    @Test
    public void sharesTheInviteLinkFromTheDetailScreensAndThePersonalCentre() throws Exception {
        Store.Account u = TestUtil.loggedIn();
        viaDialog(VenuesTest.venue("101"), R.id.tv_weixin);
        shared(SHARE_MEDIA.WEIXIN, "微信平台分享成功", u);
        viaDialog(open(CourseDetailActivity_.class, new Intent().putExtra("course_id", CollectionsTest.COURSE)), R.id.tv_email);
        shared(SHARE_MEDIA.EMAIL, "邮件平台分享成功", u);
        viaDialog(open(LimitBuyDetailActivity_.class, new Intent().putExtra("id", "301")), R.id.tv_circle);
        shared(SHARE_MEDIA.WEIXIN_CIRCLE, "微信朋友圈平台分享成功", u);
        // The personal centre shares directly without the dialog and is expected to go to WEIXIN.
        open(PersonalIndexActivity_.class, new Intent()).findViewById(R.id.ll_share).performClick();
        shared(SHARE_MEDIA.WEIXIN, "微信平台分享成功", u);
    }
}
