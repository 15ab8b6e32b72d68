// Stand-in for the AMap search SDK: an input tip (place name and its city + district).
package com.amap.api.services.help;

public class Tip {
    private final String name, district;

    Tip(String name, String district) {
        this.name = name;
        this.district = district;
    }

    public String getName() { return name; }

    public String getDistrict() { return district; }
}
