/*
 * Robolectric tests cover registration: asking for a captcha, entering it, setting a login
 * password, the validation toasts on each screen, and the agreement dialog. askCode() opens the
 * register screen for a phone and waits until the send succeeds. The captcha is then read back
 * from the Store so the test can type the right one. Screens are chained by polling next() for the
 * intent the previous step started and building the activity with it.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vc.usmaker.cn.vc.activity.ProfileActivity_;
import vc.usmaker.cn.vc.activity.SettingPasswordActivity_;

@RunWith(VcTestRunner.class)
public class RegisterTest {
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static Intent next() throws Exception {
        // A one-slot array lets the lambda store the intent it polled. The wait repeats until a
        // screen has been started, rather than reading only once.
        Intent[] next = new Intent[1];
        TestUtil.waitFor("next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the register screen and asks for a captcha for a new phone; returns the screen. */
    static Activity askCode(String phone) throws Exception {
        TestUtil.waitForInit();
        Activity reg = Robolectric.buildActivity(Register_.class).setup().get();
        type(reg, R.id.et_telephone, phone);
        // The time view serves as the send-code button, and the toast confirms the request went
        // through.
        reg.findViewById(R.id.time).performClick();
        TestUtil.waitForToast("发送成功");
        return reg;
    }

    @Test
    public void registersAndSetsAPassword() throws Exception {
        // "137" plus the low eight digits of nanoTime/1000 gives an 11-digit number that changes
        // between runs. For example, 1234567890123456 becomes 1234567890123, then 67890123, then
        // 13767890123.
        String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
        Activity reg = askCode(phone);
        // Once the code is sent, the button shows a countdown whose text ends with the resend
        // suffix.
        assertTrue(((TextView) reg.findViewById(R.id.time)).getText().toString().endsWith("秒后重新发送"));
        type(reg, R.id.et_generalize, TestUtil.store().captcha(phone));
        // btn_agree is clicked before bt_next. registerChecksShowTheirMessages leaves this click
        // out and gets the fill-in message instead.
        reg.findViewById(R.id.btn_agree).performClick();
        reg.findViewById(R.id.bt_next).performClick();
        Intent pw = next();
        assertEquals(SettingPasswordActivity_.class.getName(), pw.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(SettingPasswordActivity_.class, pw).setup().get();
        type(set, R.id.et_password, "abc123");
        type(set, R.id.et_password_sure, "abc123");
        set.findViewById(R.id.id_next).performClick();
        Intent profile = next();
        assertEquals(ProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("tag"));
        TestUtil.waitForToast("设置密码成功");
        Store.Account a = TestUtil.store().byPhone(phone);
        assertEquals("abc123", a.loginPass);
        // The stored user name is the new account's id, but the app must not be marked as logged
        // in.
        assertEquals(a.id_, HMApplication.getInstance().getSpUtil().getUserName());
        assertFalse(HMApplication.getInstance().getSpUtil().getIsLogin());
    }

    @Test
    public void registerChecksShowTheirMessages() throws Exception {
        TestUtil.waitForInit();
        Activity reg = Robolectric.buildActivity(Register_.class).setup().get();
        reg.findViewById(R.id.time).performClick();
        TestUtil.waitForToast("手机号不能为空");
        // Ten digits, one short of the 11-digit numbers generated above, is rejected as malformed.
        // An existing account's number is then rejected as already registered.
        type(reg, R.id.et_telephone, "1991234567");
        reg.findViewById(R.id.time).performClick();
        TestUtil.waitForToast("您输入的手机号不正确");
        type(reg, R.id.et_telephone, TestUtil.account().telphone);
        reg.findViewById(R.id.time).performClick();
        TestUtil.waitForToast("手机号已被注册,请登录");
        String phone = String.format("136%08d", System.nanoTime() / 1000 % 100000000);
        reg = askCode(phone);
        type(reg, R.id.et_generalize, TestUtil.store().captcha(phone));
        reg.findViewById(R.id.bt_next).performClick();
        TestUtil.waitForToast("请完善信息");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Built with only the phone extra, the password screen is tested on its own rather than
        // reached through register.
        Activity set = Robolectric.buildActivity(SettingPasswordActivity_.class, new Intent().putExtra("phone", phone)).setup().get();
        // a touch on the blank area under the form, with nothing focused
        if (set.getCurrentFocus() != null) set.getCurrentFocus().clearFocus();
        View blank = set.findViewById(R.id.settingpassword_activity);
        // ACTION_DOWN lands at x=1 on the last pixel row of the root layout, away from the input
        // fields, while no view has focus.
        blank.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, blank.getHeight() - 1, 0));
        set.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("密码不能为空");
        // Five characters breaks the 6-12 length rule. After that the lengths are valid, but the
        // two entries differ (abc123 and abc124).
        type(set, R.id.et_password, "abc12");
        type(set, R.id.et_password_sure, "abc12");
        set.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("请设置6-12位密码");
        type(set, R.id.et_password_sure, "abc124");
        type(set, R.id.et_password, "abc123");
        set.findViewById(R.id.id_next).performClick();
        TestUtil.waitForToast("两次输入的密码不一致,请重新输入");
        // None of these failures may start another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void showsTheAgreementFromRegister() throws Exception {
        Activity reg = Robolectric.buildActivity(Register_.class).setup().get();
        // Both the protocol link and the explain button must open a dialog fragment tagged
        // "dialog" that shows R.string.protocal.
        for (int id : new int[]{R.id.tv_protocol, R.id.btn_explain}) {
            reg.findViewById(id).performClick();
            // DialogFragment show and dismiss are committed through the fragment manager. Pending
            // transactions are therefore executed before the tag lookup, and again after closing
            // to confirm the fragment is gone.
            reg.getFragmentManager().executePendingTransactions();
            DialogFragment d = (DialogFragment) reg.getFragmentManager().findFragmentByTag("dialog");
            assertEquals(reg.getString(R.string.protocal), ((TextView) d.getDialog().findViewById(R.id.tv_protocol)).getText().toString());
            d.getDialog().findViewById(R.id.iv_close).performClick();
            reg.getFragmentManager().executePendingTransactions();
            assertNull(reg.getFragmentManager().findFragmentByTag("dialog"));
        }
    }
}
