package com.lorrezo.android.mist.api;

/**
 * Declares no methods; it only marks a loader type.
 */
public interface ComponentModelLoader {
}
