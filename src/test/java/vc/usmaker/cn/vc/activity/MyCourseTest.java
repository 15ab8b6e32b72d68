/*
 * Robolectric tests cover the booked-course calendar screen and the past-course history screen.
 * book() puts a Store.Booking straight into the shared store under its lock, so both screens load
 * it through their usual backend requests. Tests then build the screens, wait for the loads, and
 * check which days and rows show, when a countdown is visible, which screen a tap starts, and what
 * shows after recreate(). Bookings are placed yesterday or tomorrow so they land on either side of
 * today.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.TestUtil.store;
import static vc.usmaker.cn.vc.TestUtil.waitFor;
import static vc.usmaker.cn.vc.TestUtil.waitForToast;
import static vc.usmaker.cn.vc.activity.CourseListTest.next;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;

@RunWith(VcTestRunner.class)
public class MyCourseTest {
    /** A booking of course 207 (daily, 14:00-15:00 at venue 101) on a day, as the backend stores one. */
    static Store.Booking book(Store.Account a, LocalDate d) {
        Store.Booking b = new Store.Booking();
        // nanoTime keeps ids apart for bookings made within one test.
        b.id_ = "b" + System.nanoTime();
        b.userId = a.id_;
        b.courseId = CourseDetailTest.course(d);
        b.venueId = "101";
        // Yields an eight-digit code while nanoTime is non-negative: 10000000 plus a remainder
        // below 90000000; e.g. nanoTime 123456789 gives 10000000 + 33456789 = 43456789.
        b.costCode = String.valueOf(10000000 + System.nanoTime() % 90000000);
        b.sum = "N" + b.id_;
        b.oneOrVip = "2";
        b.begin = d.atTime(14, 0);
        b.end = d.atTime(LocalTime.of(15, 0));
        b.time = LocalDateTime.now();
        // The store is shared with the backend that the screens query, so it is changed only while
        // holding its lock.
        synchronized (store()) {
            store().bookings.add(b);
        }
        return b;
    }

    static View row(ListView lv, int i) {
        // Builds a fresh row with no view to reuse, independent of what the ListView has laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBookedCoursesByDay() throws Exception {
        Store.Account u = TestUtil.loggedIn();
        MyCourseActivity1 none = Robolectric.buildActivity(MyCourseActivity1_.class).setup().get();
        // With no bookings the screen shows the booking prompt and hides the calendar.
        waitFor("booking prompt", () -> none.ll_appoint.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.widget.getVisibility());
        none.btn_appoint.performClick();
        assertEquals(FitnessCourseActivity1_.class.getName(), next().getComponent().getClassName());

        LocalDate day = LocalDate.now().plusDays(1), past = LocalDate.now().minusDays(1);
        Store.Booking b = book(u, day);
        book(u, past);
        ActivityController<MyCourseActivity1_> ac = Robolectric.buildActivity(MyCourseActivity1_.class).setup();
        MyCourseActivity1 a = ac.get();
        waitFor("calendar", () -> a.widget.getVisibility() == View.VISIBLE && a.quickAdapter != null);
        // CalendarDay counts months from zero, so March (3) becomes 2.
        CalendarDay booked = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        assertTrue(a.decorator.shouldDecorate(booked));
        // The day selected at start is today, and neither booking falls on it, so the list is
        // empty.
        assertEquals(0, a.quickAdapter.getCount());

        a.onDateSelected(a.widget, CalendarDay.from(past.getYear(), past.getMonthValue() - 1, past.getDayOfMonth()), true);
        waitFor("past day list", () -> a.quickAdapter.getCount() == 1);
        View started = row(a.lv_appointcourse, 0);
        // A booking whose day has passed shows no countdown.
        assertEquals(View.GONE, started.findViewById(R.id.tv_count_down).getVisibility());
        CourseListTest.dayView(a.widget, day).performClick();
        // Both days list one row, so the wait also requires the consume code to change from the
        // past booking's.
        waitFor("day list", () -> a.quickAdapter.getCount() == 1 && !text(row(a.lv_appointcourse, 0), R.id.consume_number).equals(text(started, R.id.consume_number)));
        // Reusing the past row's view checks that the countdown views are made visible again, not
        // left hidden.
        View r = a.quickAdapter.getView(0, started, a.lv_appointcourse);
        assertEquals("私教一对一", text(r, R.id.tv_coursename));
        assertEquals(b.costCode, text(r, R.id.consume_number));
        // The countdown reads as hours:minutes:seconds, a seconds text, or 0.
        assertTrue(text(r, R.id.tv_count_down).matches("\\d+:\\d+:\\d+|.*秒|0"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_count_down).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_daojishi).getVisibility());

        ac.pause();
        // The counter is attached while paused so the redraws counted start with resuming.
        int[] redraws = TestUtil.redraws(a.quickAdapter);
        ac.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(redraws[0] > 0);

        a.lv_appointcourse.performItemClick(r, 0, 0);
        Intent i = next();
        assertEquals(CourseOrderDetail_.class.getName(), i.getComponent().getClassName());
        MyCourseActivity1 turned = ac.recreate().get();
        waitFor("today's list after rotation", () -> turned.lv_appointcourse.getAdapter() != null);
        // Recreation shows today's list again, which is empty.
        assertEquals(0, turned.lv_appointcourse.getAdapter().getCount());
        CourseOrderDetail o = Robolectric.buildActivity(CourseOrderDetail_.class, i).setup().get();
        // The order detail screen fills its fields from the booking the tapped row's Intent names.
        assertEquals("消费码：" + b.costCode, o.tv_cousume_number.getText().toString());
        assertEquals("订单号：" + b.sum, o.tv_order_number.getText().toString());
        assertEquals("泉城健身中心", o.tv_address.getText().toString());
        assertEquals("本期参团人数1人", o.tv_people.getText().toString());
    }

    @Test
    public void showsPastCourses() throws Exception {
        Store.Account u = TestUtil.loggedIn();
        MyCourseActivity1 my = Robolectric.buildActivity(MyCourseActivity1_.class).setup().get();
        my.tv_consumerecords.performClick();
        Intent i = next();
        assertEquals(MyHistoryCourseActivity_.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(MyHistoryCourseActivity_.class, i).setup();
        // With no bookings the history screen shows the no-data toast.
        waitForToast("暂无数据");

        Store.Booking past = book(u, LocalDate.now().minusDays(1));
        book(u, LocalDate.now().plusDays(1));
        ActivityController<MyHistoryCourseActivity_> hc = Robolectric.buildActivity(MyHistoryCourseActivity_.class, i).setup();
        MyHistoryCourseActivity h = hc.get();
        waitFor("history", () -> h.quickAdapter != null);
        // Only the past booking is listed; tomorrow's is left out.
        assertEquals(1, h.quickAdapter.getCount());
        View r = row(h.lv_appointcourse, 0);
        assertEquals(past.costCode, text(r, R.id.consume_number));
        // LocalDate prints as yyyy-MM-dd, so substring(5) keeps just MM-dd, the form the row
        // shows.
        assertEquals(LocalDate.now().minusDays(1).toString().substring(5), text(r, R.id.tv_course_begintime));
        assertEquals(View.GONE, r.findViewById(R.id.tv_count_down).getVisibility());

        // Added before recreating, so the count of two shows the history is loaded again rather
        // than kept.
        book(u, LocalDate.now().minusDays(2));
        MyHistoryCourseActivity turned = hc.recreate().get();
        waitFor("history after rotation", () -> turned.lv_appointcourse.getAdapter() != null);
        assertEquals(2, turned.lv_appointcourse.getAdapter().getCount());
        // Rows built after recreation must use the new screen as their context.
        assertSame(turned, row(turned.lv_appointcourse, 0).getContext());
    }
}
