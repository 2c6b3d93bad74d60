/*
 * Callback base for location results: subclasses must handle a fix and supply an id, while
 * failures are ignored unless overridden.
 */
package me.ele.hb.superlocation;

import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.service.LocationError;

public abstract class LocationListener {

    public abstract void onLocationSuccess(CustomLocation location);

    public void onLocationFailed(LocationError error) {
    }


    public abstract String getServiceId();

}
