/*
 * Robolectric tests of the wallet: the balance shown on PersonalIndexActivity_, recharge through
 * the Alipay choice and amount dialogs, withdrawal to a saved card with its validation toasts, and
 * the recharge and withdrawal record lists. account() logs a Store.Account in, waits for its
 * balance and follows the tap into MyAccountActivity_, which every test then drives. Tests put
 * accounts, cards and records straight into the shared backend Store under its lock, then check
 * the balance the app shows against the account fields. The static PayTask.resultStatusForTests
 * sets the payment SDK's result, and the recharge test resets it in a finally block.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.alipay.sdk.app.PayTask;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vc.usmaker.cn.vc.activity.MyAccountActivity_;
import vc.usmaker.cn.vc.activity.PersonalIndexActivity_;

@RunWith(VcTestRunner.class)
public class WalletTest {
    /**
     * Fragment commits are asynchronous, so each poll runs executePendingTransactions before
     * looking up the tag. It waits until the DialogFragment exists and its dialog is showing, then
     * returns the fragment's content view.
     */
    static View dialog(Activity a, String tag) throws Exception {
        TestUtil.waitFor("dialog " + tag, () -> {
            a.getFragmentManager().executePendingTransactions();
            DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
            return d != null && d.getDialog() != null && d.getDialog().isShowing();
        });
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Sets the text directly, with no key events; the app reads only what the field holds.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh row with no convertView or parent and reads one TextView from it.
     */
    static String rowText(ListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /**
     * Logs the account in and waits until tv_deposits shows the balance with two decimals and the
     * 元 suffix; for example, 12.5 becomes "12.50元". It then taps the field, checks that the
     * started intent targets MyAccountActivity_, and opens that intent.
     */
    static Activity account(Store.Account a) throws Exception {
        TestUtil.login(a);
        Activity p = Robolectric.buildActivity(PersonalIndexActivity_.class).setup().get();
        TextView deposits = p.findViewById(R.id.tv_deposits);
        TestUtil.waitFor("balance", () -> deposits.getText().toString().equals(String.format("%.2f元", a.balance)));
        deposits.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyAccountActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyAccountActivity_.class, next).setup().get();
    }

    /**
     * Returns this user's payments with keytype "5", gathered into a new list while the store lock
     * is held.
     */
    static List<Store.Payment> tickets(Store.Account a) {
        synchronized (TestUtil.store()) {
            return TestUtil.store().payments.stream().filter(p -> p.userId.equals(a.id_) && p.keytype.equals("5")).collect(Collectors.toList());
        }
    }

    @Test
    public void balanceRechargeAndRecords() throws Exception {
        Store.Account a = TestUtil.account();
        a.balance = 12.5;
        Activity m = account(a);
        TextView deposit = m.findViewById(R.id.tv_deposit);
        assertEquals("12.50", deposit.getText().toString());

        m.findViewById(R.id.bt_recharge).performClick();
        dialog(m, "dialog").findViewById(R.id.tv_alipay).performClick();
        View money = dialog(m, "money");
        // A non-numeric amount is refused with "请输入数字" before any payment starts.
        type(money, R.id.et_money, "十元");
        money.findViewById(R.id.ll_confirm).performClick();
        TestUtil.waitForToast("请输入数字");
        type(money, R.id.et_money, "10");
        money.findViewById(R.id.ll_confirm).performClick();
        // With the default SDK result, the payment fails: a ticket is still stored but unpaid, and
        // the balance stays 12.5.
        TestUtil.waitForToast("支付失败");
        assertFalse(tickets(a).get(0).paid);
        assertEquals(12.5, a.balance, 0.001);

        // The finally block puts "6001" back even when an assertion fails, so later tests in the
        // same JVM do not inherit "9000".
        PayTask.resultStatusForTests = "9000";
        try {
            m.findViewById(R.id.bt_recharge).performClick();
            dialog(m, "dialog").findViewById(R.id.tv_alipay).performClick();
            money = dialog(m, "money");
            type(money, R.id.et_money, "10");
            money.findViewById(R.id.ll_confirm).performClick();
            // Waits up to 15 s for the second ticket, then marks it paid in the store before
            // waiting for the "充值成功" toast.
            for (long end = System.currentTimeMillis() + 15000; tickets(a).size() < 2 && System.currentTimeMillis() < end; ) Thread.sleep(10);
            tickets(a).get(1).paid = true;
            TestUtil.waitForToast("充值成功");
        } finally {
            PayTask.resultStatusForTests = "6001";
        }
        // 12.5 plus the 10 recharged gives 22.5.
        assertEquals(22.5, a.balance, 0.001);
        assertEquals("22.5", deposit.getText().toString());

        ListView pays = m.findViewById(R.id.pay_list);
        m.findViewById(R.id.im_recharge_record).performClick();
        TestUtil.waitFor("recharge records", () -> pays.getAdapter() != null);
        // Only the paid recharge is listed, and it is shown with a plus sign and two decimals.
        assertEquals(1, pays.getAdapter().getCount());
        assertEquals("支付宝充值", rowText(pays.getAdapter(), 0, R.id.tv_chargename));
        assertEquals("+10.00", rowText(pays.getAdapter(), 0, R.id.tv_money));
        m.findViewById(R.id.iv_withdraw_record).performClick();
        // With no withdrawals, tapping the withdrawal records gives "暂无数据", and pay_list is not
        // shown.
        TestUtil.waitForToast("暂无数据");
        assertFalse(pays.isShown());

        // opened again after a new recharge, the list shows it too
        record(a, "2", "5.00");
        // A record with flag "2" appears among the recharges, and the newest record comes first.
        m.findViewById(R.id.im_recharge_record).performClick();
        TestUtil.waitFor("two recharge records", () -> pays.getAdapter().getCount() == 2);
        assertEquals("+5.00", rowText(pays.getAdapter(), 0, R.id.tv_money));
    }

    /**
     * Builds a record stamped with the current time and adds it under the store lock.
     */
    static void record(Store.Account a, String flag, String amount) {
        Store.Record r = new Store.Record();
        r.userId = a.id_;
        r.flag = flag;
        r.amount = amount;
        r.time = java.time.LocalDateTime.now();
        synchronized (TestUtil.store()) {
            TestUtil.store().records.add(r);
        }
    }

    @Test
    public void withdrawToACard() throws Exception {
        Store.Account a = TestUtil.account();
        a.balance = 100;
        // The pay password the server checks in the withdraw dialog.
        a.payPass = "123456";
        Store.Card c = new Store.Card();
        c.userId = a.id_;
        c.bankcard = "6222020000000001";
        c.bank = "工商银行";
        synchronized (TestUtil.store()) {
            TestUtil.store().cards.add(c);
        }
        Activity m = account(a);
        m.findViewById(R.id.bt_withdraw).performClick();
        View w = dialog(m, "dialog1");
        // Each row holds an amount, a password and the expected toast, checked before any card is
        // chosen: an empty amount, a non-numeric amount, and then a valid amount with no card.
        String[][] wrong = {{"", "123456", "请输入提现金额"}, {"a1", "123456", "请输入数字"}, {"30", "123456", "请选择银行卡"}};
        for (String[] x : wrong) {
            type(w, R.id.et_money, x[0]);
            type(w, R.id.et_password, x[1]);
            w.findViewById(R.id.bt_confirm).performClick();
            TestUtil.waitForToast(x[2]);
        }
        w.findViewById(R.id.ll_card).performClick();
        ListView cards = dialog(m, "cardlist").findViewById(R.id.lv_dialog_cardlist);
        TestUtil.waitFor("cards", () -> cards.getAdapter() != null);
        assertEquals("6222020000000001", rowText(cards.getAdapter(), 0, R.id.tv_cardnumber_dialog));
        // Choosing the first card fills tv_card with the bank and the card number, separated by a
        // space.
        shadowOf(cards).performItemClick(0);
        assertEquals("工商银行 6222020000000001", ((TextView) w.findViewById(R.id.tv_card)).getText().toString());
        // Refusals once a card is chosen: an empty password, a wrong password, and 300, which is
        // more than the balance of 100.
        String[][] refused = {{"30", "", "请输入支付密码"}, {"30", "000000", "支付密码错误"}, {"300", "123456", "余额不足"}};
        for (String[] x : refused) {
            type(w, R.id.et_money, x[0]);
            type(w, R.id.et_password, x[1]);
            w.findViewById(R.id.bt_confirm).performClick();
            TestUtil.waitForToast(x[2]);
        }
        // The password field still holds "123456" from the last refused row, so only the amount is
        // changed.
        type(w, R.id.et_money, "30");
        w.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("提现成功");
        // 100 minus 30 leaves 70, which is shown as "70.00".
        assertEquals(70, a.balance, 0.001);
        assertEquals("70.00", ((TextView) m.findViewById(R.id.tv_deposit)).getText().toString());

        ListView withdraws = m.findViewById(R.id.withdraw_list);
        m.findViewById(R.id.iv_withdraw_record).performClick();
        TestUtil.waitFor("withdraw records", () -> withdraws.getAdapter() != null);
        assertEquals("提现", rowText(withdraws.getAdapter(), 0, R.id.tv_chargename));
        // Withdrawals are listed with a minus sign and two decimals.
        assertEquals("-30.00", rowText(withdraws.getAdapter(), 0, R.id.tv_money));
        m.findViewById(R.id.im_recharge_record).performClick();
        TestUtil.waitForToast("暂无数据");
        assertTrue(m.findViewById(R.id.pay_list).isShown());

        // opened again after a new withdrawal, the list shows it too
        record(a, "3", "20.00");
        // A record with flag "3" appears first in the withdrawal list.
        m.findViewById(R.id.iv_withdraw_record).performClick();
        TestUtil.waitFor("two withdraw records", () -> withdraws.getAdapter().getCount() == 2);
        assertEquals("-20.00", rowText(withdraws.getAdapter(), 0, R.id.tv_money));
    }
}
