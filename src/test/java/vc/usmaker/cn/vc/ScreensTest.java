/*
 * Checks that the launcher starts and that each screen reachable from the home screen starts
 * without being destroyed. It logs a new account in, then clicks eight home views in turn. The ids
 * and screens arrays pair up by index. Each started intent is checked by class name, then its
 * screen is built and given time for its network replies.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.activity.SplashActivity_;

@RunWith(VcTestRunner.class)
public class ScreensTest {
    @Test
    public void launcherAndEveryScreenTheHomeScreenOpensStart() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent home = TestUtil.login(TestUtil.account());
        Activity main = Robolectric.buildActivity(HMMainActivity_.class, home).setup().get();
        String[] ids = {"ll_fitness", "ll_members", "ll_buying", "ll_join", "iv_drawer_try", "iv_drawer_saosao",
                "iv_drawer_vip", "iv_drawer_message"};
        String[] screens = {"FitnessCourseActivity1_", "MembersEnjoyActivity_", "BuyingActivity_", "VipActiveActivity_",
                "MemberActivationActivity_", "CaptureActivity", "PersonalIndexActivity_", "MessageActivity_"};
        for (int i = 0; i < ids.length; i++) {
            int id = main.getResources().getIdentifier(ids[i], "id", main.getPackageName());
            main.findViewById(id).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Some of these clicks start a screen for a result, which is recorded on the activity
            // rather than on the application.
            if (next == null) next = shadowOf(main).getNextStartedActivityForResult().intent;
            // Strips everything up to the last dot, so ".activity.BuyingActivity_" becomes
            // "BuyingActivity_".
            assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, next).setup().get();
            TestUtil.replies();
            // A screen that finished or failed while handling its replies would show up here as
            // destroyed.
            assertFalse(screens[i], screen.isDestroyed());
        }
    }
}
