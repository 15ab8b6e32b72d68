// Stand-in for the AMap search SDK: one bus route plan, its steps in order (Parcelable).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub keeps only the steps; the SDK's BusPath also carries cost, distance and duration.
 */
public class BusPath implements Parcelable {
    private final ArrayList<BusStep> steps;

    BusPath(List<BusStep> steps) {
        this.steps = new ArrayList<>(steps);
    }

    public List<BusStep> getSteps() { return steps; }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @SuppressWarnings("unchecked")
        public BusPath createFromParcel(Parcel in) {
            return new BusPath((List<BusStep>) in.readSerializable());
        }

        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
