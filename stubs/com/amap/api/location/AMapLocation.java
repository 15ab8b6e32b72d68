// Stand-in for the AMap location SDK: a fix with its city, district and road.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;

public class AMapLocation extends Location {
    String city, district, road;
    AMapException error = new AMapException(0, "success");

    AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getRoad() { return road; }

    public AMapException getAMapException() { return error; }
}
