/*
 * Shows public transit route plans from the user's stored position to a venue whose coordinates
 * and address arrive as intent extras, and hands driving and walking over to RouteNaviActivity.
 * After the views are bound, init reads the start point from the app's stored preferences, fills
 * the two address labels, builds the list adapter and starts an asynchronous bus query. The
 * routing library answers through onBusRouteSearched, which closes the progress dialog and refills
 * the adapter with the returned paths. Tapping a plan sends that path, the whole result and a line
 * summary to BusRouteDetailActivity_.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_route)
public class RouteActivity extends Activity implements RouteSearch.OnRouteSearchListener {

    @ViewById
    ImageView iv_bus_route, iv_walk_route, iv_texi_route, iv_back;
    @ViewById
    TextView tv_gymaddress, tv_myaddress;
    @ViewById
    ListView lv_routelist;
    /**
     * Destination coordinates and address from the intent; they stay fixed for the activity and
     * are forwarded to every screen started from here.
     */
    @Extra("lantitude")
    double lantitude;
    @Extra("longtitude")
    double longtitude;
    @Extra("gymaddress")
    String gymaddress;

    /**
     * Start point filled by init from stored preferences; it stays 0.0 when the stored string is
     * the literal "null".
     */
    double mylantitude;
    double mylongtitude;
    /**
     * Raw-typed adapter over pathList, created once in init; later results reach it only through
     * clear and addAll.
     */
    QuickAdapter quickAdapter;
    private RouteSearch routeSearch;
    /**
     * Last bus result that had paths, sent along with a tapped plan; null until the first such
     * callback.
     */
    private BusRouteResult busRouteResult;
    /**
     * Starts empty, so the list shows no rows until the asynchronous search returns.
     */
    List<BusPath> pathList = new ArrayList<>();

    /**
     * Passed as the mode of every bus query; busRoute resets it to 0.
     */
    private int busMode = 0;// 公交默认模式
    private int drivingMode = 0;// 驾车默认模式
    private int walkMode = 0;// 步行默认模式

    /**
     * searchRouteResult issues a query only when this is 1; drivingRoute and walkRoute set 2 and 3
     * and forward the value.
     */
    private int routeType = 1;// 1代表公交模式，2代表驾车模式，3代表步行模式


    /**
     * Created lazily and reused for every search.
     */
    private ProgressDialog progDialog = null;

    /**
     * Views are not injected yet at this point, so all setup happens in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs once the views are injected. The start coordinates must be parsed, and routeSearch
     * created with its listener, before the search call at the end uses them.
     */
    @AfterViews
    void init() {
        String mylantitudestr = HMApplication.getInstance().getSpUtil().getLatitude();
        String mylongtitudestr = HMApplication.getInstance().getSpUtil().getLongitude();

        String changelantitude = HMApplication.getInstance().getSpUtil().getChangedlantitude();
        String changelongtitude = HMApplication.getInstance().getSpUtil().getChangedlongtitude();

        // An empty changed latitude falls back to the stored one, and a non-empty one overrides
        // it: stored "39.9" with changed "31.2" gives 31.2. Double.parseDouble throws
        // NumberFormatException if the chosen string is not numeric.
        if (!mylantitudestr.equals("null") && mylantitudestr != null) {
            if (changelantitude.equals("")) {
                mylantitude = Double.parseDouble(HMApplication.getInstance().getSpUtil().getLatitude());
            } else {
                mylantitude = Double.parseDouble(HMApplication.getInstance().getSpUtil().getChangedlantitude());
            }
        }

        // Longitude is chosen on its own, so a changed latitude can pair with a stored longitude
        // when only one of them was changed.
        if (!mylongtitudestr.equals("null") && mylongtitudestr != null) {
            if (changelongtitude.equals("")) {
                mylongtitude = Double.parseDouble(HMApplication.getInstance().getSpUtil().getLongitude());
            } else {
                mylongtitude = Double.parseDouble(HMApplication.getInstance().getSpUtil().getChangedlongtitude());
            }
        }

        tv_gymaddress.setText(gymaddress);
        // The address label follows the same rule: a non-empty changed address replaces the stored
        // one.
        if (HMApplication.getInstance().getSpUtil().getChangeddetailaddress().equals("")) {
            tv_myaddress.setText(HMApplication.getInstance().getSpUtil().getDetailaddress());
        } else {
            tv_myaddress.setText(HMApplication.getInstance().getSpUtil().getChangeddetailaddress());
        }

        // The activity is its own listener, so results come back through the on...RouteSearched
        // methods below.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // Null only on the first run of init, so one adapter is created per activity instance.
        if (quickAdapter == null) {
            Log.d("pathlistpathlist", "" + pathList.size());
            quickAdapter = new QuickAdapter<BusPath>(this, R.layout.item_routepath, pathList) {
                @Override
                protected void convert(BaseAdapterHelper baseAdapterHelper, BusPath busPath) {

                    // Each named line adds its name plus the 6-character separator "  ->  ". Lines
                    // "12(A-B)" and "K3" build "12  ->  K3  ->  ", and the trim below drops the
                    // last separator to give "12  ->  K3". A path with no named lines leaves this
                    // empty, and the length check keeps substring from throwing.
                    String railway = "";
                    for (int i = 0; i < busPath.getSteps().size(); i++) {
                        if (busPath.getSteps().get(i) != null) {
                            BusStep busStep = busPath.getSteps().get(i);
                            if (busStep.getBusLine() != null) {
                                RouteBusLineItem busLineItem = busStep.getBusLine();
                                if (busLineItem.getBusLineName() != null) {
                                    String busname = busLineItem.getBusLineName();
                                    // This keeps the text before the first "(" of the line name, or
                                    // the whole name when it has none.
                                    String name = busname.split("\\(")[0];
                                    railway = railway + name + "  ->  ";
                                }
                            }
                        }
                    }

                    // 去掉末尾的 "  ->  "
                    baseAdapterHelper.setText(R.id.tv_schemenum, baseAdapterHelper.getPosition() + 1 + "")
                            .setText(R.id.busname, railway.length() >= 6 ? railway.substring(0, railway.length() - 6) : railway);
                }
            };
        }

        lv_routelist.setAdapter(quickAdapter);

        // Runs while routeType still holds its initial 1, so the first screen always issues a bus
        // query.
        searchRouteResult(new LatLonPoint(mylantitude, mylongtitude), new LatLonPoint(lantitude, longtitude));
    }

    @Click(R.id.iv_back)
    void backclick() {
        finish();
    }

    @Click(R.id.iv_bus_route)
    void busClick() {
        busRoute();
    }

    /**
     * Driving and walking do not query here; they switch the icons and open RouteNaviActivity.
     */
    @Click(R.id.iv_texi_route)
    void texiClick() {
        drivingRoute();
    }

    @Click(R.id.iv_walk_route)
    void walkClick() {
        walkRoute();
    }

    /**
     * One dialog is reused. Because it is cancelable, the user can dismiss it with back, which
     * does not stop the running query.
     */
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        showProgressDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);

        // The city is the changed city when that is non-empty, otherwise the stored city, and it
        // goes into the bus query together with busMode.
        if (routeType == 1) {// 公交路径规划
            String city;
            if (HMApplication.getInstance().getSpUtil().getChangecity().equals("")) {
                city = HMApplication.getInstance().getSpUtil().getCity();
            } else {
                city = HMApplication.getInstance().getSpUtil().getChangecity();
            }
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                    fromAndTo, busMode, city, 0);
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        }
    }

    /**
     * 公交路线
     */
    private void busRoute() {
        // Only resets state and icons; it starts no new search, so the list keeps its current
        // plans.
        routeType = 1;
        busMode = 0;
        iv_bus_route.setImageResource(R.drawable.icon_bus_green);
        iv_texi_route.setImageResource(R.drawable.icon_texi);
        iv_walk_route.setImageResource(R.drawable.icon_walk);
    }

    /**
     * 驾车路线
     */
    private void drivingRoute() {
        // routeType is set before it is packed, so RouteNaviActivity receives 2 together with both
        // coordinate pairs.
        routeType = 2;
        iv_bus_route.setImageResource(R.drawable.icon_bus);
        iv_texi_route.setImageResource(R.drawable.icon_taxi_green);
        iv_walk_route.setImageResource(R.drawable.icon_walk);
        Intent intent = new Intent(this, RouteNaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lantitude", lantitude);
        bundle.putDouble("longtitude", longtitude);

        bundle.putDouble("mylantitude", mylantitude);
        bundle.putDouble("mylongtitude", mylongtitude);
        bundle.putInt("routeType", routeType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 步行路线
     */
    private void walkRoute() {
        // Same hand-off as drivingRoute, but with routeType 3 and the walk icon highlighted.
        routeType = 3;
        walkMode = 1;
        iv_bus_route.setImageResource(R.drawable.icon_bus);
        iv_texi_route.setImageResource(R.drawable.icon_texi);
        iv_walk_route.setImageResource(R.drawable.icon_walk_green);
        Intent intent = new Intent(this, RouteNaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lantitude", lantitude);
        bundle.putDouble("longtitude", longtitude);

        bundle.putDouble("mylantitude", mylantitude);
        bundle.putDouble("mylongtitude", mylongtitude);
        bundle.putInt("routeType", routeType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The dialog is dismissed first for every outcome. Code 0 with at least one path refills the
     * list. Code 0 with no paths, 27, 32 and any other code each show a toast, the last one with
     * the code appended, and leave the old list and busRouteResult untouched.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        dismissProgressDialog();
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                busRouteResult = result;
                // The field is reassigned, but the list view is refreshed only through the
                // adapter's clear and addAll below.
                pathList = busRouteResult.getPaths();
                Log.d("pathlistpathlist1", "" + pathList.size());
                if (quickAdapter != null) {
                    quickAdapter.clear();
                    quickAdapter.addAll(pathList);
                }
            } else {
                ToastUtils.simpleToast(this, "无结果");
            }
        } else if (errorCode == 27) {
            ToastUtils.simpleToast(this, "网络连接错误");
        } else if (errorCode == 32) {
            ToastUtils.simpleToast(this, "apikey错误");
        } else {
            ToastUtils.simpleToast(this, "其他错误" + errorCode);
        }
    }

    /**
     * 驾车结果
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rcode) {

    }

    /**
     * 步行结果
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rcode) {

    }

    /**
     * Rows exist only after a result with paths, so busRouteResult is already set here. The path
     * and the full result travel as Parcelables, and SchemeNum is the 0-based position, so tapping
     * the row labelled 1 sends 0.
     */
    @ItemClick(R.id.lv_routelist)
    void itemClick(int position) {
        BusPath myBusPath = (BusPath) quickAdapter.getItem(position);
        Intent intent = new Intent(this, BusRouteDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("buspath", myBusPath);
        bundle.putParcelable("busresult", busRouteResult);

        // The summary is built the same way as in convert, with the same cut at "(" and the same
        // 6-character trim.
        String railway = "";
        for (int i = 0; i < myBusPath.getSteps().size(); i++) {
            if (myBusPath.getSteps().get(i) != null) {
                BusStep busStep = myBusPath.getSteps().get(i);
                if (busStep.getBusLine() != null) {
                    RouteBusLineItem busLineItem = busStep.getBusLine();
                    if (busLineItem.getBusLineName() != null) {
                        String busname = busLineItem.getBusLineName();
                        String name = busname.split("\\(")[0];
                        railway = railway + name + "  ->  ";
                    }
                }
            }
        }
        bundle.putString("railway", railway.length() >= 6 ? railway.substring(0, railway.length() - 6) : railway);
        bundle.putDouble("lantitude", lantitude);
        bundle.putDouble("longtitude", longtitude);

        bundle.putDouble("mylantitude", mylantitude);
        bundle.putDouble("mylongtitude", mylongtitude);
        bundle.putInt("routeType", routeType);
        bundle.putInt("SchemeNum", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
