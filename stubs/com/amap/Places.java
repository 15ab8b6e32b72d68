// Stand-in helper for the AMap search SDK: the place list of places.txt (name,district,city,lat,lng a line) and main-looper delivery.
package com.amap;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads places.txt once, from the classpath or else the amap.places path, keeping lines of exactly
 * five comma-separated fields; distance is the haversine great-circle distance in metres on a 6371
 * km sphere.
 */
public final class Places {
    private static List<String[]> all;

    public static synchronized List<String[]> all() {
        if (all == null) {
            all = new ArrayList<>();
            try {
                InputStream in = Places.class.getResourceAsStream("places.txt");
                if (in == null) in = new FileInputStream(System.getProperty("amap.places", "stubs/com/amap/places.txt"));
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String s; (s = r.readLine()) != null; ) if (s.split(",").length == 5) all.add(s.trim().split(","));
                r.close();
            } catch (Exception e) {
                throw new IllegalStateException("AMap stand-in: no place list", e);
            }
        }
        return all;
    }

    public static double lat(String[] p) { return Double.parseDouble(p[3]); }

    public static double lng(String[] p) { return Double.parseDouble(p[4]); }

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static String nearest(double lat, double lng, String except) {
        String[] best = null;
        for (String[] p : all()) if (!p[0].equals(except) && (best == null || distance(lat, lng, lat(p), lng(p)) < distance(lat, lng, lat(best), lng(best)))) best = p;
        return best == null ? "" : best[0];
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
