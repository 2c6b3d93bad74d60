package me.ele.saas.retail.router.core;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.LinkedList;
import java.util.List;

public class AppRouter {
    public static final String TAG = AppRouter.class.getSimpleName();

    /**
     * Searched in insertion order. A router added later that accepts the same URLs as an earlier
     * one is never chosen for those URLs.
     */
    private final List<IRouter> routers = new LinkedList<>();

    private static volatile AppRouter instance;

    public static AppRouter getInstance() {
        if (instance == null) {
            synchronized (AppRouter.class) {
                if (instance == null) {
                    instance = new AppRouter();
                }
            }
        }
        return instance;
    }

    private AppRouter() {
        registerRouter(createDefaultRouter());
    }

    public void registerRouter(IRouter router) {
        routers.add(router);
    }

    /**
     * Used for plain URL navigation: params and promise are null and the request code is -1. An
     * unmatched URL does nothing.
     */
    public void dispatch(String url, NavCallback callback) {
        IRouter router = findTargetRouter(url);
        if (router != null) {
            router.route(url, null, null, callback, -1);
        }
    }

    public void dispatch(String url, ReadableMap params, Promise promise, int requestCode) {
        IRouter router = findTargetRouter(url);
        if (router != null) {
            router.route(url, params, promise, null, requestCode);
        }
    }

    /**
     * Returns null when no router accepts the URL, including a null or empty URL for the default
     * router.
     */
    public IRouter findTargetRouter(String url) {
        for (IRouter router : routers) {
            if (router.supportRouteForUrl(url)) {
                return router;
            }
        }
        return null;
    }

    public boolean supportRoute(String url) {
        return findTargetRouter(url) != null;
    }

    private IRouter createDefaultRouter() {
        return new MultiBundleRouter();
    }

}
