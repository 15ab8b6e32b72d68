/*
 * Robolectric tests of signing in. A successful login fills the shared preferences. Wrong or empty
 * credentials show the server's message and stay on the login screen. The login screen copes with
 * a blank-area touch, a null location and closing before a fix. The splash screen goes to login,
 * falls back to it when auto-login fails, or signs in from stored credentials and opens home.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import backend.Store;

import com.amap.api.location.AMapLocation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.activity.SplashActivity_;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;

@RunWith(VcTestRunner.class)
public class LoginTest {
    @Test
    public void logsInAndStoresTheUser() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        assertTrue(sp.getIsLogin());
        // The account id is stored under UserName, and the phone and the latitude from the
        // location fix are stored as well.
        assertEquals(a.id_, sp.getUserName());
        assertEquals(a.telphone, sp.getPhone());
        assertEquals("36.6512", sp.getLatitude());
    }

    @Test
    public void wrongOrEmptyLoginShowsTheServerMessage() throws Exception {
        Store.Account a = TestUtil.account();
        TestUtil.waitForInit();
        Activity login = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((TextView) login.findViewById(R.id.et_telephone)).setText(a.telphone);
        ((TextView) login.findViewById(R.id.et_password)).setText("wrong1");
        login.findViewById(R.id.id_login_in).performClick();
        // A wrong password gets 密码错误 (wrong password), and the login button must be clickable
        // again so it is not left locked after a failed request.
        TestUtil.waitForToast("密码错误");
        assertTrue(login.findViewById(R.id.id_login_in).isClickable());
        ((TextView) login.findViewById(R.id.et_telephone)).setText("");
        ((TextView) login.findViewById(R.id.et_password)).setText("");
        login.findViewById(R.id.id_login_in).performClick();
        // With both fields empty the answer is 用户不存在 (user does not exist); no screen is started
        // and the login flag stays false.
        TestUtil.waitForToast("用户不存在");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(HMApplication.getInstance().getSpUtil().getIsLogin());
    }

    // J02: a touch on the blank area with nothing focused, a null fix, and no fix after the screen closes
    @Test
    public void loginScreenTouchesLocationAndClose() throws Exception {
        TestUtil.waitForInit();
        MainActivity login = Robolectric.buildActivity(MainActivity_.class).setup().get();
        if (login.getCurrentFocus() != null) login.getCurrentFocus().clearFocus();
        assertNull(login.getCurrentFocus());
        login.findViewById(R.id.login_activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A null fix must be ignored without a crash.
        login.onLocationChanged((AMapLocation) null);
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        // A marker latitude makes any later write visible: a second screen runs its whole
        // lifecycle, and after idling the value must be unchanged.
        sp.setLatitude("none");
        Robolectric.buildActivity(MainActivity_.class).create().start().resume().pause().stop().destroy();
        TestUtil.idle();
        assertEquals("none", sp.getLatitude());
    }

    @Test
    public void splashResumesAStoredLogin() throws Exception {
        TestUtil.waitForInit();
        // With no stored login, splash opens the login screen after three seconds of looper time.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity_.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Store.Account a = TestUtil.account();
        // The balance is changed in the store directly; a successful auto-login must copy it into
        // preferences with two decimals, 12.5 giving "12.50".
        a.balance = 12.5;
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        // Stored credentials with a wrong password make auto-login fail, so splash finishes and
        // opens login rather than home.
        sp.IsLogin(true);
        sp.setPhone(a.telphone);
        sp.setPassword("wrong1");
        Activity failed = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestUtil.waitFor("login screen after a failed auto-login", failed::isFinishing);
        assertEquals(MainActivity_.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // With the right password the same splash flow reaches home and stores the account id and
        // balance.
        sp.setPassword(a.loginPass);
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        TestUtil.waitFor("home screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HMMainActivity_.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(a.id_, sp.getUserName());
        assertEquals("12.50", sp.getBalance());
    }
}
