/*
 * Robolectric tests drive the flash-sale screens: browsing deals by tab and sport, paging the
 * deals list, per-second redraws of remaining time, keyword and card search, and a deal's detail
 * with its pictures and collecting. Each test logs in through TestUtil, builds the screen, then
 * polls with waitFor until the asynchronous loads have filled the views before asserting. A screen
 * that a tap starts is not run: next() takes the Intent it was started with, and open() or
 * buildActivity turns that Intent into a live screen when a test needs it. The names, prices and
 * ids asserted are what the test backend returns for the logged-in account.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.TestUtil.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;
import vc.usmaker.cn.vc.custom.AppointSuccessDialog;
import vc.usmaker.cn.vc.custom.FilterLimitBuyDialog;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.fragment.BuyingCourseFragment;
import vc.usmaker.cn.vc.viewphotoUtil.ImagePagerActivity;

/** J23 browse deals, J24 search deals, J25 a deal's detail. */
@RunWith(VcTestRunner.class)
public class FlashSaleTest {
    /**
     * Resolves the Intent's component class by name and runs the full create, start and resume
     * lifecycle with setup(), so an Intent taken by next() becomes a usable screen; an unknown
     * class fails the test as an AssertionError instead of a checked exception.
     */
    static Activity open(Intent i) {
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The one-element array lets the lambda keep the Intent it read, because
     * getNextStartedActivity takes it off the queue and a second call would not return it again.
     */
    static Intent next() throws Exception {
        Intent[] n = new Intent[1];
        waitFor("a started screen", () -> (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return n[0];
    }

    static Intent screen(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits for laid-out child views rather than adapter items, so getChildAt(i) for any i below n
     * is not null afterwards.
     */
    static ListView rows(Activity a, int id, int n) throws Exception {
        ListView lv = a.findViewById(id);
        waitFor(n + " rows", () -> lv.getChildCount() >= n);
        return lv;
    }

    static void tap(ListView lv, int row) {
        // The row index serves as both position and id.
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    @Test
    public void browsesDealsByTypeAndSport() throws Exception {
        TestUtil.loggedIn();
        BuyingActivity_ a = Robolectric.buildActivity(BuyingActivity_.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        waitFor("tabs", () -> pager.getAdapter() != null);
        // Three tabs whose titles, joined, spell the expected string.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("运动场馆私教课商城", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1) + pager.getAdapter().getPageTitle(2));
        ListView lv = rows(a, R.id.lv_buyingcourse_frag, 2);
        assertEquals(2, lv.getCount());
        View row = lv.getChildAt(0);
        assertEquals("五人足球拼场30.00/10人", text(row, R.id.tv_address) + text(row, R.id.tv_price) + text(row, R.id.tv_appointed_number));
        assertTrue(text(row, R.id.tv_appoint_number).matches("已预约\\d+") && text(row, R.id.tv_lefttime).startsWith("剩余"));

        // The basketball icon filters the list down to the one basketball deal, whose tapped row
        // starts the detail screen for deal 303.
        a.findViewById(R.id.iv_basketball).performClick();
        waitFor("basketball deals", () -> lv.getCount() == 1 && text(lv.getChildAt(0), R.id.tv_address).equals("篮球半场拼场"));
        tap(lv, 0);
        Intent detail = next();
        assertEquals(LimitBuyDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("303", detail.getStringExtra("id"));

        // Calling the scroll listener directly with SCROLL_STATE_IDLE stands for reaching the
        // list's end; with nothing more to load the fragment shows the no-data toast.
        BuyingCourseFragment f = (BuyingCourseFragment) a.getSupportFragmentManager().getFragments().get(0);
        f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestUtil.waitForToast("暂无数据");

        // The location bar opens the address chooser with FLAGTYPE "3" and finishes the deals
        // screen.
        a.findViewById(R.id.ll_location).performClick();
        Intent place = next();
        assertEquals(ChangeAddressActivity_.class.getName(), place.getComponent().getClassName());
        assertEquals("3", place.getStringExtra("FLAGTYPE"));
        assertTrue(a.isFinishing());
    }

    /** The first tab's list fragment, once its view is made. */
    static BuyingCourseFragment dealsTab(BuyingActivity_ a) throws Exception {
        // The tab fragment and its view may not exist yet when setup() returns, so both are polled
        // for before the cast.
        waitFor("deals tab", () -> !a.getSupportFragmentManager().getFragments().isEmpty() && a.getSupportFragmentManager().getFragments().get(0).getView() != null);
        return (BuyingCourseFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void pagesDealsOnceEachAndShowsAPassedList() throws Exception {
        TestUtil.loggedIn();
        // The block runs with paging set up by TestUtil.onePerPage, which is why the first page
        // shows a single row.
        TestUtil.onePerPage(() -> {
            BuyingActivity_ a = Robolectric.buildActivity(BuyingActivity_.class).setup().get();
            BuyingCourseFragment f = dealsTab(a);
            ListView lv = f.getView().findViewById(R.id.lv_buyingcourse_frag);
            waitFor("page 1", () -> lv.getCount() == 1);
            // reaching the bottom twice before the reply asks for pages 2 and 3, not page 2 twice
            TestUtil.atBottom(f, lv, 2);
            // replies() delivers the pending backend answers, so the count is checked only after
            // both page requests have been answered.
            TestUtil.replies();
            assertEquals(2, lv.getCount());
            // a sport icon starts paging again at page 2
            f.getView().findViewById(R.id.iv_football).performClick();
            waitFor("page 1", () -> lv.getCount() == 1);
            TestUtil.atBottom(f, lv, 1);
            TestUtil.replies();
            assertEquals(2, lv.getCount());
            Buying second = (Buying) lv.getItemAtPosition(1);
            assertEquals("室内足球夜场", second.getName());

            // made with a list and a tag, the fragment shows that list instead of loading page 1
            ArrayList<Buying> passed = new ArrayList<>();
            passed.add(second);
            // The second argument list and the trailing "1" tag make the fragment take the passed
            // list as its content.
            BuyingCourseFragment g = BuyingCourseFragment.newInstance("1", "1", passed, "1");
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, g).commitNow();
            TestUtil.replies();
            ListView shown = g.getView().findViewById(R.id.lv_buyingcourse_frag);
            assertEquals(1, shown.getCount());
            assertEquals("室内足球夜场", ((Buying) shown.getItemAtPosition(0)).getName());
            // Nothing is loaded for a passed list, so the loading indicator stays hidden.
            assertEquals(View.GONE, g.getView().findViewById(R.id.waiting_progress).getVisibility());
        });
    }

    @Test
    public void redrawsDealTimesOnlyWhileShown() throws Exception {
        TestUtil.loggedIn();
        ActivityController<BuyingActivity_> c = Robolectric.buildActivity(BuyingActivity_.class).setup();
        ListView lv = dealsTab(c.get()).getView().findViewById(R.id.lv_buyingcourse_frag);
        waitFor("2 rows", () -> lv.getChildCount() == 2);
        // a reused row given an expired entry shows no remaining time
        ((Buying) lv.getItemAtPosition(1)).setExpire_time("2000-01-01 00:00:00");
        // Item 1's expired data is drawn into row 0's view, so the adapter has to clear the
        // remaining-time text on a reused view instead of leaving row 0's text there.
        assertEquals("", text(lv.getAdapter().getView(1, lv.getChildAt(0), lv), R.id.tv_lefttime));

        // one redraw a second while shown, none while paused, and again after resuming
        int[] redraws = TestUtil.redraws(lv.getAdapter());
        // Over three idle seconds at most four redraws allows one a second plus one at the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(redraws[0] + " redraws", redraws[0] <= 4);
        c.pause();
        // The counter is reset after pausing so only redraws made while paused are counted.
        redraws[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, redraws[0]);
        c.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(redraws[0] > 0);
    }

    @Test
    public void searchesDealsByKeyword() throws Exception {
        TestUtil.loggedIn();
        BuyingActivity_ a = Robolectric.buildActivity(BuyingActivity_.class).setup().get();
        a.findViewById(R.id.iv_search).performClick();
        // Lets the search dialog fragment attach before its view is read.
        TestUtil.idle();
        View d = ((FilterLimitBuyDialog) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // Searching with an empty keyword only shows a prompt toast and starts nothing.
        d.findViewById(R.id.iv_limitsearch).performClick();
        TestUtil.waitForToast("请填写关键词");
        ((EditText) d.findViewById(R.id.ed_limitsearch)).setText("足球");
        d.findViewById(R.id.iv_limitsearch).performClick();
        Intent search = next();
        assertEquals("足球", search.getStringExtra("keyword"));
        ActivityController<SearchResultActivity_> turn = Robolectric.buildActivity(SearchResultActivity_.class, search).setup();
        rows(turn.get(), R.id.lv_searchresult, 3);
        // recreate() stands for a rotation; the list must load again on the new screen.
        Activity result = turn.recreate().get();
        ListView lv = rows(result, R.id.lv_searchresult, 3);
        // Rows the adapter makes after recreation must use the new screen as their context, not
        // the destroyed one.
        assertEquals(result, lv.getAdapter().getView(0, null, lv).getContext());
        assertEquals("五人足球拼场室内足球夜场海滨足球拼场", text(lv.getChildAt(0), R.id.tv_address) + text(lv.getChildAt(1), R.id.tv_address) + text(lv.getChildAt(2), R.id.tv_address));
        tap(lv, 2);
        assertEquals("313", next().getStringExtra("id"));
        assertTrue(text(lv.getChildAt(0), R.id.tv_lefttime).startsWith("剩余"));
        ((Buying) lv.getAdapter().getItem(2)).setExpire_time("2000-01-01 00:00:00");
        // Same reuse check as in the paging test: an expired entry drawn into another row's view
        // leaves the time text empty.
        assertEquals("", text(lv.getAdapter().getView(2, lv.getChildAt(0), lv), R.id.tv_lefttime));

        // The card entry of the search dialog starts a search whose single result is the annual
        // card.
        a.findViewById(R.id.iv_search).performClick();
        TestUtil.idle();
        ((FilterLimitBuyDialog) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.tv_healthycard).performClick();
        lv = rows(open(next()), R.id.lv_searchresult, 1);
        assertEquals("健身年卡", text(lv.getChildAt(0), R.id.tv_address));

        // A keyword with no matching deal ends in the no-results toast.
        open(screen(SearchResultActivity_.class).putExtra("keyword", "冲浪"));
        TestUtil.waitForToast("暂无搜索数据");
    }

    @Test
    public void showsADealsDetailPicturesAndCollectsIt() throws Exception {
        Store.Account me = TestUtil.loggedIn();
        ActivityController<LimitBuyDetailActivity_> c = Robolectric.buildActivity(LimitBuyDetailActivity_.class, screen(LimitBuyDetailActivity_.class).putExtra("id", "301")).setup();
        Activity a = c.get();
        Button buy = a.findViewById(R.id.ll_buying);
        // Waits for both the button text and the shop name, since the detail loads asynchronously.
        waitFor("detail", () -> buy.getText().toString().equals("立即拼场") && !text(buy.getRootView(), R.id.tv_shop_name).isEmpty());
        assertTrue(buy.isEnabled());
        View root = a.getWindow().getDecorView();
        assertEquals("五人足球拼场|30.00|/10|济南市天桥区北园大街399号", text(root, R.id.tv_shop_name) + "|" + text(root, R.id.tv_price) + "|"
                + text(root, R.id.tv_all_people) + "|" + text(root, R.id.tv_location));
        // The used count is digits only and the start time is eight in the evening on some date.
        assertTrue(text(root, R.id.tv_used).matches("\\d+") && text(root, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d 20:00:00"));

        GridView grid = a.findViewById(R.id.grid_pic);
        waitFor("pictures", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
        // Tapping the third picture opens the viewer with all three picture URLs, not just the
        // tapped one.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent viewer = next();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getStringArrayListExtra("image_urls").size());

        a.findViewById(R.id.iv_collect).performClick();
        waitFor("collected", () -> a.getFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals("收藏成功", text(((AppointSuccessDialog) a.getFragmentManager().findFragmentByTag("dialog")).getView(), R.id.tv_collection_state));
        synchronized (TestUtil.store()) {
            // The collect record has kind "3" and targets deal 301 for the logged-in account.
            assertTrue(TestUtil.store().collects.stream().anyMatch(k -> k.userId.equals(me.id_) && k.kind.equals("3") && k.targetId.equals("301")));
        }
        // closing the screen while the dialog shows leaves nothing to run on it afterwards
        c.pause().stop().destroy();
        // Idling after destroy runs any delayed work, which must not touch the destroyed screen or
        // its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
