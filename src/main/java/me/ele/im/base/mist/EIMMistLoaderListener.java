/*
 * Callback through which the host runs a named template request and reports its result.
 */
package me.ele.im.base.mist;

public interface EIMMistLoaderListener {
    void load(String methodName, RequestMistBody body, EIMMistResultCallBack callBack);
}
