package com.lorrezo.android.mist.api;

/**
 *  property handler
 */
public interface PropertyHandler {

    /**
     * Returns whether this handler dealt with the key on the host.
     */
    boolean handle(PropertyHost propertyHost, String key, Object value);

    /**
     * is post compute
     */
    boolean isPostCompute(String key);

}
