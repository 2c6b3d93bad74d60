// Stand-in for the map vendor's SDK control settings (com.amap.api.maps.UiSettings): keeps them.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true, compass, myLocationButton, scaleControls, scrollGestures = true, zoomGestures = true;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }

    public void setCompassEnabled(boolean b) { compass = b; }

    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }

    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }

    public void setScrollGesturesEnabled(boolean b) { scrollGestures = b; }

    public void setZoomGesturesEnabled(boolean b) { zoomGestures = b; }

    public void setLogoPosition(int position) { logoPosition = position; }

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public boolean isScrollGesturesEnabled() { return scrollGestures; }
}
