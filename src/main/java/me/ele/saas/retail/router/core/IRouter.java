/*
 * Contract that AppRouter uses: supportRouteForUrl chooses the router, and route performs the
 * navigation.
 */
package me.ele.saas.retail.router.core;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface IRouter {

    void route(String url, ReadableMap params, Promise promise, NavCallback callback, int requestCode);

    boolean supportRouteForUrl(String url);

}
