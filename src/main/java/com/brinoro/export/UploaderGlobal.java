package com.brinoro.export;

import android.util.SparseArray;

/**
 * The uploader's global settings: the element (app key) set for each environment index.
 */
public class UploaderGlobal {
    /**
     * SparseArray is not thread-safe, which is why both methods are synchronized.
     */
    private static final SparseArray<String> ELEMENTS = new SparseArray<>();

    public static synchronized void putElement(int environment, String element) {
        ELEMENTS.put(environment, element);
    }

    public static synchronized String getElement(int environment) {
        // Returns null for an environment that was never set.
        return ELEMENTS.get(environment);
    }
}
