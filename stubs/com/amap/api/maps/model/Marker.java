// Stand-in for the map vendor's SDK marker (com.amap.api.maps.model.Marker): a point kept on the
// map stand-in until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() { return options.getPosition(); }

    public String getTitle() { return options.getTitle(); }

    public void remove() { owner.remove(this); }

    public void hideInfoWindow() { infoWindowShown = false; }

    /**
     * This stub never sets the flag, so this is always false.
     */
    public boolean isInfoWindowShown() { return infoWindowShown; }
}
