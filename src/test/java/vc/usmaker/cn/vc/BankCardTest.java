/*
 * Robolectric test that takes a logged-in user from the personal page to the bank-card screen and
 * binds a card through the dialog, checking each validation toast on the way. It then recreates
 * the screen as a rotation would and unbinds the card. Each result is checked both on screen and
 * in the backing Store, which is read under its monitor. It first checks that finishing a bind on
 * a screen whose first card load was cancelled does not crash.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vc.usmaker.cn.vc.activity.BindCardActivity;
import vc.usmaker.cn.vc.activity.BindCardActivity_;
import vc.usmaker.cn.vc.activity.PersonalIndexActivity_;

@RunWith(VcTestRunner.class)
public class BankCardTest {
    /**
     * Counts the cards whose userId matches the account, reading the shared store under the same
     * monitor the other store reads in these tests use.
     */
    static int cards(Store.Account a) {
        synchronized (TestUtil.store()) {
            return (int) TestUtil.store().cards.stream().filter(c -> c.userId.equals(a.id_)).count();
        }
    }

    @Test
    public void bindAndUnbindACard() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        Robolectric.buildActivity(PersonalIndexActivity_.class).setup().get().findViewById(R.id.card).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindCardActivity_.class.getName(), next.getComponent().getClassName());
        // a bind that completes before the first load has come back (dropped here) does not crash
        BindCardActivity early;
        synchronized (TestUtil.store()) {
            early = Robolectric.buildActivity(BindCardActivity_.class, next).setup().get();
            // The predicate accepts every request, so the whole app request queue is cancelled and
            // the early screen's first load never delivers.
            HMApplication.getRequestQueueInstance().cancelAll(r -> true);
        }
        early.onComplete();
        TestUtil.replies();
        ActivityController<BindCardActivity_> c = Robolectric.buildActivity(BindCardActivity_.class, next).setup();
        Activity b = c.get();
        // With no card bound yet, the screen reports an empty card list.
        TestUtil.waitForToast("暂无银行卡信息");
        ListView list = b.findViewById(R.id.lv_cards);

        b.findViewById(R.id.ll_bind_card).performClick();
        View d = WalletTest.dialog(b, "dialog");
        WalletTest.type(d, R.id.et_account, "6222020000000001");
        WalletTest.type(d, R.id.et_name, "张三");
        WalletTest.type(d, R.id.et_phonenumber, "1380000");
        // Confirm is refused first because the agreement box is unchecked, then because the
        // 7-digit number does not match the reserved phone; only the account's own phone number is
        // accepted.
        d.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("请同意协议");
        ((CheckBox) d.findViewById(R.id.btn_agree)).setChecked(true);
        d.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("预留手机号不正确");
        WalletTest.type(d, R.id.et_phonenumber, a.telphone);
        d.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("绑定成功");
        // The row appears only after the bind reply, so the test waits for it rather than
        // asserting at once.
        TestUtil.waitFor("card row", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, cards(a));
        // The first row must show the bank name returned for this card number.
        assertEquals("工商银行", WalletTest.rowText(list.getAdapter(), 0, R.id.tv_cardname));

        // the rotated screen shows the card again and unbinds it
        c.recreate();
        Activity turned = c.get();
        ListView cardList = turned.findViewById(R.id.lv_cards);
        // The recreated screen loads its cards again, so the adapter is checked for null before
        // its count.
        TestUtil.waitFor("card row after rotation", () -> cardList.getAdapter() != null && cardList.getAdapter().getCount() == 1);
        shadowOf(cardList).performItemClick(0);
        View r = WalletTest.dialog(turned, "dialog");
        // The unbind dialog names the full card number so the user can see which card is removed.
        assertTrue(((TextView) r.findViewById(R.id.tv_content)).getText().toString().contains("6222020000000001"));
        r.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("解绑成功");
        // The list must be empty both on screen and in the store once the unbind reply has
        // arrived.
        assertEquals(0, cardList.getAdapter().getCount());
        assertEquals(0, cards(a));
    }
}
