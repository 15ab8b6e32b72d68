/*
 * Robolectric tests of the home screen. The agreement dialog appears on the first visit only, and
 * the screen locates again after returning from another screen. A new account sees the join prompt
 * and saves its device ids in the backend. It can open and close the drawer, and it needs two back
 * presses to exit.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.amap.api.location.AMapLocation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;

@RunWith(VcTestRunner.class)
public class HomeTest {
    @Test
    public void showsTheAgreementOnTheFirstVisitOnly() throws Exception {
        // Both screens start from the same login intent; the second finds no dialog, so the
        // shown-once state outlives the first activity.
        Intent home = TestUtil.login(TestUtil.account());
        AppCompatActivity a = Robolectric.buildActivity(HMMainActivity_.class, home).setup().get();
        // Fragment transactions run asynchronously, so pending ones are executed before the tagged
        // dialog is looked up.
        a.getFragmentManager().executePendingTransactions();
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(a.getString(R.string.protocal), ((TextView) d.getDialog().findViewById(R.id.tv_protocol)).getText().toString());
        // After the close button, executing pending transactions again lets the removal take
        // effect before the check.
        d.getDialog().findViewById(R.id.iv_close).performClick();
        a.getFragmentManager().executePendingTransactions();
        assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
        AppCompatActivity again = Robolectric.buildActivity(HMMainActivity_.class, home).setup().get();
        again.getFragmentManager().executePendingTransactions();
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void locatesAgainAfterReturningFromAnotherScreen() throws Exception {
        ActivityController<HMMainActivity_> c = Robolectric.buildActivity(HMMainActivity_.class, TestUtil.login(TestUtil.account())).setup();
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        c.pause().stop();
        // The city is cleared while the screen is stopped, so only a location fix received after
        // resume can set it again.
        sp.setCity("");
        c.restart().start().resume();
        TestUtil.waitFor("a fix after returning", () -> "济南市".equals(sp.getCity()));
        // A null location callback must be handled without a crash, even after a fix has arrived.
        c.get().onLocationChanged((AMapLocation) null);
        c.pause().stop().destroy();
    }

    @Test
    public void newAccountSeesJoinPromptDrawerAndExit() throws Exception {
        Store.Account acc = TestUtil.loggedIn();
        // Opened with no intent; the logged-in state comes from what loggedIn stored.
        AppCompatActivity a = Robolectric.buildActivity(HMMainActivity_.class).setup().get();
        View noActive = a.findViewById(R.id.ll_noactive), back = a.findViewById(R.id.fl_transparentback);
        // The no-membership panel must be clickable and visible, with the membership panel hidden,
        // for a new account.
        TestUtil.waitFor("member card", noActive::isClickable);
        assertEquals(View.VISIBLE, noActive.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_hasactive).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_drawer_try).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        TestUtil.waitFor("device saved", () -> TestUtil.store().devices.containsKey(acc.id_));
        assertFalse(sp.getChannalid().isEmpty() || sp.getUseridbaidu().isEmpty());
        // Devices are saved by account id as {useridbaidu, "2", channalid}, and both ids must be
        // non-empty.
        assertArrayEquals(new String[]{sp.getUseridbaidu(), "2", sp.getChannalid()}, TestUtil.store().devices.get(acc.id_));

        // Opening the drawer shows the backing layer and disables the fitness entry; the drawer
        // toggle is clickable again only after 1.2 s of looper time.
        a.findViewById(R.id.ll_drawer).performClick();
        assertEquals(View.VISIBLE, back.getVisibility());
        assertFalse(a.findViewById(R.id.ll_fitness).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(a.findViewById(R.id.ll_drawer).isClickable());
        a.findViewById(R.id.ll_drawer).performClick();
        // Closing hides the backing layer as INVISIBLE, not GONE, and the fitness entry takes taps
        // again.
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertTrue(a.findViewById(R.id.ll_fitness).isClickable());

        // The first back press only toasts the exit hint (再按一次退出程序, press again to exit); a second
        // press with no clock advance finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
