// Stand-in for the AMap search SDK: bus (walk, ride, walk; 1.2 and 8 m/s; 3 plans), drive (11 m/s) and walk routes computed from the two points, on the main looper; rCode 27 with no network, else 0.
package com.amap.api.services.route;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.Places;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    private final Context context;
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Only the endpoints are kept; mode, city and nightFlag are ignored here, while the SDK's
         * query stores them for the search.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) {
        this.context = context;
    }

    private int rCode() {
        NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return n != null && n.isConnected() ? 0 : 27;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint a = query.fromAndTo.from, b = query.fromAndTo.to;
        double d = Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        List<BusPath> paths = new ArrayList<>();
        // The SDK asks the AMap server, but here plans come from the straight-line distance d.
        // There are none unless 300 m ≤ d ≤ 60 km; otherwise there are three walk-ride-walk plans.
        // For d = 5000, the walks are 450 and 350 m and the ride is 6000 m, 750 s, with 8 stops.
        if (d >= 300 && d <= 60000) {
            String from = Places.nearest(a.getLatitude(), a.getLongitude(), null);
            String to = Places.nearest(b.getLatitude(), b.getLongitude(), from);
            long seed = Math.round(Math.abs(a.getLatitude() * 977 + b.getLongitude() * 613));
            for (int k = 0; k < 3; k++) {
                int w1 = (int) (Math.min(d * 0.08, 600) + 50 + 80 * k), w2 = (int) (Math.min(d * 0.06, 500) + 50 + 60 * k);
                int ride = (int) (d * (1.2 + 0.15 * k));
                RouteBusLineItem line = new RouteBusLineItem((1 + (seed + 37 * k) % 150) + "路(" + from + "--" + to + ")", ride,
                        ride / 8f, Math.max(1, Math.round(ride / 800f)), new BusStationItem(from + "站"), new BusStationItem(to + "站"));
                paths.add(new BusPath(Arrays.asList(new BusStep(new RouteBusWalkItem(w1, Math.round(w1 / 1.2)), null),
                        new BusStep(null, line), new BusStep(new RouteBusWalkItem(w2, Math.round(w2 / 1.2)), null))));
            }
        }
        final int code = rCode();
        final BusRouteResult result = code == 0 ? new BusRouteResult(paths) : null;
        Places.post(() -> listener.onBusRouteSearched(result, code));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        float[] m = new float[2];
        String[] t = legs(query.fromAndTo, "行驶", m);
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 0; i < 2; i++) if (m[i] > 0) steps.add(new DriveStep(t[i], m[i]));
        List<DrivePath> paths = new ArrayList<>();
        if (m[0] + m[1] > 0) paths.add(new DrivePath(m[0] + m[1], Math.round((m[0] + m[1]) / 11.0), steps));
        final int code = rCode();
        final DriveRouteResult result = code == 0 ? new DriveRouteResult(paths) : null;
        Places.post(() -> listener.onDriveRouteSearched(result, code));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        float[] m = new float[2];
        String[] t = legs(query.fromAndTo, "步行", m);
        List<WalkStep> steps = new ArrayList<>();
        for (int i = 0; i < 2; i++) if (m[i] > 0) steps.add(new WalkStep(t[i], m[i]));
        List<WalkPath> paths = new ArrayList<>();
        if (m[0] + m[1] > 0) paths.add(new WalkPath(m[0] + m[1], Math.round((m[0] + m[1]) / 1.2), steps));
        final int code = rCode();
        final WalkRouteResult result = code == 0 ? new WalkRouteResult(paths) : null;
        Places.post(() -> listener.onWalkRouteSearched(result, code));
    }

    /**
     * The SDK returns road steps, but this returns an L-shaped route: east or west along the start
     * latitude, then north or south.
     */
    private static String[] legs(FromAndTo ft, String verb, float[] metres) {
        double lat1 = ft.from.getLatitude(), lng1 = ft.from.getLongitude(), lat2 = ft.to.getLatitude(), lng2 = ft.to.getLongitude();
        metres[0] = Math.round(Places.distance(lat1, lng1, lat1, lng2));
        metres[1] = Math.round(Places.distance(lat1, lng2, lat2, lng2));
        return new String[]{"向" + (lng2 > lng1 ? "东" : "西") + verb, "向" + (lat2 > lat1 ? "北" : "南") + verb};
    }
}
