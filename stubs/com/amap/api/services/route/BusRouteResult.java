// Stand-in for the AMap search SDK: the bus route plans found between two points (Parcelable).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * This stub holds only the plans; the SDK's result also gives the taxi cost, query and endpoints.
 */
public class BusRouteResult implements Parcelable {
    private final List<BusPath> paths;

    BusRouteResult(List<BusPath> paths) {
        this.paths = paths;
    }

    public List<BusPath> getPaths() { return paths; }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(paths);
    }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        public BusRouteResult createFromParcel(Parcel in) {
            return new BusRouteResult(in.createTypedArrayList(BusPath.CREATOR));
        }

        public BusRouteResult[] newArray(int size) {
            return new BusRouteResult[size];
        }
    };
}
