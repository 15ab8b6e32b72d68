/*
 * Robolectric tests, run under VcTestRunner against its local backend server, that walk the venue
 * screens. These cover tab browsing in VenuesCourseActivity_, VenuesNearbyFragment with a
 * passed-in list and with paging, the district path through MultyLocationActivity to
 * SelectVenuesActivity_, and VenueDetailActivity_ with its pictures and per-day courses. The
 * static helpers hide the asynchrony: loaded and venue poll until the server's reply is bound to
 * the views, and next polls the application's queue of started intents and checks the target
 * class. Each test logs in with TestUtil.loggedIn() first. Any change to the shared backend Store
 * is made inside synchronized(TestUtil.store()).
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.google.gson.Gson;
import com.joanzapata.android.QuickAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vc.usmaker.cn.vc.activity.ChatAdatper;
import vc.usmaker.cn.vc.activity.CourseDetailActivity_;
import vc.usmaker.cn.vc.activity.MultyLocationActivity;
import vc.usmaker.cn.vc.activity.SelectVenuesActivity_;
import vc.usmaker.cn.vc.activity.VenueDetailActivity_;
import vc.usmaker.cn.vc.activity.VenuesCourseActivity_;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.fragment.VenuesNearbyFragment;
import vc.usmaker.cn.vc.viewphotoUtil.ImagePagerActivity;

@RunWith(VcTestRunner.class)
public class VenuesTest {
    /**
     * Polls until the shadow application reports a started activity, then asserts that its
     * component is cls. Each call takes one intent off the queue, so an intent left unread by an
     * earlier click would fail the class check here.
     */
    static Intent next(Class<?> cls) throws Exception {
        // The lambda may only capture effectively final locals, so it writes the intent it finds
        // into slot 0 of this one-element array.
        Intent[] i = new Intent[1];
        TestUtil.waitFor("start of " + cls.getSimpleName(), () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /**
     * Runs create, start, resume and visible through setup() and returns at once; it does not wait
     * for any network reply.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Casts to TextView, so the id must name a TextView in root's tree; any other view gives a
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The adapter is set and filled after the server replies, so this waits for at least one row;
     * a list that stays empty makes waitFor time out.
     */
    static ListView loaded(View root, int id) throws Exception {
        ListView lv = (ListView) root.findViewById(id);
        TestUtil.waitFor("rows of " + id, () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /**
     * Builds a fresh row with no convertView, so a row's bound text can be read even when the list
     * has not been laid out.
     */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    static VenueDetailActivity_ venue(String id) throws Exception {
        return venue(Robolectric.buildActivity(VenueDetailActivity_.class, new Intent().putExtra("gymid", id)).setup());
    }

    /**
     * The controller overload lets a caller recreate the activity and wait again. tv_people
     * starting with "已有" is the sign that the venue reply has been bound.
     */
    static VenueDetailActivity_ venue(ActivityController<VenueDetailActivity_> c) throws Exception {
        VenueDetailActivity_ a = c.get();
        TestUtil.waitFor("venue details", () -> text(a.getWindow().getDecorView(), R.id.tv_people).startsWith("已有"));
        return a;
    }

    @Test
    public void browsesVenuesByTabAndOpensOne() throws Exception {
        TestUtil.loggedIn();
        VenuesCourseActivity_ a = open(VenuesCourseActivity_.class, new Intent());
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ChatAdatper tabs = (ChatAdatper) pager.getAdapter();
        // Expected name of the first venue on each of the four tabs; null skips that check for tab
        // 3.
        String[] first = {"泉城健身中心", "奥体游泳馆", "泉城健身中心", null};
        // The first child of sliding_tabs holds the tab views, so child t is the tab for page t.
        for (int t = 0; t < 4; t++) {
            ((ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(t).performClick();
            // Runs the main looper so the pager has moved to page t before the assertion.
            TestUtil.idle();
            assertEquals(t, pager.getCurrentItem());
            ListView lv = loaded(tabs.getItem(t).getView(), R.id.lv_venusnearby_frag);
            if (first[t] != null) assertEquals(tabs.getPageTitle(t) + "", first[t], ((Venues) lv.getAdapter().getItem(0)).getName());
            // Tab 1 must be sorted by distance: each getDistance, parsed as a double, is no
            // greater than the next one. Its first row renders the distance as "距离0.93公里".
            if (t == 1) {
                for (int i = 1; i < lv.getAdapter().getCount(); i++)
                    assertTrue(Double.parseDouble(((Venues) lv.getAdapter().getItem(i - 1)).getDistance()) <= Double.parseDouble(((Venues) lv.getAdapter().getItem(i)).getDistance()));
                assertEquals("距离0.93公里", text(row(lv, 0), R.id.tv_distance_venues));
            }
        }
        VenuesNearbyFragment popular = (VenuesNearbyFragment) tabs.getItem(3);
        ListView lv = (ListView) popular.getView().findViewById(R.id.lv_venusnearby_frag);
        // Passing first=0 and visible=total=count to onScroll and then reporting an idle scroll
        // state makes the fragment treat the list as scrolled to the bottom. The server has no
        // further page, so the "暂无更多数据" toast is expected.
        int count = lv.getAdapter().getCount();
        popular.onScroll(lv, 0, count, count);
        popular.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestUtil.waitForToast("暂无更多数据");
        ((QuickAdapter<?>) lv.getAdapter()).clear();
        popular.onRefresh();
        TestUtil.waitFor("refreshed list", () -> lv.getAdapter().getCount() == count);
        // Clicking position 1 must open VenueDetailActivity_ with gymid set to row 1's id_.
        lv.performItemClick(null, 1, 1);
        assertEquals(((Venues) lv.getAdapter().getItem(1)).getId_(), next(VenueDetailActivity_.class).getStringExtra("gymid"));
    }

    @Test
    public void venueListShowsAPassedListAndAsksEachPageOnce() throws Exception {
        TestUtil.loggedIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Gson fills only name; every other field of the passed venue keeps its default value.
        Venues passed = new Gson().fromJson("{\"name\":\"传入的场馆\"}", Venues.class);
        VenuesNearbyFragment given = VenuesNearbyFragment.newInstance("1", "1", new ArrayList<>(Collections.singletonList(passed)));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, given).commitNow();
        // With a list passed in, nothing is fetched, so the progress view is already GONE and the
        // row shows the passed name with no wait.
        assertEquals(View.GONE, given.getView().findViewById(R.id.waiting_progress).getVisibility());
        assertEquals("传入的场馆", text(row((ListView) given.getView().findViewById(R.id.lv_venusnearby_frag), 0), R.id.tv_name_venues));

        // Two bottom hits before any reply must lead to three rows in all, page 1 plus pages 2 and
        // 3. Rows 1 and 2 having different ids shows that page 2 was not asked for twice.
        TestUtil.onePerPage(() -> {
            VenuesNearbyFragment all = VenuesNearbyFragment.newInstance("1");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
            ListView lv = loaded(all.getView(), R.id.lv_venusnearby_frag);
            TestUtil.atBottom(all, lv, 2);
            TestUtil.waitFor("pages 2 and 3", () -> lv.getAdapter().getCount() == 3);
            // Waits for any reply still pending, so a late duplicate page would appear as a fourth
            // row before the count is checked again.
            TestUtil.replies();
            assertEquals(3, lv.getAdapter().getCount());
            assertNotEquals(((Venues) lv.getAdapter().getItem(1)).getId_(), ((Venues) lv.getAdapter().getItem(2)).getId_());
        });
    }

    @Test
    public void listsTheVenuesOfADistrict() throws Exception {
        TestUtil.loggedIn();
        // FLAGTYPE "1" opens the district list that leads to the venue search.
        Activity m = open(MultyLocationActivity.class, new Intent().putExtra("FLAGTYPE", "1"));
        ListView districts = loaded(m.getWindow().getDecorView(), R.id.lv_district);
        int i = 0;
        while (!districts.getAdapter().getItem(i).equals("历下区")) i++;
        districts.performItemClick(null, i, i);
        SelectVenuesActivity_ s = open(SelectVenuesActivity_.class, next(SelectVenuesActivity_.class));
        ListView lv = loaded(s.getWindow().getDecorView(), R.id.lv_venusnearby_frag);
        assertEquals(2, lv.getAdapter().getCount());
        Venues v = (Venues) lv.getAdapter().getItem(0);
        assertEquals("泉城健身中心", text(row(lv, 0), R.id.tv_name_venues));
        // Clearing the distance and rebinding row 0 makes the adapter compute the distance again
        // for the venue.
        v.setDistance(null);
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
        TestUtil.idle();
        // The returned view is discarded; binding a row whose venue has a null distance is what
        // starts the lookup that the next wait observes.
        row(lv, 0);
        TestUtil.waitFor("distance of the venue", () -> v.getDistance() != null);
        // getDistance is read in metres, so dividing by 1000 gives kilometres, and the result must
        // fall within 0.05 of 5.9.
        assertEquals(5.9, Double.parseDouble(v.getDistance()) / 1000, 0.05);
        // Reads the laid-out child, which must show the computed distance in the format "距离5.xx公里"
        // with two decimals.
        TestUtil.waitFor("distance shown", () -> text(lv.getChildAt(0), R.id.tv_distance_venues).matches("距离5\\.\\d\\d公里"));
        lv.performItemClick(null, 0, 0);
        assertEquals("101", next(VenueDetailActivity_.class).getStringExtra("gymid"));
    }

    @Test
    public void showsAVenueWithPicturesAndItsCoursesByDay() throws Exception {
        TestUtil.loggedIn();
        // Adds a booking by another user at venue 101, so the count checked below is not made up
        // only of this test's own user.
        Store.Booking b = new Store.Booking();
        b.venueId = "101";
        b.userId = "someone";
        b.courseId = "201_20000101";
        synchronized (TestUtil.store()) {
            TestUtil.store().bookings.add(b);
        }
        long people;
        // Counts the distinct users with a booking at 101 under the store lock, before the screen
        // opens, so that the expected "已有N人预约本店" text matches what the server sees.
        synchronized (TestUtil.store()) {
            people = TestUtil.store().bookings.stream().filter(x -> x.venueId.equals("101")).map(x -> x.userId).distinct().count();
        }
        // The screen is opened, left to finish its replies and then recreated as if by a
        // configuration change, so every later check runs against the recreated activity.
        ActivityController<VenueDetailActivity_> turn = Robolectric.buildActivity(VenueDetailActivity_.class, new Intent().putExtra("gymid", "101")).setup();
        venue(turn);
        TestUtil.replies();
        VenueDetailActivity_ a = venue(turn.recreate());
        View root = a.getWindow().getDecorView();
        assertEquals("泉城健身中心", text(root, R.id.tv_course_detail_type));
        assertEquals("已有" + people + "人预约本店", text(root, R.id.tv_people));
        assertEquals("器械齐全的综合健身房，提供团课与私教。", text(root, R.id.tv_course_describe));
        GridView pics = (GridView) root.findViewById(R.id.grid_pic);
        TestUtil.waitFor("pictures", () -> pics.getAdapter() != null);
        assertEquals(3, pics.getAdapter().getCount());
        // A picture cell must be built with the recreated activity as its context, not the first
        // instance.
        assertEquals(a, pics.getAdapter().getView(0, null, pics).getContext());
        pics.performItemClick(null, 1, 1);
        assertEquals(1, next(ImagePagerActivity.class).getIntExtra("image_index", -1));

        String today = text(root, R.id.tv_today);
        // Pressing iv_last while today is shown must leave the date unchanged.
        a.findViewById(R.id.iv_last).performClick();
        assertEquals(today, text(root, R.id.tv_today));
        ListView courses = (ListView) root.findViewById(R.id.lv_venue_course_list);
        TestUtil.waitFor("course list", () -> courses.getAdapter() != null);
        LocalDate day = LocalDate.now();
        // When today's list is empty, the test steps to the next day, checks the MM-dd label and
        // waits for that day's rows.
        if (courses.getAdapter().getCount() == 0) {
            a.findViewById(R.id.iv_next).performClick();
            day = day.plusDays(1);
            assertEquals(day.format(DateTimeFormatter.ofPattern("MM-dd")), text(root, R.id.tv_today));
            TestUtil.waitFor("next day's courses", () -> courses.getAdapter().getCount() > 0);
        }
        Course c = (Course) courses.getAdapter().getItem(0);
        // The begin_time of the first course starts with the ISO date of the day being shown.
        assertTrue(c.getBegin_time().startsWith(day.toString()));
        String course = c.getId_();
        courses.performItemClick(null, 0, 0);
        assertEquals(course, next(CourseDetailActivity_.class).getStringExtra("course_id"));
    }
}
