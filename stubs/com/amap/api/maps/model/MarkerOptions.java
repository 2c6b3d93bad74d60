// Stand-in for the map vendor's SDK marker options (com.amap.api.maps.model.MarkerOptions).
package com.amap.api.maps.model;

public final class MarkerOptions {
    private String title;
    private BitmapDescriptor icon;
    private LatLng position;
    private int period = 20;

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions period(int period) { this.period = period; return this; }

    public String getTitle() { return title; }

    public BitmapDescriptor getIcon() { return icon; }

    public LatLng getPosition() { return position; }
}
