/*
 * Shows step-by-step text for one bus route option and can hand off to a map navigation screen.
 * init reads the BusPath, the "railway" label and the route result from the intent extras. It
 * shows the label in tv_bus1 and lists the path's steps, describing each walking or bus leg in
 * minutes and metres. AndroidAnnotations injects the coordinate and scheme extras into fields.
 * Only checkMap reads them, forwarding them with routeType 1 to RouteNaviActivity.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.R;

@EActivity(R.layout.activity_busroute)
public class BusRouteDetailActivity extends Activity {
    QuickAdapter quickAdapter;
    /**
     * Read from the "buspath" extra in init; its steps become the rows of lv_busdescribe.
     */
    BusPath busPath;
    @ViewById
    ImageButton left_button;
    @ViewById
    ListView lv_busdescribe;
    @ViewById
    TextView checkmap;
    @Extra("lantitude")
    double lantitude;
    @Extra("longtitude")
    double longtitude;
    /**
     * Each coordinate field reads the key named in its @Extra. The key strings, not the
     * field names, must match the sender and the receiver.
     */
    @Extra("mylantitude")
    double mylantitude;
    @Extra("mylongtitude")
    double mylongtitude;
    @ViewById
    TextView tv_bus1;
    String railway;
    /**
     * Forwarded unchanged under the same "SchemeNum" key when the map is opened.
     */
    @Extra("SchemeNum")
    int schemeNum;
    private BusRouteResult busresult;
    @AfterViews
    void init() {
        // getExtras() must be non-null and must contain "buspath", or the calls on the result
        // throw.
        busPath = getIntent().getExtras().getParcelable("buspath");
        railway = getIntent().getExtras().getString("railway");
        busresult = getIntent().getExtras().getParcelable("busresult");
        tv_bus1.setText(railway);
        List<BusStep> stepList = busPath.getSteps();
        // Only one adapter is created per activity; it wraps the step list directly.
        if (quickAdapter == null) {
            quickAdapter = new QuickAdapter<BusStep>(this, R.layout.item_routedetails, stepList) {
                @Override
                protected void convert(BaseAdapterHelper helper, BusStep busStep) {
                    // A step may carry both a walk and a bus line. The bus check runs second, so
                    // its text and icon replace the walk ones on that row.
                    if (busStep.getWalk() != null) {
                        RouteBusWalkItem walkPath = busStep.getWalk();
                        // Duration is in seconds and is rounded to whole minutes: 450 s gives
                        // 450/60f = 7.5, and Math.round gives 8.
                        helper.setText(R.id.tv_describe, "步行大约" + Math.round(walkPath.getDuration() / 60f) + "分钟，步行" + walkPath.getDistance() + "米\n").setImageResource(R.id.iv_type, R.drawable.icon_walk_green);
                    }
                    if (busStep.getBusLine() != null) {
                        RouteBusLineItem busLineItem = busStep.getBusLine();
                        // Builds one sentence with the line name, minutes (rounded as for
                        // walking), metres, station count and the boarding and alighting station
                        // names.
                        helper.setText(R.id.tv_describe, "乘坐" + busLineItem.getBusLineName() + "需要大约" + Math.round(busLineItem.getDuration() / 60f) + "分钟，大约" + busLineItem.getDistance() + "米，" + "经过" + busLineItem.getPassStationNum() + "站" + "，从" + busLineItem.getDepartureBusStation().getBusStationName() + "上车，从" + busLineItem.getArrivalBusStation().getBusStationName() + "下车\n").setImageResource(R.id.iv_type, R.drawable.icon_bus_green);
                    }
                }
            };
        }
        lv_busdescribe.setAdapter(quickAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Click(R.id.left_button)
    void clickleft() {
        finish();
    }

    @Click(R.id.checkmap)
    void checkMap() {
        Intent intent = new Intent(this, RouteNaviActivity.class);
        // The keys repeat the @Extra spellings this activity reads, so the next screen gets the
        // same names.
        Bundle bundle = new Bundle();
        bundle.putDouble("lantitude", lantitude);
        bundle.putDouble("longtitude", longtitude);
        bundle.putDouble("mylantitude", mylantitude);
        bundle.putDouble("mylongtitude", mylongtitude);
        bundle.putInt("routeType", 1);
        bundle.putInt("SchemeNum", schemeNum);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
