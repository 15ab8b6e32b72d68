/*
 * Robolectric tests of the course list in FitnessCourseActivity1 and the screens it opens. These
 * cover day stepping with iv_last, iv_next and the calendar popup, load-more paging and refresh,
 * and the filter dialog that opens SelectCourseActivity_. They also cover a location change
 * through ChangeAddressActivity that is saved in SharePreferenceUtil, and the district list in
 * MultyLocationActivity. Loads finish asynchronously, so helpers wait for waiting_progress to
 * become GONE or for pageCount to rise before reading quickAdapter. next() reads the
 * started-intent queue without waiting, and waitForStart() polls it.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.TestUtil.waitFor;
import static vc.usmaker.cn.vc.TestUtil.waitForToast;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;
import vc.usmaker.cn.vc.custom.FilterCourseDialog;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;

@RunWith(VcTestRunner.class)
public class CourseListTest {
    /**
     * Zero-padded month and day, the format of tv_today.
     */
    static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MM-dd");

    /**
     * Returns null when nothing has been started, with no waiting; it is used right after clicks
     * that start a screen at once.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent waitForStart() throws Exception {
        Intent[] i = new Intent[1];
        waitFor("a started screen", () -> (i[0] = next()) != null);
        return i[0];
    }

    /**
     * The progress view turning GONE marks the end of the first load.
     */
    static FitnessCourseActivity1 courses() throws Exception {
        FitnessCourseActivity1 a = Robolectric.buildActivity(FitnessCourseActivity1_.class).setup().get();
        waitFor("course list", () -> a.waiting_progress.getVisibility() == View.GONE);
        return a;
    }

    /**
     * Copies the adapter's current items, so a later reload does not change the returned list.
     */
    static List<Course> shown(FitnessCourseActivity1 a) {
        List<Course> l = new ArrayList<>();
        for (int i = 0; i < a.quickAdapter.getCount(); i++) l.add((Course) a.quickAdapter.getItem(i));
        return l;
    }

    /** The courses of the day shown after a tap on iv_next (the list reloads in place). */
    static List<Course> nextDay(FitnessCourseActivity1 a) throws Exception {
        // Clicking iv_next reloads the list in place, and the helper waits for the progress view
        // to hide again.
        a.iv_next.performClick();
        waitFor("next day", () -> a.waiting_progress.getVisibility() == View.GONE);
        return shown(a);
    }

    /** Asks for the next page (load-more) and waits for its reply. */
    static void more(FitnessCourseActivity1 a) throws Exception {
        // Reporting first=0 and visible=total=n to onScroll, followed by an idle scroll state,
        // makes the screen treat the list as scrolled to the bottom. The helper waits for
        // pageCount to rise past the value saved here.
        int page = a.pageCount, n = a.quickAdapter.getCount();
        a.onScroll(a.lv_allcourse, 0, n, n);
        a.onScrollStateChanged(a.lv_allcourse, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("next page", () -> a.pageCount > page);
        TestUtil.replies();
    }

    /**
     * Joins the names with commas, so two lists compare equal only when their names match in the
     * same order.
     */
    static String names(List<Course> l) {
        StringBuilder b = new StringBuilder();
        for (Course c : l) b.append(c.getName()).append(',');
        return b.toString();
    }

    /**
     * Searches the view tree depth first for a visible DayView of MaterialCalendarView whose
     * getDate matches d, and returns null when the page shown lacks it. CalendarDay.from takes a
     * zero-based month, so March is passed as 2.
     */
    static View dayView(View v, LocalDate d) throws Exception {
        if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
            Method m = v.getClass().getMethod("getDate");
            m.setAccessible(true);
            return CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth()).equals(m.invoke(v)) ? v : null;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = dayView(((ViewGroup) v).getChildAt(i), d);
            if (f != null) return f;
        }
        return null;
    }

    static void allOn(List<Course> l, LocalDate d) {
        // The message of each assertion is the begin_time that failed.
        for (Course c : l) assertTrue(c.getBegin_time(), c.getBegin_time().startsWith(d.toString()));
    }

    @Test
    public void browsesCoursesByDay() throws Exception {
        TestUtil.loggedIn();
        FitnessCourseActivity1 a = courses();
        LocalDate today = LocalDate.now();
        assertEquals(today.format(MD), a.tv_today.getText().toString());
        // Stepping back from today changes neither the label nor the loading state.
        a.iv_last.performClick();
        assertEquals(today.format(MD), a.tv_today.getText().toString());
        assertEquals(View.GONE, a.waiting_progress.getVisibility());

        List<Course> day1 = nextDay(a);
        more(a);
        List<Course> day2 = nextDay(a);
        // A fresh load of a day leaves pageCount at 2 even after a load-more on the previous day.
        // The same holds after stepping back and after picking a date, as the later checks show.
        assertEquals(2, a.pageCount);
        more(a);
        assertEquals(today.plusDays(2).format(MD), a.tv_today.getText().toString());
        assertFalse(day1.isEmpty());
        allOn(day1, today.plusDays(1));
        allOn(day2, today.plusDays(2));
        assertNotEquals(names(day1), names(day2));
        a.iv_last.performClick();
        // Stepping back reloads tomorrow and must show the same names in the same order as before.
        waitFor("day back", () -> names(shown(a)).equals(names(day1)));
        assertEquals(today.plusDays(1).format(MD), a.tv_today.getText().toString());
        assertEquals(2, a.pageCount);
        more(a);

        a.ll_today.performClick();
        assertTrue(a.popupWindow.isShowing());
        MaterialCalendarView mcv = (MaterialCalendarView) a.popupWindow.getContentView().findViewById(R.id.calendarView);
        TestUtil.idle();
        // Today is enabled in the popup calendar.
        assertTrue(dayView(mcv, today).isEnabled());
        LocalDate pick = today.plusDays(3);
        // Moves the calendar to the month of the date picked so that its day view exists.
        // Yesterday may fall on another month page, so it is checked only when found.
        mcv.setCurrentDate(CalendarDay.from(pick.getYear(), pick.getMonthValue() - 1, pick.getDayOfMonth()));
        TestUtil.idle();
        View yesterday = dayView(mcv, today.minusDays(1));
        if (yesterday != null) assertFalse(yesterday.isEnabled());
        dayView(mcv, pick).performClick();
        assertFalse(a.popupWindow.isShowing());
        assertEquals(pick.format(MD), a.tv_today.getText().toString());
        waitFor("picked day", () -> a.quickAdapter.getCount() > 0 && shown(a).get(0).getBegin_time().startsWith(pick.toString()));
        allOn(shown(a), pick);
        assertEquals(2, a.pageCount);
        List<Course> picked = shown(a);

        // The adapter is emptied before onRefresh so the matching names can only come from the
        // reload. The bottom hit afterwards finds no further page.
        a.quickAdapter.clear();
        a.onRefresh();
        waitFor("refresh", () -> names(shown(a)).equals(names(picked)));
        a.onScroll(a.lv_allcourse, 0, picked.size(), picked.size());
        a.onScrollStateChanged(a.lv_allcourse, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForToast("暂无更多数据");

        a.lv_allcourse.performItemClick(null, 0, 0);
        Intent detail = next();
        assertEquals(CourseDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(picked.get(0).getId_(), detail.getStringExtra("course_id"));
    }

    /**
     * Tapping tv_screen and running the looper leaves the FilterCourseDialog committed under the
     * tag "dialog".
     */
    static FilterCourseDialog filter(FitnessCourseActivity1 a) {
        a.tv_screen.performClick();
        TestUtil.idle();
        return (FilterCourseDialog) a.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * With a null toast, only the click is made; the caller waits for its effect itself.
     */
    static void confirm(Dialog d, String toast) throws Exception {
        d.findViewById(R.id.bt_confirm).performClick();
        if (toast != null) waitForToast(toast);
    }

    /**
     * The field opens a TimePickerDialog, which is the latest shown dialog; the helper sets the
     * time and presses the positive button.
     */
    static void time(Dialog d, int id, int h, int m) {
        d.findViewById(id).performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(h, m);
        tp.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void filtersCoursesByDistrictTimeAndType() throws Exception {
        TestUtil.loggedIn();
        FitnessCourseActivity1 a = courses();
        Dialog d = filter(a).getDialog();
        // The dialog checks its fields in order, district, then time, then end after start, then
        // type, and shows one toast per missing field.
        confirm(d, "请选择地区");
        d.findViewById(R.id.tv_address).performClick();
        waitFor("districts", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) districts.getContentView().findViewById(R.id.list_content);
        assertEquals("历下区", list.getAdapter().getItem(0));
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertFalse(districts.isShowing());
        assertEquals("历下区", ((TextView) d.findViewById(R.id.tv_address)).getText().toString());
        confirm(d, "请选择时间");
        time(d, R.id.tv_start_time, 13, 30);
        time(d, R.id.tv_end_time, 13, 0);
        // The end time 13:00 is shown even though it is before the start time of 13:30; the
        // refusal comes only on confirm.
        assertEquals("13:00", ((TextView) d.findViewById(R.id.tv_end_time)).getText().toString());
        confirm(d, "结束时间必须晚于开始时间");
        time(d, R.id.tv_end_time, 14, 15);
        confirm(d, "请选择场馆类型");
        // None of the refused confirms started a screen.
        assertEquals(null, next());

        d.findViewById(R.id.tv_venues_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) types.findViewById(R.id.grid_type);
        // The type grid is filled after the dialog opens, so the test waits for its 8 cells.
        waitFor("types", () -> grid.getChildCount() == 8);
        assertEquals("健身私教", ((TextView) grid.getChildAt(3)).getText().toString());
        grid.getChildAt(3).performClick();
        assertFalse(types.isShowing());
        confirm(d, null);
        Intent result = waitForStart();
        // The address sent is the city and district joined by a comma, and starttime is today plus
        // the chosen start time with seconds.
        assertEquals("济南市,历下区", result.getStringExtra("address"));
        assertEquals(LocalDate.now() + " 13:30:00", result.getStringExtra("starttime"));
        assertEquals("健身私教", result.getStringExtra("type"));

        ActivityController<SelectCourseActivity_> sc = Robolectric.buildActivity(SelectCourseActivity_.class, result).setup();
        waitFor("results", () -> sc.get().lv_searchresult.getAdapter() != null);
        // Recreates the result screen and checks that its rows are built with the new activity as
        // their context.
        SelectCourseActivity s = sc.recreate().get();
        waitFor("results after rotation", () -> s.lv_searchresult.getAdapter() != null);
        assertSame(s, s.lv_searchresult.getAdapter().getView(0, null, s.lv_searchresult).getContext());
        assertEquals(1, s.lv_searchresult.getAdapter().getCount());
        Course c = (Course) s.lv_searchresult.getAdapter().getItem(0);
        assertEquals("私教一对一", c.getName());
        // The only match begins at 14:00 today, inside the 13:30 to 14:15 window chosen above.
        assertEquals(LocalDate.now() + " 14:00:00", c.getBegin_time());
        s.lv_searchresult.performItemClick(null, 0, 0);
        assertEquals(c.getId_(), next().getStringExtra("course_id"));

        // The same intent with another type returns nothing: a toast is shown and no adapter is
        // set.
        result.putExtra("type", "瑜伽");
        SelectCourseActivity none = Robolectric.buildActivity(SelectCourseActivity_.class, result).setup().get();
        waitForToast("暂无筛选数据");
        assertEquals(null, none.lv_searchresult.getAdapter());
    }

    @Test
    public void changesLocationByPlaceSearch() throws Exception {
        TestUtil.loggedIn();
        FitnessCourseActivity1 f = courses();
        f.ll_location.performClick();
        Intent i = next();
        // FLAGTYPE "0" is the flag the course list sends when opening the address screen.
        assertEquals("0", i.getStringExtra("FLAGTYPE"));
        ChangeAddressActivity a = Robolectric.buildActivity(ChangeAddressActivity_.class, i).setup().get();

        // An empty keyword is refused, and an unknown place gives "无结果".
        a.doSearchQuery("");
        waitForToast("请输入关键字进行搜索");
        a.et_search.setText("火星");
        a.doSearchQuery("火星");
        waitForToast("无结果");

        AutoCompleteTextView et = a.et_search;
        et.setText("栈桥");
        // Typing loads search tips asynchronously, and the first tip must be the typed name.
        waitFor("tips", () -> et.getAdapter().getCount() > 0 && "栈桥".equals(et.getAdapter().getItem(0)));
        et.showDropDown();
        TestUtil.idle();
        ListPopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        tips.performItemClick(0);
        // Picking a tip returns to the course list and finishes the address screen, leaving the
        // city, address, latitude and longitude as strings in preferences.
        Intent back = waitForStart();
        assertEquals(FitnessCourseActivity1_.class.getName(), back.getComponent().getClassName());
        assertTrue(a.isFinishing());
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        assertEquals("青岛市", sp.getChangecity());
        assertEquals("栈桥", sp.getChangeAddress());
        assertEquals("36.0611", sp.getChangedlantitude());
        assertEquals("120.3191", sp.getChangedlongtitude());

        FitnessCourseActivity1 q = courses();
        assertEquals("栈桥", q.tv_address.getText().toString());
        List<Course> l = nextDay(q);
        // Tries up to three more days, four in all, until a day has courses; each of them must be
        // at the Qingdao gym.
        for (int n = 0; l.isEmpty() && n < 3; n++) l = nextDay(q);
        assertFalse(l.isEmpty());
        for (Course c : l) assertEquals("青岛海滨健身会所", c.getGym_name());

        ChangeAddressActivity again = Robolectric.buildActivity(ChangeAddressActivity_.class, i).setup().get();
        again.change_address.performClick();
        Intent multi = next();
        MultyLocationActivity m = Robolectric.buildActivity(MultyLocationActivity.class, multi).setup().get();
        ListView districts = (ListView) m.findViewById(R.id.lv_district);
        waitFor("districts", () -> districts.getAdapter() != null);
        // With the city now 青岛市, the district list starts with 市南区, and picking it searches
        // courses for "青岛市,市南区".
        assertEquals("市南区", districts.getAdapter().getItem(0));
        districts.performItemClick(null, 0, 0);
        Intent r = next();
        assertEquals(SelectCourseActivity_.class.getName(), r.getComponent().getClassName());
        assertEquals("青岛市,市南区", r.getStringExtra("address"));
    }

    @Test
    public void loadMoreAsksEachPageOnce() throws Exception {
        TestUtil.loggedIn();
        TestUtil.onePerPage(() -> {
            FitnessCourseActivity1 a = courses();
            nextDay(a);
            // reaching the bottom twice before the reply asks for pages 2 and 3, not page 2 twice
            TestUtil.atBottom(a, a.lv_allcourse, 2);
            TestUtil.replies();
            List<Course> l = shown(a);
            // Inside onePerPage, one page plus the two asked for at the bottom give exactly three
            // rows with distinct ids.
            assertEquals(3, l.size());
            assertEquals(3, l.stream().map(Course::getId_).distinct().count());
        });
    }

    @Test
    public void aCountyUnderAProvinceIsItsOwnCity() throws Exception {
        TestUtil.loggedIn();
        courses().ll_location.performClick();
        ChangeAddressActivity a = Robolectric.buildActivity(ChangeAddressActivity_.class, next()).setup().get();
        AutoCompleteTextView et = a.et_search;
        et.setText("猴岛");
        waitFor("tips", () -> et.getAdapter() != null && et.getAdapter().getCount() > 0);
        et.showDropDown();
        TestUtil.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        waitForStart();
        // The city saved for this tip is the county's own name.
        assertEquals("陵水黎族自治县", HMApplication.getInstance().getSpUtil().getChangecity());
    }
}
