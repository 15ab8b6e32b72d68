// Stand-in for the AMap search SDK: a bus stop of a route.
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStationItem implements Serializable {
    private final String name;

    BusStationItem(String name) {
        this.name = name;
    }

    public String getBusStationName() { return name; }
}
