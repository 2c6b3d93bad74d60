/*
 * Wraps either a platform Location or an AMap result as a Location subclass that also carries an
 * address string and a LocationType tag saying where the fix came from. The type is chosen once in
 * the constructor, from the provider name or the AMap location type.
 */
package me.ele.hb.superlocation.model;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

public class CustomLocation extends Location {
    private String address;
    private LocationType locationType;

    public CustomLocation(Location location) {
        super(location);
        // Only the GPS and network provider names map to a type; any other provider string leaves
        // locationType null.
        if(LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            this.setLocationType(LocationType.SYS_GPS);
        } else if(LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            this.setLocationType(LocationType.SYS_NETWORK);
        }
    }

    public CustomLocation(AMapLocation aLocation) {
        super(aLocation);
        if (aLocation == null) {
            return;
        }
        int locationType = aLocation.getLocationType();

        // Every AMap result whose type is not LOCATION_TYPE_GPS is tagged AMAP_NETWORK, whatever
        // its actual source.
        if (locationType == AMapLocation.LOCATION_TYPE_GPS) {
            this.setLocationType(LocationType.AMAP_GPS);
        } else {
            this.setLocationType(LocationType.AMAP_NETWORK);
        }
        this.setLatitude(aLocation.getLatitude());
        this.setLongitude(aLocation.getLongitude());
        this.setAddress(aLocation.getAddress());
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }
}
