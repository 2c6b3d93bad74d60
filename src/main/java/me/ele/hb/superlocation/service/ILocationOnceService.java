/*
 * Starts a single location fix whose result goes only to the given listener.
 */
package me.ele.hb.superlocation.service;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;

public interface ILocationOnceService {
    void startOnceLocation(OnceRequest request, LocationListener listener);
}
