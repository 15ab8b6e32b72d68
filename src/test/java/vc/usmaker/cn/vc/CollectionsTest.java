/*
 * Robolectric tests of favourites, in two parts. The first toggles the heart on course, venue and
 * deal detail screens and checks both the icon drawable and the stored Collect record. The second
 * covers the My Collections list: row text, tapping through to each detail screen, the countdown
 * refresh across pause and resume, the select-and-delete flow, and a reload after recreation.
 * Collect kinds "1", "2" and "3" go with the course, venue and deal screens. Store reads and
 * writes are done under the store's monitor, and screens are opened and rows read with helpers
 * shared from VenuesTest.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.VenuesTest.loaded;
import static vc.usmaker.cn.vc.VenuesTest.next;
import static vc.usmaker.cn.vc.VenuesTest.open;
import static vc.usmaker.cn.vc.VenuesTest.row;
import static vc.usmaker.cn.vc.VenuesTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Store;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import vc.usmaker.cn.vc.activity.CollectionsActivity_;
import vc.usmaker.cn.vc.activity.CourseDetailActivity_;
import vc.usmaker.cn.vc.activity.LimitBuyDetailActivity_;
import vc.usmaker.cn.vc.activity.PersonalIndexActivity_;
import vc.usmaker.cn.vc.activity.VenueDetailActivity_;

@RunWith(VcTestRunner.class)
public class CollectionsTest {
    /**
     * A fixed prefix plus today's date in compact yyyyMMdd form, so the course id differs from one
     * day to the next.
     */
    static final String COURSE = "207_" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    /**
     * Returns the user's record for that kind and target, or null when there is none; the scan
     * runs under the store's monitor.
     */
    private static Store.Collect stored(Store.Account a, String kind, String target) {
        synchronized (TestUtil.store()) {
            for (Store.Collect c : TestUtil.store().collects) if (c.userId.equals(a.id_) && c.kind.equals(kind) && c.targetId.equals(target)) return c;
        }
        return null;
    }

    /**
     * Resource id the heart's drawable was created from, which tells the collected image apart
     * from the uncollected one.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the heart and waits until the dialog fragment tagged "dialog" has a view whose status
     * text equals the message exactly, e.g. 收藏成功 (collected) or 取消收藏成功 (collection removed).
     */
    private static void heart(Activity a, String message) throws Exception {
        a.findViewById(R.id.iv_collect).performClick();
        TestUtil.waitFor(message, () -> {
            DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
            return d != null && d.getView() != null && text(d.getView(), R.id.tv_collection_state).equals(message);
        });
    }

    /**
     * One full round on a detail screen. The screen must start with the off icon; a tap collects,
     * shows the on icon and stores a record. A second freshly opened screen must start on,
     * uncollect, show off, and leave no record. on and off are drawable ids, and the deal screen
     * uses different ones from the course and venue screens.
     */
    private static void toggles(Store.Account u, Class<? extends Activity> screen, Intent intent, String kind, String target, int on, int off) throws Exception {
        Activity a = open(screen, intent);
        // Waiting for the off icon makes sure the screen's initial state is shown before the heart
        // is tapped.
        TestUtil.waitFor("collect state", () -> icon(a) == off);
        TestUtil.replies();
        heart(a, "收藏成功");
        assertEquals(on, icon(a));
        assertNotNull(stored(u, kind, target));
        Activity again = open(screen, intent);
        // The second screen must learn the collected state from the backend, since it is a new
        // activity.
        TestUtil.waitFor("collected state", () -> icon(again) == on);
        TestUtil.replies();
        heart(again, "取消收藏成功");
        assertEquals(off, icon(again));
        assertNull(stored(u, kind, target));
    }

    @Test
    public void collectsAndUncollectsACourseAVenueAndADeal() throws Exception {
        Store.Account u = TestUtil.loggedIn();
        toggles(u, CourseDetailActivity_.class, new Intent().putExtra("course_id", COURSE), "1", COURSE, R.drawable.btn_collection_hasfavourite, R.drawable.btn_favourite_green);
        toggles(u, VenueDetailActivity_.class, new Intent().putExtra("gymid", "101"), "2", "101", R.drawable.btn_collection_hasfavourite, R.drawable.btn_favourite_green);
        toggles(u, LimitBuyDetailActivity_.class, new Intent().putExtra("id", "301"), "3", "301", R.drawable.icon_limitbuy_collection, R.drawable.btn_orange_favourite);

        // Collects on a venue screen and destroys the screen right away; after three seconds of
        // main-looper time the record must still be stored, so closing the screen does not lose
        // the request.
        ActivityController<VenueDetailActivity_> closed = Robolectric.buildActivity(VenueDetailActivity_.class, new Intent().putExtra("gymid", "101")).setup();
        TestUtil.waitFor("collect state", () -> icon(closed.get()) == R.drawable.btn_favourite_green);
        TestUtil.replies();
        heart(closed.get(), "收藏成功");
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(stored(u, "2", "101"));
    }

    /**
     * Seeds a record straight into the store. Its id joins kind, target and user id, so with user
     * id 7, kind "2" and target "101" it is "c21017", unique per combination.
     */
    private static void collect(Store.Account u, String kind, String target) {
        synchronized (TestUtil.store()) {
            Store.Collect c = new Store.Collect();
            c.id_ = "c" + kind + target + u.id_;
            c.userId = u.id_;
            c.kind = kind;
            c.targetId = target;
            c.time = LocalDateTime.now();
            TestUtil.store().collects.add(c);
        }
    }

    @Test
    public void listsOpensAndDeletesMyCollections() throws Exception {
        Store.Account u = TestUtil.loggedIn();
        // One favourite of each kind, seeded as course, venue, deal.
        String[][] items = {{"1", COURSE}, {"2", "101"}, {"3", "301"}};
        for (String[] i : items) collect(u, i[0], i[1]);
        open(PersonalIndexActivity_.class, new Intent()).findViewById(R.id.ll_collect).performClick();
        ActivityController<CollectionsActivity_> turn = Robolectric.buildActivity(CollectionsActivity_.class, next(CollectionsActivity_.class)).setup();
        CollectionsActivity_ a = turn.get();
        ListView lv = loaded(a.getWindow().getDecorView(), R.id.lv_collectionsall);
        assertEquals(3, lv.getAdapter().getCount());
        // Rows come back in the reverse of the seeding order: deal, venue, then course, as the
        // taps below confirm. The venue row carries its name and address in fields other than the
        // title.
        assertEquals("五人足球拼场", text(row(lv, 0), R.id.tv_collection_timeday));
        assertEquals("泉城健身中心", text(row(lv, 1), R.id.tv_collection_timeyear));
        assertEquals("济南市历下区泉源大街12号", text(row(lv, 1), R.id.tv_collection_timehour));
        assertEquals("私教一对一", text(row(lv, 2), R.id.tv_collection_timeday));
        // the countdown refresh stops while another screen is in front and runs again on return
        turn.pause();
        // Counting starts while paused, so any redraw counted after resume comes from the refresh
        // having restarted.
        int[] redraws = TestUtil.redraws(lv.getAdapter());
        turn.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(redraws[0] > 0);
        lv.performItemClick(null, 0, 0);
        assertEquals("301", next(LimitBuyDetailActivity_.class).getStringExtra("id"));
        lv.performItemClick(null, 1, 1);
        assertEquals("101", next(VenueDetailActivity_.class).getStringExtra("gymid"));
        lv.performItemClick(null, 2, 2);
        assertEquals(COURSE, next(CourseDetailActivity_.class).getStringExtra("course_id"));
        // With the row item's index field cleared, a tap on it must start no screen at all.
        ReflectionHelpers.setField(lv.getAdapter().getItem(1), "index", null);
        lv.performItemClick(null, 1, 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The right title button enters edit mode and shows the select-all/delete bar; deleting
        // with nothing chosen only warns (请选择您要删除的内容, choose what to delete).
        a.findViewById(R.id.rigth_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_button).getVisibility());
        a.findViewById(R.id.bt_delete).performClick();
        TestUtil.waitForToast("请选择您要删除的内容");
        // Select all, then a tap on row 1 unselects the venue, leaving the deal and the course to
        // delete.
        a.findViewById(R.id.bt_selectall).performClick();
        lv.performItemClick(null, 1, 1);
        a.findViewById(R.id.bt_delete).performClick();
        // Nothing is removed until the confirmation dialog's positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除选中项？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the venue row remains, and the store agrees: course and deal records gone, venue
        // kept.
        TestUtil.waitFor("list after delete", () -> lv.getAdapter().getCount() == 1);
        assertEquals("泉城健身中心", text(row(lv, 0), R.id.tv_collection_timeyear));
        assertNull(stored(u, "1", COURSE));
        assertNotNull(stored(u, "2", "101"));
        assertNull(stored(u, "3", "301"));

        // A deal added directly in the store appears once recreation reloads the list, giving the
        // venue plus the new deal, two rows.
        collect(u, "3", "313");
        ListView fresh = loaded(turn.recreate().get().getWindow().getDecorView(), R.id.lv_collectionsall);
        TestUtil.waitFor("the fresh list", () -> fresh.getAdapter().getCount() == 2);
    }
}
