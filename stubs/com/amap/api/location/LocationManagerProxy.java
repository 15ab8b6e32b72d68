// Stand-in for the AMap location SDK: one fix per request on the main looper, from system property amap.fix "lat,lng,city,district,road".
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.services.core.AMapException;

/**
 * Fixes come from amap.fix or the default; an unparsable value gives error code 12.
 */
public class LocationManagerProxy {
    private static final String DEFAULT_FIX = "36.6512,117.1201,济南市,历下区,泉城路";
    private final Handler main = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    /**
     * Posts a single fix and ignores minTime and minDistance, unlike AMap, which repeats updates
     * at minTime.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        main.postAtTime(new Runnable() {
            public void run() {
                listener.onLocationChanged(fix(provider));
            }
        }, listener, SystemClock.uptimeMillis());
    }

    static AMapLocation fix(String provider) {
        AMapLocation l = new AMapLocation(provider);
        String[] f = System.getProperty("amap.fix", DEFAULT_FIX).split(",");
        try {
            l.setLatitude(Double.parseDouble(f[0].trim()));
            l.setLongitude(Double.parseDouble(f[1].trim()));
            l.city = f[2].trim();
            l.district = f[3].trim();
            l.road = f.length > 4 ? f[4].trim() : "";
        } catch (RuntimeException e) {
            l.error = new AMapException(12, "no location fix: amap.fix=" + System.getProperty("amap.fix"));
        }
        return l;
    }

    public void removeUpdates(AMapLocationListener listener) {
        main.removeCallbacksAndMessages(listener);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
