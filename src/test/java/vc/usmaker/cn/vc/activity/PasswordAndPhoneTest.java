/*
 * Tests for resetting and changing the login password, setting the pay password, and changing the
 * bound phone. Each drives the screens in order, using helpers from PersonalCentreTest. Invalid
 * input and wrong codes are checked by their toasts before the valid path. Valid codes are read
 * from the backend store with captcha(phone). loginFails builds a new login screen and expects an
 * error toast, to show that an old password or number no longer logs in.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.activity.PersonalCentreTest.next;
import static vc.usmaker.cn.vc.activity.PersonalCentreTest.open;
import static vc.usmaker.cn.vc.activity.PersonalCentreTest.openNext;
import static vc.usmaker.cn.vc.activity.PersonalCentreTest.personal;
import static vc.usmaker.cn.vc.activity.PersonalCentreTest.sp;
import static vc.usmaker.cn.vc.activity.PersonalCentreTest.type;

import android.app.Activity;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;

@RunWith(VcTestRunner.class)
public class PasswordAndPhoneTest {
    /**
     * A new login screen is built on each call, so the typed fields start empty.
     */
    static void loginFails(String phone, String pass, String message) throws Exception {
        Activity login = Robolectric.buildActivity(MainActivity_.class).setup().get();
        type(login, R.id.et_telephone, phone);
        type(login, R.id.et_password, pass);
        login.findViewById(R.id.id_login_in).performClick();
        TestUtil.waitForToast(message);
    }

    // J05: forgotten password, from the login screen; the new one logs in, the old one no more
    @Test
    public void resetsAForgottenPassword() throws Exception {
        Store.Account a = TestUtil.account();
        TestUtil.waitForInit();
        Robolectric.buildActivity(MainActivity_.class).setup().get().findViewById(R.id.forget_password).performClick();
        Activity f = openNext(ForgetPassword_.class);
        // Pressing next with no phone number is refused before any code is sent.
        f.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("手机号不合法");
        // This number belongs to no account, so sending a code fails.
        type(f, R.id.et_telephone, "13712345678");
        f.findViewById(R.id.tv_time).performClick();
        TestUtil.waitForToast("用户不存在");
        type(f, R.id.et_telephone, a.telphone);
        f.findViewById(R.id.tv_time).performClick();
        TestUtil.waitForToast("发送成功");
        f.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("请将信息填写完整");
        // a wrong code does not open the new-password screen
        type(f, R.id.et_generalize, "0000000");
        f.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("验证码错误");
        // Only the application's started-activity queue is checked, to show that no screen was
        // opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The code sent to this phone is read back from the store.
        type(f, R.id.et_generalize, TestUtil.store().captcha(a.telphone));
        f.findViewById(R.id.id_next).performClick();
        Activity s = openNext(SettingNewPasswordActivity_.class);
        type(s, R.id.et_password, "new456");
        type(s, R.id.et_password_sure, "new456");
        s.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("设置密码成功");
        // A successful reset returns to the login screen.
        assertEquals(MainActivity_.class.getName(), next().getComponent().getClassName());
        // "abc123" is these accounts' starting password (see the old password in the next test),
        // and it must now be refused.
        loginFails(a.telphone, "abc123", "密码错误");
        TestUtil.login(a);
        // Logging in again stores the new password in shared preferences.
        assertEquals("new456", sp().getPassword());
    }

    // J07: change the login password; the server checks the old one
    @Test
    public void changesTheLoginPassword() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        personal().findViewById(R.id.ll_password).performClick();
        Activity p = openNext(PaaswordManagerActivity_.class);
        // The login-password tab is chosen, and saving with all fields empty is refused.
        p.findViewById(R.id.login_password).performClick();
        p.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("请将信息填写完整");
        type(p, R.id.old_password, "wrong1");
        type(p, R.id.new_password, "new456");
        type(p, R.id.confirm_new_password, "new456");
        p.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("原密码错误");
        // The right old password, with the new pair typed above, is accepted.
        type(p, R.id.old_password, "abc123");
        p.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("修改密码成功");
        assertEquals(MainActivity_.class.getName(), next().getComponent().getClassName());
        // The change takes effect in the store, and the app returns to the login screen.
        assertEquals("new456", a.loginPass);
        loginFails(a.telphone, "abc123", "密码错误");
    }

    // J08: set the pay password with an SMS code; balance payments then check it
    @Test
    public void setsThePayPassword() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        // The password screen is built directly rather than reached through the personal centre.
        Activity p = Robolectric.buildActivity(PaaswordManagerActivity_.class).setup().get();
        p.findViewById(R.id.pay_password).performClick();
        // A five-digit number is refused before a code is sent.
        type(p, R.id.et_telephone, "12345");
        p.findViewById(R.id.tv_time).performClick();
        TestUtil.waitForToast("请输入正确的电话号码");
        type(p, R.id.et_telephone, a.telphone);
        p.findViewById(R.id.tv_time).performClick();
        TestUtil.waitForToast("发送成功");
        // A wrong code refuses the whole update, even though the two pay passwords match.
        type(p, R.id.et_testing, "0");
        type(p, R.id.et_pay_password, "123456");
        type(p, R.id.et_confirm_pay_password, "123456");
        p.findViewById(R.id.confirm_update).performClick();
        TestUtil.waitForToast("验证码错误");
        type(p, R.id.et_testing, TestUtil.store().captcha(a.telphone));
        p.findViewById(R.id.confirm_update).performClick();
        TestUtil.waitForToast("操作成功");
        assertTrue(p.isFinishing());
        assertEquals("123456", a.payPass);
    }

    // J57: the profile's phone row; a new number with its code replaces the old one for logging in
    @Test
    public void changesTheBoundPhone() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        Store.Account other = TestUtil.account();
        // The new number keeps the old one after its first three digits. For example, 13812345678
        // becomes 13712345678.
        String old = a.telphone, phone = "137" + old.substring(3);
        personal().findViewById(R.id.ll_modifyprofile).performClick();
        // The profile screen opened from the personal centre holds the phone row.
        open(next()).findViewById(R.id.phone).performClick();
        Activity s = openNext(SelectNewTelephoneActivity_.class);
        type(s, R.id.et_phone, "123");
        s.findViewById(R.id.tv_getcode).performClick();
        TestUtil.waitForToast("您输入的手机号不正确");
        // A number already registered to another account is refused.
        type(s, R.id.et_phone, other.telphone);
        s.findViewById(R.id.tv_getcode).performClick();
        TestUtil.waitForToast("该手机号已被注册");
        type(s, R.id.et_phone, phone);
        // Confirming without a code is refused.
        s.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("请将信息填写完整");
        s.findViewById(R.id.tv_getcode).performClick();
        // The code field is filled only once the store holds a code for the new number.
        TestUtil.waitFor("captcha", () -> TestUtil.store().captcha(phone) != null);
        type(s, R.id.et_code, TestUtil.store().captcha(phone));
        s.findViewById(R.id.bt_confirm).performClick();
        // The change returns to the login screen and updates both the store and shared
        // preferences.
        assertEquals(MainActivity_.class.getName(), next().getComponent().getClassName());
        assertEquals(phone, a.telphone);
        assertEquals(phone, sp().getPhone());
        // The old number no longer matches any account.
        loginFails(old, "abc123", "用户不存在");
        // Logging in with the same account, now on the new number, leaves the session logged in.
        TestUtil.login(a);
    }
}
