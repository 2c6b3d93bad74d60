package com.lorrezo.android.mist.flex;

/**
 * State an item holds (timers, animators) that is freed with it.
 */
public interface Releasable {
    /**
     * Frees what this holds when its item is released.
     */
    void release();
}
