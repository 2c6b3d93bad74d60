// Stand-in for the UT analytics tracker listener (analytics service, not fetched here): told of
// each page appearance and each hit the tracker sends.
package com.ut.mini.module.trackerlistener;

import com.ut.mini.UTTracker;

import java.util.Map;

public abstract class UTTrackerListener {
    public abstract String trackerListenerName();

    public void pageAppear(UTTracker tracker, Object page, String spmUrl, boolean isActivity) {
    }

    public void send(UTTracker tracker, Map<String, String> args) {
    }
}
