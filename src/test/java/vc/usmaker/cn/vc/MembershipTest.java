/*
 * Robolectric tests drive the membership purchase flows end to end against the Store backend: the
 * 9.9 trial, the default and 158 VIP activation, buying extra VIP months, and the red pocket list
 * and picker. Each test funds or creates an account with the static helpers, opens screens either
 * directly or through next(), which takes the intent the previous screen started, and feeds
 * finished screens back to their caller through back(). Payments go through pay(), which fills the
 * password dialog. Results are checked both on screen and in Store fields such as balance, tier,
 * payOne and vipUntil. The helpers that create accounts and pockets lock on the store object while
 * they write its fields.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.TestUtil.waitFor;
import static vc.usmaker.cn.vc.TestUtil.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.umeng.socialize.controller.UMSocialService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vc.usmaker.cn.vc.activity.FirstActive99_;
import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.activity.JoinActivity_;
import vc.usmaker.cn.vc.activity.MemberActivationActivity_;
import vc.usmaker.cn.vc.activity.MyRedPockets_;
import vc.usmaker.cn.vc.activity.OneYuanExperienceActivity_;
import vc.usmaker.cn.vc.activity.PersonalIndexActivity_;
import vc.usmaker.cn.vc.activity.VipActiveActivity_;

@RunWith(VcTestRunner.class)
public class MembershipTest {
    /** A new account with a balance given by test code and the pay password 123456. */
    static Store.Account funded(double balance) {
        // The balance and pay password are set under the store's lock. The password matches what
        // every pay() call in these tests types, except the wrong one in membershipChecks.
        Store.Account a = TestUtil.account();
        synchronized (TestUtil.store()) {
            a.balance = balance;
            a.payPass = "123456";
        }
        return a;
    }

    /** Logs in and opens the home screen it leads to. */
    static Activity home(Store.Account a) throws Exception {
        // TestUtil.login(a) supplies the launch intent. The home screen is only trusted once the
        // drawer becomes clickable, so tests never click it before that state has arrived.
        Activity h = Robolectric.buildActivity(HMMainActivity_.class, TestUtil.login(a)).setup().get();
        waitFor("home state", () -> h.findViewById(R.id.ll_drawer).isClickable());
        return h;
    }

    static Activity open(Class<? extends Activity> cls) {
        // Builds a screen with an empty intent, so it runs with no extras; tests use it where it
        // does not matter which screen would have launched it.
        return Robolectric.buildActivity(cls, new Intent()).setup().get();
    }

    /** The next screen the app started, which must be of that class, opened. */
    static Activity next(Class<? extends Activity> cls) {
        // Reads the next intent queued on the application and asserts its target class, so a click
        // that started the wrong screen stops the test here. If nothing was started, the null
        // intent throws. The same intent is passed on so that its extras reach the new screen.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity to) {
        // A screen's result is only meaningful after finish(), so the assertion catches a screen
        // that did not close. Its result code and data are then delivered to the caller as if the
        // system had returned them.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestUtil.idle();
    }

    static String text(Activity a, int id) {
        // Delegates to the View overload through the window's root view, so screens, list rows and
        // dialog windows share one lookup. A missing id or a view that is not a TextView throws.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types the pay password into the app's password dialog and confirms it. */
    static void pay(String pass) throws Exception {
        // The dialog appears after the pay click, so the test polls until the latest dialog is an
        // AlertDialog that is showing. Any other kind of latest dialog does not satisfy the check.
        waitFor("password dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText(pass);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Shares the invite link from the personal centre and opens it as a friend would. */
    static void invite(Activity personal) throws Exception {
        // Clicking share records the content in the social SDK's getShared list, and the last
        // entry is the one just shared. Its target URL is fetched over HTTP, and the page must
        // contain the invite text. Each test that later picks row 0 of the pocket picker calls
        // this first.
        click(personal, R.id.ll_share);
        List<com.umeng.socialize.media.BaseShareContent> s = UMSocialService.getShared();
        HttpURLConnection c = (HttpURLConnection) new URL(s.get(s.size() - 1).getTargetUrl()).openConnection();
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("邀请您加入vc健身"));
    }

    /** Picks the red pocket in the given row of the picker and returns to the screen that opened it. */
    static void pickPocket(Activity payScreen, int row) throws Exception {
        // Opens the picker from the pay screen, waits for its list adapter to be set, then selects
        // one row and confirms. back() then delivers the picker's result, so the pay screen shows
        // the chosen pocket and the reduced amount.
        click(payScreen, R.id.rl_redpocket);
        Activity picker = next(MyRedPockets_.class);
        ListView lv = picker.findViewById(R.id.lv_redpockets);
        waitFor("red pockets", () -> lv.getAdapter() != null);
        lv.performItemClick(null, row, 0);
        click(picker, R.id.bt_usepockets);
        back(picker, payScreen);
    }

    /** Activates VIP (99 or 158) by balance on the activation screen. */
    static Activity activate(boolean tier158) throws Exception {
        // Without the rl_158 click the default tier is paid. The final balance assertion in
        // buysVipMonthsWithARedPocket subtracts 89.1 for this step.
        Activity f = open(FirstActive99_.class);
        if (tier158) click(f, R.id.rl_158);
        click(f, R.id.bt_pay);
        pay("123456");
        waitForToast("激活成功");
        return f;
    }

    @Test
    public void buysTheTrialFromTheHomeDrawer() throws Exception {
        Store.Account a = funded(50);
        Activity home = home(a);
        click(home, R.id.ll_drawer);
        View shortcut = home.findViewById(R.id.iv_drawer_try);
        // The trial shortcut is only looked for after the drawer opens, and the test waits for it
        // to become visible before clicking.
        waitFor("trial shortcut", () -> shortcut.getVisibility() == View.VISIBLE);
        shortcut.performClick();
        Activity m = next(MemberActivationActivity_.class);
        waitFor("balance", () -> text(m, R.id.tv_balance).equals("50.00"));
        assertEquals("9.9元体验", text(m, R.id.tv_title));
        click(m, R.id.bt_pay);
        pay("123456");
        waitForToast("购买成功");
        // 50.00 minus the 9.9 trial leaves 40.1, and payOne goes from 0 to 1.
        assertEquals(40.1, a.balance, 0.001);
        assertEquals(1, a.payOne);
        back(m, home);
        assertEquals(View.GONE, shortcut.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.fl_transparentback).getVisibility());
        assertTrue(home.findViewById(R.id.ll_fitness).isClickable());
    }

    @Test
    public void activatesVipWithARedPocket() throws Exception {
        Store.Account a = funded(200);
        Activity home = home(a);
        click(home, R.id.ll_drawer);
        Activity personal = open(PersonalIndexActivity_.class);
        // A visible tv_noactive confirms that the account starts without an active membership.
        waitFor("not a member", () -> personal.findViewById(R.id.tv_noactive).getVisibility() == View.VISIBLE);
        invite(personal);
        click(personal, R.id.active99);
        Activity f = next(FirstActive99_.class);
        click(f, R.id.ll_lookup);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_close).equals("关闭"));
        // The tier is chosen before a pocket is picked, so the pocket applies to the 158 price.
        click(f, R.id.rl_158);
        pickPocket(f, 0);
        // Reopening the picker, leaving with left_button and choosing 158 again must drop the
        // earlier pocket. The label goes back to its prompt, and the full 158.00 shows again.
        click(f, R.id.rl_redpocket);
        Activity again = next(MyRedPockets_.class);
        click(again, R.id.left_button);
        back(again, f);
        click(f, R.id.rl_158);
        assertEquals("选择红包 158.00", text(f, R.id.tv_usepocket) + " " + text(f, R.id.tv_residue));
        pickPocket(f, 0);
        // Picking row 0 again applies a 5.0 pocket, so 158.00 - 5 = 153.00.
        assertEquals("5.0元红包", text(f, R.id.tv_usepocket));
        assertEquals("153.00", text(f, R.id.tv_residue));
        click(f, R.id.bt_pay);
        pay("123456");
        waitForToast("激活成功");
        assertEquals(2, a.tier);
        // The Store balance and the balance the app keeps through getSpUtil() must agree.
        assertEquals(57.8, a.balance, 0.001);
        assertEquals(57.8, Double.parseDouble(HMApplication.getInstance().getSpUtil().getBalance()), 0.001);
        // The newest pocket in the store must be in state "2" once the payment is done.
        assertEquals("2", TestUtil.store().pockets.get(TestUtil.store().pockets.size() - 1).state);
        // home, created at the start of the test, must refresh to show a whole number of days and
        // the active block.
        waitFor("days left", () -> text(home, R.id.tv_vipremainday).matches("\\d+天") && home.findViewById(R.id.ll_hasactive).getVisibility() == View.VISIBLE);
        assertTrue(home.findViewById(R.id.ll_fitness).isClickable());
        Activity after = open(PersonalIndexActivity_.class);
        waitFor("158 badge", () -> after.findViewById(R.id.iv_isactive99158).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, after.findViewById(R.id.tv_noactive).getVisibility());
    }

    @Test
    public void buysVipMonthsWithARedPocket() throws Exception {
        Store.Account a = funded(400);
        Activity home = home(a);
        invite(open(PersonalIndexActivity_.class));
        activate(false);
        // vipUntil is saved after activation, so the two bought months can be checked as an exact
        // date offset.
        LocalDateTime until = a.vipUntil;
        click(home, R.id.ll_join);
        Activity v = next(VipActiveActivity_.class);
        // The pocket is picked before the month count changes, and the 193.00 residue below
        // reflects both.
        pickPocket(v, 0);
        click(v, R.id.ll_select_month);
        View months = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // One tap on rigth_month must make the count 2.
        months.findViewById(R.id.rigth_month).performClick();
        assertEquals("2", text(months, R.id.tv_month));
        months.findViewById(R.id.bt_confirm_select).performClick();
        assertEquals("193.00", text(v, R.id.tv_residue));
        click(v, R.id.bt_pay);
        pay("123456");
        waitForToast("购买成功");
        // Starting from 400, the only debits expected are 89.1 for activate(false) and the 193.00
        // shown on this screen.
        assertEquals(400 - 89.1 - 193, a.balance, 0.001);
        assertEquals(until.plusMonths(2), a.vipUntil);
        back(v, home);
        // After two extra months the remaining days must exceed 80. The text is a number followed
        // by 天, and the suffix is stripped before parsing.
        waitFor("days left", () -> Integer.parseInt(text(home, R.id.tv_vipremainday).replace("天", "")) > 80);
    }

    @Test
    public void membershipChecks() throws Exception {
        Store.Account a = funded(50);
        home(a);
        // A balance of 50 must be refused on the activation screen.
        click(open(FirstActive99_.class), R.id.bt_pay);
        waitForToast("余额不足");
        // Buying months must be refused for an account that has not activated.
        click(open(VipActiveActivity_.class), R.id.bt_pay);
        waitForToast("您还没有激活vip，请先激活再继续购买");
        Activity m = open(MemberActivationActivity_.class);
        waitFor("balance", () -> text(m, R.id.tv_balance).equals("50.00"));
        click(m, R.id.bt_pay);
        // A wrong pay password must fail, and the balance must stay at 50.
        pay("654321");
        waitForToast("支付密码错误");
        assertEquals(50, a.balance, 0.001);
        // The balance is written directly before the screen opens. At 5, below the 9.9 trial, the
        // pay click is refused without the test ever typing a password, and payOne stays 0.
        a.balance = 5;
        Activity poor = open(MemberActivationActivity_.class);
        waitFor("balance", () -> text(poor, R.id.tv_balance).equals("5.00"));
        click(poor, R.id.bt_pay);
        waitForToast("余额不足");
        assertEquals(0, a.payOne);
    }

    @Test
    public void showsMyRedPockets() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        open(MyRedPockets_.class);
        // The first open of the list must report that there are no usable pockets.
        waitForToast("暂无可用红包");
        LocalDateTime now = LocalDateTime.now();
        // Four pockets are added: a 20 and a 5 that are valid and in state "1", a 5 in state "1"
        // that expired yesterday, and an 8 in state "2".
        Store.Pocket big = pocket(a, "1", 20, now.plusDays(9)), unused = pocket(a, "1", 5, now.plusDays(9));
        pocket(a, "1", 5, now.minusDays(1));
        pocket(a, "2", 8, now.plusDays(9));
        ListView lv = open(MyRedPockets_.class).findViewById(R.id.lv_redpockets);
        waitFor("pockets", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        // Each row is rendered and reduced to its value, plus "!" when iv_mark is visible. The
        // expected order puts the two marked rows first (8.00, then a 5.00), followed by the
        // unmarked 5.00 and 20.00.
        String[] marks = new String[4];
        for (int i = 0; i < 4; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            marks[i] = text(row, R.id.tv_pocketvalue) + (row.findViewById(R.id.iv_mark).getVisibility() == View.VISIBLE ? "!" : "");
        }
        assertEquals("8.00! 5.00! 5.00 20.00", String.join(" ", marks));
        // With TAG "1" the list opens for choosing: it has its own title, and bt_usepockets
        // returns a result.
        Activity pick = Robolectric.buildActivity(MyRedPockets_.class, new Intent().putExtra("TAG", "1")).setup().get();
        ListView pl = pick.findViewById(R.id.lv_redpockets);
        waitFor("pockets", () -> pl.getAdapter() != null);
        assertEquals("使用我的红包", text(pick, R.id.tv_title));
        // Row 3, the 20.00 pocket, is refused with the 20.00 limit toast. Rows 1 and 2 are then
        // tapped, yet the result carries only 5.0 and the single id of the valid 5 pocket, so the
        // marked row adds nothing.
        pl.performItemClick(null, 3, 0);
        waitForToast("最多可用20.00元红包");
        pl.performItemClick(null, 1, 0);
        pl.performItemClick(null, 2, 0);
        click(pick, R.id.bt_usepockets);
        Intent r = shadowOf(pick).getResultIntent();
        assertEquals("5.0", r.getStringExtra("redpocketvalue"));
        assertEquals(unused.id_, ((List<?>) r.getSerializableExtra("idslist")).get(0));
        assertEquals(1, ((List<?>) r.getSerializableExtra("idslist")).size());
        // The refused 20 pocket keeps its state "1".
        assertTrue(big.state.equals("1"));

        // the selected total stays under the limit too: 15 + 5 is refused
        pocket(a, "1", 15, now.plusDays(9));
        Activity two = Robolectric.buildActivity(MyRedPockets_.class, new Intent().putExtra("TAG", "1")).setup().get();
        ListView tl = two.findViewById(R.id.lv_redpockets);
        // With the 15 pocket added the list has five rows. Rows 0 and 3 are tapped, and the result
        // must hold 15.0 alone.
        waitFor("pockets", () -> tl.getAdapter() != null && tl.getAdapter().getCount() == 5);
        tl.performItemClick(null, 0, 0);
        tl.performItemClick(null, 3, 0);
        click(two, R.id.bt_usepockets);
        assertEquals("15.0", shadowOf(two).getResultIntent().getStringExtra("redpocketvalue"));
    }

    static Store.Pocket pocket(Store.Account a, String state, double value, LocalDateTime expire) {
        Store.Pocket p = new Store.Pocket();
        // System.nanoTime gives each call a distinct id, and the pocket is added to the store
        // under its lock.
        p.id_ = "p" + System.nanoTime();
        p.userId = a.id_;
        p.name = "邀请红包";
        p.state = state;
        p.value = value;
        p.expire = expire;
        synchronized (TestUtil.store()) {
            TestUtil.store().pockets.add(p);
        }
        return p;
    }

    @Test
    public void joinAndOneYuanScreensOpen() throws Exception {
        // The call click has no checked effect. join_vc must start MemberActivationActivity, and
        // the one-yuan screen must show its title text somewhere in its view tree.
        TestUtil.loggedIn();
        Activity join = open(JoinActivity_.class);
        assertEquals("加入V动", text(join, R.id.join_vc));
        click(join, R.id.call);
        click(join, R.id.join_vc);
        next(MemberActivationActivity_.class);
        Activity one = open(OneYuanExperienceActivity_.class);
        assertTrue(shows((ViewGroup) one.getWindow().getDecorView(), "一元体验"));
    }

    static boolean shows(ViewGroup g, String s) {
        // Searches the view tree depth first for a TextView whose text equals s exactly. A partial
        // match does not count, and a group with no children returns false.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(s) || v instanceof ViewGroup && shows((ViewGroup) v, s)) return true;
        }
        return false;
    }
}
