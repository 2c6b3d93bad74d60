package me.ele.paganini.core.collect;

import android.content.Context;

import me.ele.paganini.core.model.DataStore;

/**
 * One source of device data: a(context, store) fills the store and returns a result code,
 * a() names the probe.
 */
public interface Probe {
    /**
     * 0 means success; Collector counts any other code as a failure.
     */
    int a(Context context, DataStore dataStore);

    String a();
}
