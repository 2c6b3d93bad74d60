package me.ele.im.uikit;

/**
 * Single-result callback with no separate failure path.
 */
public interface EIMCallback<T> {
    void onResult(T result);
}
