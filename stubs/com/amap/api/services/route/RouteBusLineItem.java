// Stand-in for the AMap search SDK: the ride on one bus line (metres, seconds, stops).
package com.amap.api.services.route;

import java.io.Serializable;

/**
 * This stub has no passed-station list or polyline, which the SDK's ride item also provides.
 */
public class RouteBusLineItem implements Serializable {
    private final String name;
    private final int distance, passStationNum;
    private final float duration;
    private final BusStationItem departure, arrival;

    RouteBusLineItem(String name, int distance, float duration, int passStationNum, BusStationItem departure, BusStationItem arrival) {
        this.name = name;
        this.distance = distance;
        this.duration = duration;
        this.passStationNum = passStationNum;
        this.departure = departure;
        this.arrival = arrival;
    }

    public String getBusLineName() { return name; }

    public int getDistance() { return distance; }

    public float getDuration() { return duration; }

    public int getPassStationNum() { return passStationNum; }

    public BusStationItem getDepartureBusStation() { return departure; }

    public BusStationItem getArrivalBusStation() { return arrival; }
}
