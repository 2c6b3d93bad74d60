/*
 * Reports each RouteMo update, then completion with a flag telling whether an exception occurred.
 */
package com.valravel.ebai.netdiagnose.definition;

import com.valravel.ebai.netdiagnose.model.net.RouteMo;

public interface TraceRouteListener {
    void onNetTraceUpdated(RouteMo route);

    void onNetTraceFinished(boolean hasException);
}
