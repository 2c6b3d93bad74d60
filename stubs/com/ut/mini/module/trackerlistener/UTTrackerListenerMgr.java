// Stand-in for the UT analytics listener registry (analytics service, not fetched here).
package com.ut.mini.module.trackerlistener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTrackerListenerMgr {
    private static final UTTrackerListenerMgr INSTANCE = new UTTrackerListenerMgr();
    private final List<UTTrackerListener> listeners = new CopyOnWriteArrayList<>();

    public static UTTrackerListenerMgr getInstance() {
        return INSTANCE;
    }

    public void registerListener(UTTrackerListener listener) {
        listeners.add(listener);
    }

    public List<UTTrackerListener> getListeners() {
        return listeners;
    }
}
