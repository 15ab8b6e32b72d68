/*
 * Robolectric tests of member offers. They browse the tabbed offer lists with refresh, end-of-list
 * paging and district search, show a list passed in as arguments, and check that each page is
 * requested once. They cover the detail dialog with photos, call and navigation, booking with an
 * SMS code, and buying by balance with the payment and duplicate-order checks. The offers screen
 * is opened lazily by frag and reused within a test through the offers field. Clicks, text reads,
 * payment and taking the next started screen come from MembershipTest and TestUtil.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.MembershipTest.click;
import static vc.usmaker.cn.vc.MembershipTest.next;
import static vc.usmaker.cn.vc.MembershipTest.pay;
import static vc.usmaker.cn.vc.MembershipTest.text;
import static vc.usmaker.cn.vc.TestUtil.waitFor;
import static vc.usmaker.cn.vc.TestUtil.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import backend.Store;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vc.usmaker.cn.vc.activity.GeocoderActivity;
import vc.usmaker.cn.vc.activity.MembersEnjoyActivity_;
import vc.usmaker.cn.vc.activity.MultyLocationActivity;
import vc.usmaker.cn.vc.activity.VipOrderActivity_;
import vc.usmaker.cn.vc.activity.VipSelectActivity_;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.fragment.VipAllFragment;
import vc.usmaker.cn.vc.viewphotoUtil.ImagePagerActivity;

@RunWith(VcTestRunner.class)
public class MemberOfferTest {
    /**
     * JUnit makes a new instance for each test method, so this starts null in every test and the
     * first frag call opens the screen.
     */
    FragmentActivity offers;

    /** The list of the member-offers tab of that type ("0" all, "1" nails, "2" hair, "3" sauna), once loaded. */
    ListView tab(String type, int rows) throws Exception {
        ListView[] lv = new ListView[1];
        // Each check looks the fragment and its view up again, since they may not exist yet; the
        // list only counts as loaded once it holds exactly rows items.
        waitFor("tab " + type, () -> {
            VipAllFragment f = frag(type);
            lv[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.lv_vipall_frag);
            return lv[0] != null && lv[0].getAdapter() != null && lv[0].getAdapter().getCount() == rows;
        });
        return lv[0];
    }

    /**
     * Returns the tab fragment whose "type" argument matches, or null while none is attached; the
     * first call opens the offers screen.
     */
    VipAllFragment frag(String type) {
        if (offers == null) offers = Robolectric.buildActivity(MembersEnjoyActivity_.class, new Intent()).setup().get();
        for (Fragment f : offers.getSupportFragmentManager().getFragments())
            if (f instanceof VipAllFragment && f.getArguments().getString("type").equals(type)) return (VipAllFragment) f;
        return null;
    }

    /** Taps an offer and returns its detail dialog once the order button's label has come. */
    /** Opens an offer's detail and lets its replies (state, photos) arrive; they may come back in any order. */
    Dialog detail(int row) throws Exception {
        // Details always open from the all tab with its 6 rows, so row is a position in that list.
        tab("0", 6).performItemClick(null, row, 0);
        TestUtil.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The order button label starting with 立即 ("now") shows the detail's state has been
        // applied.
        waitFor("order label", () -> text(d.getWindow().getDecorView(), R.id.bt_order).startsWith("立即"));
        TestUtil.replies();
        return d;
    }

    @Test
    public void browsesMemberOffers() throws Exception {
        TestUtil.loggedIn();
        ListView all = tab("0", 6);
        // The row is built straight from the adapter, independent of what is laid out on screen.
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("丽人美甲", text(row, R.id.tv_name_vip));
        assertEquals("济南市历下区泉城路180号", text(row, R.id.tv_address_vip));
        // Distance must read 距离 (distance) with a two-decimal kilometre figure, e.g. 距离3.25公里.
        assertTrue(text(row, R.id.tv_distance_vip).matches("距离\\d+\\.\\d\\d公里"));
        // Tab "1" holds two offers; the second one's name is checked.
        assertEquals("指尖艺术美甲", ((vc.usmaker.cn.vc.entity.VipIndex) tab("1", 2).getAdapter().getItem(1)).getName());
        VipAllFragment f = frag("0");
        f.onRefresh();
        tab("0", 6);
        // Reporting the last row visible (first 0, 6 visible, 6 total) followed by an idle scroll
        // asks for the next page, and with none left the fragment toasts 暂无更多数据 (no more data).
        f.onScroll(all, 0, 6, 6);
        f.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForToast("暂无更多数据");

        // With FLAGTYPE "2", picking the first district finishes the picker and starts
        // VipSelectActivity, whose result list must hold two offers.
        Activity m = Robolectric.buildActivity(MultyLocationActivity.class, new Intent().putExtra("FLAGTYPE", "2")).setup().get();
        ListView districts = m.findViewById(R.id.lv_district);
        waitFor("districts", () -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
        assertEquals("历下区", districts.getAdapter().getItem(0));
        districts.performItemClick(null, 0, 0);
        waitFor("search", () -> m.isFinishing());
        ListView found = next(VipSelectActivity_.class).findViewById(R.id.lv_searchresult);
        assertEquals(2, found.getAdapter().getCount());
        // Rows are checked only once both are laid out, and the distance must be at least 1 km,
        // with no leading zero.
        waitFor("distance shown", () -> found.getChildCount() == 2 && text(found.getChildAt(1), R.id.tv_distance_vip).matches("距离[1-9]\\d*\\.\\d\\d公里"));
        assertEquals("名剪美发", text(found.getChildAt(1), R.id.tv_name_vip));
    }

    @Test
    public void offerListShowsAPassedListAndAsksEachPageOnce() throws Exception {
        TestUtil.loggedIn();
        // A bare FragmentActivity hosts the fragments directly, outside the offers screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipIndex passed = new Gson().fromJson("{\"name\":\"传入的优惠\",\"flag\":\"1\"}", VipIndex.class);
        // The fragment is given a list up front, so no spinner is shown; after pending replies it
        // must still hold just that one offer.
        VipAllFragment given = VipAllFragment.newInstance("0", "1", "1", new ArrayList<>(Collections.singletonList(passed)));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, given).commitNow();
        ListView shown = given.getView().findViewById(R.id.lv_vipall_frag);
        assertEquals(View.GONE, given.getView().findViewById(R.id.waiting_progress).getVisibility());
        TestUtil.replies();
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("传入的优惠", text(shown.getAdapter().getView(0, null, shown), R.id.tv_name_vip));

        // Inside onePerPage, a fresh all tab loads page 1, a scroll to the bottom brings pages 2
        // and 3, and rows 1 and 2 must be different offers, so no page was added twice.
        TestUtil.onePerPage(() -> {
            VipAllFragment all = VipAllFragment.newInstance("0", "1");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
            ListView lv = all.getView().findViewById(R.id.lv_vipall_frag);
            waitFor("page 1", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
            TestUtil.atBottom(all, lv, 2);
            waitFor("pages 2 and 3", () -> lv.getAdapter().getCount() == 3);
            TestUtil.replies();
            // After all replies the count must still be 3.
            assertEquals(3, lv.getAdapter().getCount());
            assertNotEquals(((VipIndex) lv.getAdapter().getItem(1)).getId_(), ((VipIndex) lv.getAdapter().getItem(2)).getId_());
        });
    }

    @Test
    public void showsAnOfferDetail() throws Exception {
        TestUtil.loggedIn();
        // The detail for row 0 shows the shop name, district, description and the buy label 立即购买
        // (buy now).
        View d = detail(0).getWindow().getDecorView();
        assertEquals("丽人美甲", text(d, R.id.tv_shop_name));
        assertEquals("历下区", text(d, R.id.tv_address));
        assertEquals("日式美甲，会员专享价。", text(d, R.id.tv_context));
        assertEquals("立即购买", text(d, R.id.bt_order));
        // Photos open ImagePagerActivity with the offer's two image URLs; the call button starts a
        // tel: intent with the shop's number.
        d.findViewById(R.id.ll_photo).performClick();
        Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getStringArrayListExtra("image_urls").size());
        d.findViewById(R.id.ll_call).performClick();
        assertEquals("tel:0531-86002401", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A second detail is opened for navigation, which starts GeocoderActivity with the offer's
        // latitude in the lanti extra.
        detail(0).findViewById(R.id.ll_navigation).performClick();
        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeocoderActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("36.6680", nav.getStringExtra("lanti"));
    }

    @Test
    public void booksAnOfferWithAnSmsCode() throws Exception {
        // A funded account on the home screen with membership activated; for row 2 the order
        // button reads 立即预约 (book now) and opens a booking dialog.
        Store.Account a = MembershipTest.funded(200);
        MembershipTest.home(a);
        MembershipTest.activate(true);
        Dialog d = detail(2);
        assertEquals("立即预约", text(d.getWindow().getDecorView(), R.id.bt_order));
        d.findViewById(R.id.bt_order).performClick();
        TestUtil.idle();
        View b = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Booking checks run in this order. A 4-digit phone is refused both when asking for a code
        // (请输入正确的手机号) and on confirm (请正确输入手机号). A valid phone with no code gets 请将信息填写完整 (fill in
        // everything), and a wrong code gets 验证码错误. The code the store issued for that phone is
        // accepted.
        type(b, R.id.et_telephone, "1380");
        b.findViewById(R.id.tv_time).performClick();
        waitForToast("请输入正确的手机号");
        b.findViewById(R.id.bt_confirm).performClick();
        waitForToast("请正确输入手机号");
        type(b, R.id.et_telephone, "13912345678");
        b.findViewById(R.id.bt_confirm).performClick();
        waitForToast("请将信息填写完整");
        b.findViewById(R.id.tv_time).performClick();
        waitForToast("发送成功");
        type(b, R.id.et_number, "x");
        b.findViewById(R.id.bt_confirm).performClick();
        waitForToast("验证码错误");
        type(b, R.id.et_number, TestUtil.store().captcha("13912345678"));
        b.findViewById(R.id.bt_confirm).performClick();
        waitForToast("预约成功");
        Store.Order o = TestUtil.store().orders.get(TestUtil.store().orders.size() - 1);
        // The new order must belong to the account, target offer 403, have state 1 and price 0.0;
        // joining the fields checks them in one assertion.
        assertEquals(a.id_ + " 403 1 0.0", o.userId + " " + o.targetId + " " + o.state + " " + o.price);
    }

    /**
     * Sets the text directly on the field, with no key events.
     */
    static void type(View v, int id, String s) {
        ((android.widget.TextView) v.findViewById(id)).setText(s);
    }

    /** Opens the order screen of an offer from its detail. */
    Activity order(int row) throws Exception {
        detail(row).findViewById(R.id.bt_order).performClick();
        // peekNextStartedActivity leaves the intent queued so next can take it; a non-empty price
        // marks the order data as loaded.
        waitFor("order screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity o = next(VipOrderActivity_.class);
        waitFor("price", () -> !text(o, R.id.tv_price).isEmpty());
        return o;
    }

    @Test
    public void buysAnOfferByBalance() throws Exception {
        Store.Account a = MembershipTest.funded(200);
        TestUtil.login(a);
        // Row 1 costs 88.00, so paying from a balance of 200 with the right password must leave
        // 112 and finish the order screen.
        Activity o = order(1);
        assertEquals("指尖艺术美甲", text(o, R.id.tv_course_type));
        assertEquals("88.00", text(o, R.id.tv_price));
        click(o, R.id.bt_pay);
        pay("123456");
        waitForToast("购买成功");
        assertTrue(o.isFinishing());
        assertEquals(112, a.balance, 0.001);
        Store.Order paid = TestUtil.store().orders.get(TestUtil.store().orders.size() - 1);
        assertEquals("1", paid.state);
        assertEquals("402", paid.targetId);
        // The paid order is stored with state "1" for offer 402 and an 8-character cost code.
        assertTrue(paid.costCode.length() == 8);
    }

    @Test
    public void offerOrderChecks() throws Exception {
        Store.Account a = MembershipTest.funded(100);
        TestUtil.login(a);
        // Row 3 costs more than the 100 balance, so paying gives 余额不足 (insufficient balance).
        Activity o = order(3);
        click(o, R.id.bt_pay);
        waitForToast("余额不足");
        // Row 0 with password 000000 is refused; reopening the password dialog and cancelling it
        // must finish the order screen.
        Activity p = order(0);
        click(p, R.id.bt_pay);
        pay("000000");
        waitForToast("支付密码错误");
        click(p, R.id.bt_pay);
        waitFor("password dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestUtil.idle();
        assertTrue(p.isFinishing());
        // The unpaid order left from row 0 blocks a second one, pointing to the purchased courses
        // instead (您已有该订单), and the balance stays at 100.
        detail(0).findViewById(R.id.bt_order).performClick();
        waitForToast("您已有该订单，请到已购课程中支付");
        assertEquals(100, a.balance, 0.001);
    }
}
