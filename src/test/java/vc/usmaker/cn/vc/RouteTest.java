/*
 * Drives the route feature under Robolectric by opening each next screen from the intent the
 * previous screen started. The first test goes from a venue's detail screen through the geocoder
 * screen to the route screen. It then checks the bus plan list, one plan's step details, and the
 * navigation summaries for bus, driving and walking. The second test checks the toast each kind of
 * route failure shows. route() builds the route screen directly from coordinates, and summary()
 * opens a navigation screen and returns its title joined to its summary once the search has
 * answered.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.usmaker.cn.vc.VenuesTest.loaded;
import static vc.usmaker.cn.vc.VenuesTest.next;
import static vc.usmaker.cn.vc.VenuesTest.open;
import static vc.usmaker.cn.vc.VenuesTest.row;
import static vc.usmaker.cn.vc.VenuesTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.services.route.BusPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vc.usmaker.cn.vc.activity.BusRouteDetailActivity_;
import vc.usmaker.cn.vc.activity.GeocoderActivity;
import vc.usmaker.cn.vc.activity.RouteActivity_;
import vc.usmaker.cn.vc.activity.RouteNaviActivity;
import vc.usmaker.cn.vc.activity.VenueDetailActivity_;

@RunWith(VcTestRunner.class)
public class RouteTest {
    /**
     * Uses the same extra keys ("lantitude", "longtitude", "gymaddress") that the first test reads
     * back from the geocoder screen's intent, so the screen can be opened without going through a
     * venue.
     */
    private static RouteActivity_ route(double lat, double lng) {
        return open(RouteActivity_.class, new Intent().putExtra("lantitude", lat).putExtra("longtitude", lng).putExtra("gymaddress", "某地"));
    }

    private static String summary(Intent navi) throws Exception {
        Activity n = open(RouteNaviActivity.class, navi);
        // The summary shows "正在搜索" until the route search replies, so waiting for it to change
        // means the result has arrived. The returned text then reads like "驾车路线 全程约3.2公里，约12分钟".
        TestUtil.waitFor("route", () -> !text(n.getWindow().getDecorView(), R.id.tv_summary).equals("正在搜索"));
        return text(n.getWindow().getDecorView(), R.id.tv_title) + " " + text(n.getWindow().getDecorView(), R.id.tv_summary);
    }

    @Test
    public void plansABusRouteFromAVenueAndShowsItsSteps() throws Exception {
        TestUtil.loggedIn();
        VenueDetailActivity_ v = VenuesTest.venue("101");
        v.findViewById(R.id.ll_address).performClick();
        Activity g = open(GeocoderActivity.class, next(GeocoderActivity.class));
        assertEquals("泉城健身中心", text(g.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("地址：济南市历下区泉源大街12号", text(g.getWindow().getDecorView(), R.id.tv_address));
        g.findViewById(R.id.bt_route).performClick();
        Intent r = next(RouteActivity_.class);
        // The coordinate must pass from the venue through the geocoder screen unchanged; the 1e-9
        // delta allows no rounding.
        assertEquals(36.665, r.getDoubleExtra("lantitude", 0), 1e-9);
        RouteActivity_ a = open(RouteActivity_.class, r);
        assertEquals("济南市历下区泉源大街12号", text(a.getWindow().getDecorView(), R.id.tv_gymaddress));
        ListView plans = loaded(a.getWindow().getDecorView(), R.id.lv_routelist);
        assertEquals(3, plans.getAdapter().getCount());
        // The plan numbers count from 1, so row 0 shows "1" and the second row shows "2".
        assertEquals("2", text(plans.getChildAt(1), R.id.tv_schemenum));
        assertEquals("1", text(row(plans, 0), R.id.tv_schemenum));
        String line = text(row(plans, 0), R.id.busname);
        // The line name must be digits followed by 路, for example "84路". It is kept to match it on
        // the detail screen and inside the ride step's text.
        assertTrue(line, line.matches("\\d+路"));

        plans.performItemClick(null, 0, 0);
        BusRouteDetailActivity_ d = open(BusRouteDetailActivity_.class, next(BusRouteDetailActivity_.class));
        View root = d.getWindow().getDecorView();
        assertEquals(line, text(root, R.id.tv_bus1));
        ListView steps = loaded(root, R.id.lv_busdescribe);
        assertEquals(3, steps.getAdapter().getCount());
        assertTrue(text(row(steps, 0), R.id.tv_describe).matches("步行大约\\d+分钟，步行\\d+米\n"));
        // The line name is pasted into the regex unescaped, which works while it holds only digits
        // and 路. The parentheses around the stop names are escaped so they match literally.
        assertTrue(text(row(steps, 1), R.id.tv_describe).matches("乘坐" + line + "\\(奥体中心--山东大学中心校区\\)需要大约\\d+分钟，大约\\d+米，经过\\d+站，从奥体中心站上车，从山东大学中心校区站下车\n"));
        d.findViewById(R.id.checkmap).performClick();
        // The bus map screen names the first plan "方案1"; its distance is printed with exactly one
        // decimal.
        assertTrue(summary(next(RouteNaviActivity.class)).matches("公交路线 方案1：全程约\\d+\\.\\d公里，约\\d+分钟"));

        // The route screen a is still alive, so its driving and walking buttons each start a
        // further navigation screen.
        a.findViewById(R.id.iv_texi_route).performClick();
        assertTrue(summary(next(RouteNaviActivity.class)).matches("驾车路线 全程约\\d+\\.\\d公里，约\\d+分钟"));
        a.findViewById(R.id.iv_walk_route).performClick();
        assertTrue(summary(next(RouteNaviActivity.class)).matches("步行路线 全程约\\d+\\.\\d公里，约\\d+分钟"));

        // Renames the ride line of plan 0's second step (step 0 is the walk) in the adapter's own
        // data. The list row and the detail intent's "railway" extra must then both show "K51",
        // which proves they read the data item itself.
        ReflectionHelpers.setField(((BusPath) plans.getAdapter().getItem(0)).getSteps().get(1).getBusLine(), "name", "K51");
        assertEquals("K51", text(row(plans, 0), R.id.busname));
        plans.performItemClick(null, 0, 0);
        assertEquals("K51", next(BusRouteDetailActivity_.class).getStringExtra("railway"));
    }

    @Test
    public void routeErrorsShowTheirMessages() throws Exception {
        TestUtil.loggedIn();
        // The string "null" as the "lanti" extra leaves the place without coordinates, so the
        // route button only toasts instead of starting the route screen.
        Activity g = open(GeocoderActivity.class, new Intent().putExtra("name", "某店").putExtra("lanti", "null"));
        g.findViewById(R.id.bt_route).performClick();
        TestUtil.waitForToast("该地点暂无坐标，无法查看路线");

        // These coordinates are expected to give no bus plan, which is reported as the toast
        // "无结果".
        route(39.9042, 116.4074);
        TestUtil.waitForToast("无结果");

        // With no active network, the route screen reports "网络连接错误" instead of a result.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        route(36.665, 117.056);
        TestUtil.waitForToast("网络连接错误");

        RouteActivity_ a = route(36.665, 117.056);
        // The network is still off, so opening the screen toasts again. That is why the search
        // callback's toasts are read as the latest toast right after each direct call. Code 32
        // maps to its own message, while an unknown code such as 23 gives "其他错误" followed by the
        // code.
        a.onBusRouteSearched(null, 32);
        assertEquals("apikey错误", ShadowToast.getTextOfLatestToast());
        a.onBusRouteSearched(null, 23);
        assertEquals("其他错误23", ShadowToast.getTextOfLatestToast());
    }
}
