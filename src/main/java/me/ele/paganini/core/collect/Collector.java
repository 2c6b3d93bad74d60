package me.ele.paganini.core.collect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.ele.paganini.core.model.DataStore;

/**
 * Runs its probes one after another into one store.
 */
public class Collector {
    private final List<Probe> probes = new ArrayList<>();

    public Collector add(Probe probe) {
        probes.add(probe);
        return this;
    }

    /**
     * Runs every probe in add order, even after a failure, and returns how many gave a nonzero
     * code.
     */
    public int collect(Context context, DataStore store) {
        int failed = 0;
        for (Probe probe : probes) {
            if (probe.a(context, store) != 0) {
                failed++;
            }
        }
        return failed;
    }
}
