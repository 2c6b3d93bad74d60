/*
 * Reads attributes, optionally from the previous sibling, and holds attribute values.
 */
package com.lorrezo.android.mist.api;

/**
 * PropertyHost
 */
public interface PropertyHost {

    Object readAttribute(String attribute, boolean fromPreviousSibling);

    void holdAttribute(String attribute, Object value);
}
