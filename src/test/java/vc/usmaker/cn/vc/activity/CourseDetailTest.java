/*
 * Robolectric tests of CourseDetailActivity for one daily course at 泉城健身中心. detail() opens the
 * screen for a course id and waits until both the venue id and the picture grid are set, which
 * shows the reply has been bound. The tests check the fields, the image viewer, recreation, the
 * link to the venue and the dial intent. The booking test changes the logged-in account's tier and
 * VIP end time under the store lock. It then checks both the booking the server stores and the
 * screen's state after a reopen.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.TestUtil.store;
import static vc.usmaker.cn.vc.TestUtil.waitFor;
import static vc.usmaker.cn.vc.TestUtil.waitForToast;
import static vc.usmaker.cn.vc.activity.CourseListTest.next;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Store;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;
import vc.usmaker.cn.vc.viewphotoUtil.ImagePagerActivity;

@RunWith(VcTestRunner.class)
public class CourseDetailTest {
    /** The daily 14:00 course of 泉城健身中心 (catalogue course 207) on a day. */
    static String course(LocalDate d) {
        // The id is "207_" followed by the day as eight digits in yyyyMMdd form.
        return "207_" + d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    static CourseDetailActivity detail(String id) throws Exception {
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity_.class, new Intent().putExtra("course_id", id)).setup().get();
        // getGymid and the picture adapter are both filled from the course reply, so their being
        // set marks a finished load.
        waitFor("course detail", () -> a.getGymid() != null && a.grid_pic.getAdapter() != null);
        return a;
    }

    @Test
    public void showsCourseDetailAndPictures() throws Exception {
        TestUtil.loggedIn();
        CourseDetailActivity a = detail(course(LocalDate.now().plusDays(1)));
        assertEquals("私教一对一", a.tv_course_detail_type.getText().toString());
        assertEquals("泉城健身中心", a.tv_shop.getText().toString());
        assertEquals("14:00-15:00", a.tv_time.getText().toString());
        assertEquals("济南市历下区泉源大街12号", a.tv_location.getText().toString());
        assertEquals("私人教练定制训练。", a.tv_course_describe.getText().toString());
        assertEquals("现在预约", a.tv_appointnow.getText().toString());
        assertEquals(4, a.grid_pic.getAdapter().getCount());

        // Clicking cell 2 passes image_index 2; the viewer counts from one, so it shows "3/4".
        a.grid_pic.performItemClick(null, 2, 0);
        Intent pics = next();
        assertEquals(2, pics.getIntExtra("image_index", -1));
        assertEquals(4, pics.getStringArrayListExtra("image_urls").size());
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, pics).setup().get();
        assertEquals("3/4", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());

        // A second instance is started from the same intent and recreated, so the check on context
        // is made against the new activity.
        ActivityController<CourseDetailActivity_> turned = Robolectric.buildActivity(CourseDetailActivity_.class, a.getIntent()).setup();
        waitFor("pictures", () -> turned.get().grid_pic.getAdapter() != null);
        CourseDetailActivity b = turned.recreate().get();
        waitFor("pictures after rotation", () -> b.grid_pic.getAdapter() != null);
        assertSame(b, b.grid_pic.getAdapter().getView(0, null, b.grid_pic).getContext());

        // Taps on the first instance, a; its click must open VenueDetailActivity_ for venue 101.
        a.ll_course_other.performClick();
        Intent venue = next();
        assertEquals(VenueDetailActivity_.class.getName(), venue.getComponent().getClassName());
        assertEquals("101", venue.getStringExtra("gymid"));
    }

    @Test
    public void callsTheVenue() throws Exception {
        TestUtil.loggedIn();
        CourseDetailActivity a = detail(course(LocalDate.now().plusDays(1)));
        a.iv_call.performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0531-86001101", dial.getDataString());
    }

    @Test
    public void membersBookCoursesOthersAreRefused() throws Exception {
        Store.Account u = TestUtil.loggedIn();
        String id = course(LocalDate.now().plusDays(2));
        CourseDetailActivity a = detail(id);
        a.ll_order.performClick();
        // A non-VIP account gets the toast and no booking dialog.
        waitForToast("您还不是VIP，不能享受会员尊享");
        assertEquals(null, a.getFragmentManager().findFragmentByTag("dialog"));

        // The server reads tier and vipUntil from the shared account, so they are changed under
        // the store lock.
        synchronized (store()) {
            u.tier = 1;
            u.vipUntil = LocalDateTime.now().plusDays(30);
        }
        a.ll_order.performClick();
        waitFor("booking dialog", () -> a.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment booking = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("私教一对一", ((TextView) booking.getDialog().findViewById(R.id.tv_course_type)).getText().toString());
        // The 14:00-15:00 course lasts one hour, so the dialog shows "1小时0分".
        assertEquals("1小时0分", ((TextView) booking.getDialog().findViewById(R.id.tv_timeout)).getText().toString());
        booking.getDialog().findViewById(R.id.bt_confirm).performClick();
        // Once booked, the screen shows "您已预约该课程", and ll_order stops being clickable.
        waitFor("booked", () -> "您已预约该课程".equals(a.tv_appointnow.getText().toString()));
        assertFalse(a.ll_order.isClickable());
        DialogFragment done = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("预约成功", ((TextView) done.getDialog().findViewById(R.id.tv_collection_state)).getText().toString());
        // State is saved first and the looper is then moved on 2 s; the success dialog must still
        // be gone afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestUtil.idle();
        assertEquals(null, a.getFragmentManager().findFragmentByTag("dialog"));
        Store.Booking b = bookings(u).get(0);
        assertEquals(id, b.courseId);
        // The stored booking carries this course id and a cost code.
        assertNotNull(b.costCode);

        CourseDetailActivity again = detail(id);
        waitFor("booked state", () -> "您已预约该课程".equals(again.tv_appointnow.getText().toString()));
        assertFalse(again.ll_order.isClickable());
        // Opening the course again shows the booked state and creates no second booking.
        assertEquals(1, bookings(u).size());
    }

    /**
     * Copies this user's bookings under the store lock.
     */
    static List<Store.Booking> bookings(Store.Account a) {
        List<Store.Booking> l = new ArrayList<>();
        synchronized (store()) {
            for (Store.Booking b : store().bookings) if (b.userId.equals(a.id_)) l.add(b);
        }
        return l;
    }
}
