// Stand-in for the AMap search SDK: the walking part of a bus route (metres, seconds).
package com.amap.api.services.route;

import java.io.Serializable;

public class RouteBusWalkItem implements Serializable {
    private final int distance;
    private final long duration;

    RouteBusWalkItem(int distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() { return distance; }

    public long getDuration() { return duration; }
}
