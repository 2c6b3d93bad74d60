// Stand-in for the map vendor's search SDK input tip (com.amap.api.services.help.Tip).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String name;
    private String address;
    private String district;
    private LatLonPoint point;

    public Tip(String name, String address, String district, LatLonPoint point) {
        this.name = name;
        this.address = address;
        this.district = district;
        this.point = point;
    }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public String getDistrict() { return district; }

    public LatLonPoint getPoint() { return point; }
}
