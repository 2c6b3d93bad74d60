/*
 * Generic result callback: onError gives an int code and message, onResult the value.
 */
package me.ele.im.uikit;

public interface LIMCallback<T> {

    public void onError(int code, String msg);

    public void onResult(T t);
}
