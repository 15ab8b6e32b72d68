/*
 * Runs one AMap route search from the user's position to a destination, both read from intent
 * extras. It then lists the steps of the result. The search is asynchronous, and exactly one of
 * the three on...RouteSearched callbacks receives it, depending on routeType. Each callback turns
 * its path into step strings and a summary and passes them to show().
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;

/**
 * 路线详情：routeType 1公交（第SchemeNum个方案）、2驾车、3步行，逐步列出
 */
public class RouteNaviActivity extends Activity implements RouteSearch.OnRouteSearchListener {
    /**
     * Zero-based index into the bus result's paths; the summary shows it plus one.
     */
    private int schemeNum;
    private TextView tv_summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);
        Intent intent = getIntent();
        // Missing or unknown values fall back to bus, matching the title chosen below.
        int routeType = intent.getIntExtra("routeType", 1);
        schemeNum = intent.getIntExtra("SchemeNum", 0);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        ((TextView) findViewById(R.id.tv_title)).setText(routeType == 2 ? "驾车路线" : routeType == 3 ? "步行路线" : "公交路线");
        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_summary.setText("正在搜索");
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Missing extras default to 0, which would search from or to latitude 0, longitude 0.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(intent.getDoubleExtra("mylantitude", 0), intent.getDoubleExtra("mylongtitude", 0)),
                new LatLonPoint(intent.getDoubleExtra("lantitude", 0), intent.getDoubleExtra("longtitude", 0)));
        if (routeType == 2) {
            // Mode 0, with no waypoints, avoided areas or avoided road.
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""));
        } else if (routeType == 3) {
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo, 0));
        } else {
            // Bus search needs a city: the changed city if one is stored, otherwise the located
            // city.
            String city = HMApplication.getInstance().getSpUtil().getChangecity();
            routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, 0, city.equals("") ? HMApplication.getInstance().getSpUtil().getCity() : city, 0));
        }
    }

    /**
     * Always replaces the list, so a failed search shows an empty list under the message.
     */
    private void show(int rCode, boolean found, String summary, List<String> steps) {
        // A nonzero rCode shows the failure text with the code. rCode 0 without a usable path
        // shows "no result".
        tv_summary.setText(rCode != 0 ? "搜索失败" + rCode : found ? summary : "无结果");
        ((ListView) findViewById(R.id.lv_steps)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, steps));
    }

    /**
     * Converts to kilometres with one decimal and to rounded minutes: 12345 m and 1830 s give
     * "12.3" km and 31 minutes.
     */
    private static String total(double metres, double seconds) {
        return String.format("全程约%.1f公里，约%d分钟", metres / 1000, Math.round(seconds / 60));
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        List<String> steps = new ArrayList<>();
        // The size check keeps schemeNum in range: asking for scheme index 2 when only 2 paths
        // exist counts as no result.
        boolean found = rCode == 0 && result != null && result.getPaths() != null && result.getPaths().size() > schemeNum;
        double metres = 0, seconds = 0;
        if (found) {
            for (BusStep step : result.getPaths().get(schemeNum).getSteps()) {
                // One bus step can hold a walking leg, a bus leg or both. Each leg adds to the
                // running totals, so the summary is the sum of the legs.
                if (step.getWalk() != null) {
                    metres += step.getWalk().getDistance();
                    seconds += step.getWalk().getDuration();
                    // Per-leg minutes round seconds/60: 150 s gives 2.5, rounded to 3.
                    steps.add("步行" + step.getWalk().getDistance() + "米，约" + Math.round(step.getWalk().getDuration() / 60f) + "分钟");
                }
                RouteBusLineItem line = step.getBusLine();
                if (line != null) {
                    metres += line.getDistance();
                    seconds += line.getDuration();
                    steps.add("乘坐" + line.getBusLineName() + "，从" + line.getDepartureBusStation().getBusStationName() + "上车，经过"
                            + line.getPassStationNum() + "站，到" + line.getArrivalBusStation().getBusStationName() + "下车");
                }
            }
        }
        show(rCode, found, "方案" + (schemeNum + 1) + "：" + total(metres, seconds), steps);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        List<String> steps = new ArrayList<>();
        // Only the first driving path is used, and its own distance and duration give the summary.
        boolean found = rCode == 0 && result != null && result.getPaths() != null && !result.getPaths().isEmpty();
        DrivePath path = found ? result.getPaths().get(0) : null;
        if (found) {
            for (DriveStep step : path.getSteps()) {
                steps.add(step.getInstruction() + "（" + Math.round(step.getDistance()) + "米）");
            }
        }
        show(rCode, found, found ? total(path.getDistance(), path.getDuration()) : "", steps);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        List<String> steps = new ArrayList<>();
        // Like driving, only the first walking path is listed.
        boolean found = rCode == 0 && result != null && result.getPaths() != null && !result.getPaths().isEmpty();
        WalkPath path = found ? result.getPaths().get(0) : null;
        if (found) {
            for (WalkStep step : path.getSteps()) {
                steps.add(step.getInstruction() + "（" + Math.round(step.getDistance()) + "米）");
            }
        }
        show(rCode, found, found ? total(path.getDistance(), path.getDuration()) : "", steps);
    }
}
