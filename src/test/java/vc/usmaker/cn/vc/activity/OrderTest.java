/*
 * Robolectric tests that drive the deal and member-offer order screens against the backend Store.
 * They check balances, order states, payment records, and the purchase and consumption record
 * lists. Helpers do the set-up. payer funds and logs in an account. orderScreen opens an order
 * screen and waits until it shows a price. pay submits a pay password through the dialog that the
 * pay button opens. payByUnion sends a payment through UPPayActivity and hands its result back to
 * the order screen. orders reads one account's orders. Store fields are read and written under
 * synchronized(store()), the same lock for every access.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.TestUtil.store;
import static vc.usmaker.cn.vc.TestUtil.waitFor;
import static vc.usmaker.cn.vc.TestUtil.waitForToast;
import static vc.usmaker.cn.vc.activity.FlashSaleTest.next;
import static vc.usmaker.cn.vc.activity.FlashSaleTest.open;
import static vc.usmaker.cn.vc.activity.FlashSaleTest.rows;
import static vc.usmaker.cn.vc.activity.FlashSaleTest.screen;
import static vc.usmaker.cn.vc.activity.FlashSaleTest.tap;
import static vc.usmaker.cn.vc.activity.FlashSaleTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.unionpay.UPPayActivity;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;

/** J26 join a deal and pay, J27 pay a pending order, J43-J45 orders, their details and consumption records. */
@RunWith(VcTestRunner.class)
public class OrderTest {
    /** A logged-in account that test code gave a balance and a pay password. */
    static Store.Account payer(double balance) throws Exception {
        // The balance and pay password are set under the store lock before logging in, so the
        // account already holds both when the order screens load it.
        Store.Account a = TestUtil.account();
        synchronized (store()) {
            a.balance = balance;
            a.payPass = "123456";
        }
        TestUtil.login(a);
        return a;
    }

    /**
     * Extras are read as key/value pairs. For example, ("gymid", "304", "switchtag", "2") puts
     * gymid=304 and switchtag=2. An odd count makes extras[k + 1] throw
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static Activity orderScreen(Class<?> c, String... extras) throws Exception {
        Intent i = screen(c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return orderScreen(i);
    }

    static Activity orderScreen(Intent i) throws Exception {
        Activity a = open(i);
        // An empty tv_price means the screen's order data is not bound yet, so callers wait for it
        // before clicking pay.
        waitFor("price", () -> !text(a.getWindow().getDecorView(), R.id.tv_price).isEmpty());
        return a;
    }

    static void pay(Activity order, String password) throws Exception {
        // The dialog shown before the click is kept, so the wait below accepts only a newer
        // dialog. Without it, the second pay call in one test would find the first call's dialog
        // at once.
        Dialog before = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.bt_pay).performClick();
        waitFor("pay password dialog", () -> ShadowDialog.getLatestDialog() != before);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText(password);
        // The positive button submits the typed password. The result is reported by toast, which
        // callers wait for.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Pays with the UnionPay stand-in: its pay screen answers the order screen, unpaid. */
    static void payByUnion(Activity order) throws Exception {
        // Selecting the bank option first makes the pay button start UPPayActivity for a result.
        order.findViewById(R.id.bank).performClick();
        order.findViewById(R.id.bt_pay).performClick();
        // The one-element array lets the lambda keep the intent it polled. Each poll takes the
        // next started-for-result intent, so other intents are dropped until one names
        // UPPayActivity.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        waitFor("UnionPay screen", () -> (r[0] = shadowOf(order).getNextStartedActivityForResult()) != null && r[0].intent.getComponent().getClassName().equals(UPPayActivity.class.getName()));
        // The pay screen is built with the same intent and must finish during setup. Its result
        // code and data are then delivered to the order screen, and idle() lets the order screen
        // handle them.
        Activity up = Robolectric.buildActivity(UPPayActivity.class, r[0].intent).setup().get();
        assertTrue(up.isFinishing());
        shadowOf(order).receiveResult(r[0].intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        TestUtil.idle();
    }

    /**
     * The result is a new list of only this account's orders, matched by userId against id_. The
     * Order objects in it are still the store's own.
     */
    static List<Store.Order> orders(Store.Account a) {
        synchronized (store()) {
            return store().orders.stream().filter(o -> o.userId.equals(a.id_)).collect(Collectors.toList());
        }
    }

    @Test
    public void joinsADealAndPaysByBalance() throws Exception {
        // The price on deal 306 is 15.00, so the balance of 100 is enough for one payment.
        Store.Account me = payer(100);
        synchronized (store()) {
            // Earlier orders for deal 306 are removed, so the deal starts empty and one paid order
            // fills it later in this test.
            store().orders.removeIf(o -> o.targetId.equals("306"));
        }
        Activity detail = open(screen(LimitBuyDetailActivity_.class).putExtra("id", "306"));
        Button buy = detail.findViewById(R.id.ll_buying);
        waitFor("detail", () -> buy.getText().toString().equals("立即拼场") && !text(buy.getRootView(), R.id.tv_shop_name).isEmpty());
        buy.performClick();
        // Joining from the detail screen opens the order screen with switchtag "2" and the deal id
        // as gymid.
        Intent i = next();
        assertEquals("2", i.getStringExtra("switchtag"));
        assertEquals("306", i.getStringExtra("gymid"));
        Activity order = open(i);
        waitFor("price", () -> text(order.getWindow().getDecorView(), R.id.tv_price).equals("15.00"));
        assertEquals("100.00", text(order.getWindow().getDecorView(), R.id.tv_balance));

        // A wrong pay password is refused and must not touch the balance.
        pay(order, "654321");
        waitForToast("支付密码错误");
        assertEquals(100, me.balance, 0.001);
        pay(order, "123456");
        waitForToast("拼场成功");
        assertTrue(order.isFinishing());
        // 100 − 15.00 = 85. The same value must also reach the balance cached in shared
        // preferences.
        assertEquals(85, me.balance, 0.001);
        assertEquals(85, Double.parseDouble(HMApplication.getInstance().getSpUtil().getBalance()), 0.001);
        List<Store.Order> mine = orders(me);
        assertEquals(1, mine.size());
        assertEquals("1", mine.get(0).state);
        // A paid order gets an eight-digit cost code and state "1".
        assertTrue(mine.get(0).costCode.matches("\\d{8}"));

        // With one paid order the deal reopens as full. Its button is disabled and tv_used shows
        // 1.
        Activity again = open(screen(LimitBuyDetailActivity_.class).putExtra("id", "306"));
        Button full = again.findViewById(R.id.ll_buying);
        waitFor("full deal", () -> full.getText().toString().equals("人员已满，场馆已经关闭"));
        assertFalse(full.isEnabled());
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.tv_used));
    }

    @Test
    public void paymentsThatDoNotGoThroughLeaveTheOrderUnpaid() throws Exception {
        // No balance is set for this account, so paying from the balance yields the
        // insufficient-balance toast.
        Store.Account me = TestUtil.loggedIn();
        Activity order = orderScreen(LimitBuyOrderActivity_.class, "gymid", "304", "switchtag", "2");
        order.findViewById(R.id.bt_pay).performClick();
        waitForToast("余额不足");
        // Choosing the R.id.alipay option fails, and the screen finishes. The order it created
        // stays pending (state "0", checked below).
        order.findViewById(R.id.alipay).performClick();
        order.findViewById(R.id.bt_pay).performClick();
        waitForToast("支付失败");
        assertTrue(order.isFinishing());

        // a price of 19.99 goes to UnionPay as 1999 fen, not 1998 (the backend's Gson is not the sandbox's)
        Object deal = ((List<?>) store().goods).stream().filter(g -> g.toString().contains("\"id_\":\"304\"")).findFirst().get();
        // The goods entry is changed through its addProperty(String, String) method, found by
        // reflection.
        Method price = deal.getClass().getMethod("addProperty", String.class, String.class);
        price.invoke(deal, "price", "19.99");
        Activity union;
        // The finally block puts the price back to 20.00, even if opening or paying throws, so
        // later tests see the usual price.
        try {
            union = orderScreen(LimitBuyOrderActivity_.class, "gymid", "304", "switchtag", "2");
            payByUnion(union);
        } finally {
            price.invoke(deal, "price", "20.00");
        }
        // After the unpaid UPPayActivity result the deal's order screen stays open.
        assertFalse(union.isFinishing());
        List<Store.Order> mine = orders(me);
        // Both attempts on deal 304 leave a single pending order. They also leave two unpaid
        // payment records, the last one for 19.99.
        assertEquals(1, mine.size());
        assertEquals("0", mine.get(0).state);
        synchronized (store()) {
            assertEquals(2, store().payments.stream().filter(p -> p.userId.equals(me.id_) && !p.paid).count());
            assertEquals(19.99, store().payments.get(store().payments.size() - 1).amount, 0.001);
        }

        Activity detail = open(screen(LimitBuyDetailActivity_.class).putExtra("id", "304"));
        Button buy = detail.findViewById(R.id.ll_buying);
        waitFor("detail", () -> buy.getText().toString().equals("立即拼场") && !text(buy.getRootView(), R.id.tv_shop_name).isEmpty());
        while (shadowOf(detail).getNextStartedActivity() != null) continue;
        buy.performClick();
        // A pending order for the same deal blocks a new join: a toast is shown and no screen
        // opens.
        waitForToast("您已有该订单，请到已购课程中支付");
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void paysPendingDealAndMemberOfferOrders() throws Exception {
        // The sums below are 200 − 45.00 (deal 302) − 68.00 (offer 401) = 87. The deal price of
        // 45.00 follows from the balance left and the 68.00 shown at the end.
        Store.Account me = payer(200);
        Activity deal = orderScreen(LimitBuyOrderActivity_.class, "gymid", "302", "switchtag", "2");
        deal.findViewById(R.id.alipay).performClick();
        deal.findViewById(R.id.bt_pay).performClick();
        waitForToast("支付失败");
        Activity offer = orderScreen(VipOrderActivity_.class, "vipid", "401", "switchflag", "1", "typeflag", "1");
        payByUnion(offer);
        // Unlike the deal screen in the previous test, the member-offer screen finishes after the
        // unpaid UPPayActivity result.
        assertTrue(offer.isFinishing());

        Activity records = open(screen(BuyingRecordActivity_.class));
        ListView lv = rows(records, R.id.lv_buyingrecord, 2);
        // The newer order, offer 401, is in row 0, and the pending deal is in row 1.
        assertEquals("未付款丽人美甲", text(lv.getChildAt(0), R.id.tv_buycordsstate_ifcancel) + text(lv.getChildAt(0), R.id.tv_buycordsname));
        assertEquals("未付款室内足球夜场", text(lv.getChildAt(1), R.id.tv_buycordsstate_ifcancel) + text(lv.getChildAt(1), R.id.tv_buycordsname));

        tap(lv, 1);
        Intent i = next();
        // A pending deal reopens its order screen with switchtag "1", where a fresh join uses "2".
        assertEquals("1", i.getStringExtra("switchtag"));
        assertEquals(LimitBuyOrderActivity_.class.getName(), i.getComponent().getClassName());
        Activity pending = orderScreen(i);
        pay(pending, "123456");
        waitForToast("拼场成功");
        tap(lv, 0);
        i = next();
        assertEquals(VipOrderActivity_.class.getName(), i.getComponent().getClassName());
        // A pending member offer reopens with switchflag "2", where the first opening used "1".
        assertEquals("2", i.getStringExtra("switchflag"));
        pay(orderScreen(i), "123456");
        waitForToast("购买成功");

        assertEquals(87, me.balance, 0.001);
        List<Store.Order> mine = orders(me);
        assertEquals(2, mine.size());
        // Both orders are paid now, state "1", and no extra orders were created.
        assertTrue(mine.stream().allMatch(o -> o.state.equals("1")));

        lv = rows(open(screen(BuyingRecordActivity_.class)), R.id.lv_buyingrecord, 2);
        tap(lv, 0);
        i = next();
        // Flagtag "2" opens a member-offer order's detail. The deal detail below gets "1".
        assertEquals("2", i.getStringExtra("flagtag"));
        Activity detail = open(i);
        waitFor("member offer order", () -> text(detail.getWindow().getDecorView(), R.id.tv_price).equals("68.00"));
        assertEquals("济南市历下区泉城路180号", text(detail.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void listsOrdersShowsAnOrdersDetailAndConsumptionRecords() throws Exception {
        // Deal 305 costs 18.00 (see the detail below), paid from the balance of 100. Deal 312 is
        // left unpaid.
        Store.Account me = payer(100);
        pay(orderScreen(LimitBuyOrderActivity_.class, "gymid", "305", "switchtag", "2"), "123456");
        waitForToast("拼场成功");
        Activity unpaid = orderScreen(LimitBuyOrderActivity_.class, "gymid", "312", "switchtag", "2");
        unpaid.findViewById(R.id.alipay).performClick();
        unpaid.findViewById(R.id.bt_pay).performClick();
        waitForToast("支付失败");
        // The paid order is taken as the account's first order, since it was created before the
        // unpaid one.
        Store.Order paid = orders(me).get(0);

        Activity records = open(screen(BuyingRecordActivity_.class));
        ListView lv = rows(records, R.id.lv_buyingrecord, 2);
        assertEquals("未付款奥秘桌游室", text(lv.getChildAt(0), R.id.tv_buycordsstate_ifcancel) + text(lv.getChildAt(0), R.id.tv_buycordsname));
        // A paid, unconsumed order shows its status, its cost code and the goods name. The unpaid
        // row shows only the unpaid label and name.
        assertEquals("[未消费]消费码：" + paid.costCode + "台球畅打两小时", text(lv.getChildAt(1), R.id.tv_buycordsstate)
                + text(lv.getChildAt(1), R.id.tv_buycordsstate_ifcancel) + text(lv.getChildAt(1), R.id.tv_buycordsname));
        // The validity line ends at 22:00:00 on some date. Only its format is checked.
        assertTrue(text(lv.getChildAt(1), R.id.tv_buycordstime).matches("有效期至:\\d{4}-\\d\\d-\\d\\d 22:00:00"));

        tap(lv, 1);
        Intent i = next();
        assertEquals("1", i.getStringExtra("flagtag"));
        Activity detail = open(i);
        waitFor("order detail", () -> !text(detail.getWindow().getDecorView(), R.id.tv_price).isEmpty());
        String shown = "";
        // The six fields are joined with "|" so one assertion reports the whole detail. The
        // order's sum is shown as the order number.
        for (int id : new int[]{R.id.tv_code, R.id.tv_price, R.id.tv_name, R.id.tv_phone, R.id.tv_order_number, R.id.tv_people}) shown += text(detail.getWindow().getDecorView(), id) + "|";
        assertEquals(paid.costCode + "|18.00|济南市高新区舜华路750号|" + me.telphone + "|" + paid.sum + "|参加本团人数1人|", shown);
        assertEquals(paid.time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), text(detail.getWindow().getDecorView(), R.id.tv_time));

        // The consumption tab starts BuyingReActivity_ and finishes the records screen.
        records.findViewById(R.id.tv_consumerecords).performClick();
        assertEquals(BuyingReActivity_.class.getName(), next().getComponent().getClassName());
        assertTrue(records.isFinishing());
        // Only the paid order is listed among consumption records.
        lv = rows(open(screen(BuyingReActivity_.class)), R.id.lv_consumerecords, 1);
        assertEquals(1, lv.getCount());
        assertEquals("[未消费]消费码：" + paid.costCode + "台球畅打两小时", text(lv.getChildAt(0), R.id.tv_buycordsstate)
                + text(lv.getChildAt(0), R.id.tv_buycordsstate_ifcancel) + text(lv.getChildAt(0), R.id.tv_buycordsname));

        // once expired, the record bound to that reused row shows only "已取消"
        synchronized (store()) {
            // The expiry is moved one day into the past under the store lock, so the next load
            // sees the order as expired.
            paid.expire = LocalDateTime.now().minusDays(1);
        }
        ListView expired = rows(open(screen(BuyingReActivity_.class)), R.id.lv_consumerecords, 1);
        // Passing lv's first child as convertView makes the adapter rebind a row whose state
        // fields were filled for the unexpired record.
        View row = expired.getAdapter().getView(0, lv.getChildAt(0), expired);
        assertEquals("已取消", text(row, R.id.tv_buycordsstate) + text(row, R.id.tv_buycordsstate_ifcancel));
    }
}
