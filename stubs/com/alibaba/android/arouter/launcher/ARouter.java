// Stand-in for the ARouter routing runtime (outside code, written from its callers in this app).
// It loads the generated tables com.alibaba.android.arouter.routes.ARouter$$Root$$*,
// ARouter$$Interceptors$$* and ARouter$$Providers$$* found on the class path, resolves a path to
// its RouteMeta group by group, runs the interceptors in priority order and starts the activity
// (or hands out the provider).
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {
    public static final String TAG = "ARouter";
    public static final String ROUTE_ROOT_PAKCAGE = "com.alibaba.android.arouter.routes";
    private static final String SUFFIX_ROOT = "ARouter$$Root$$";
    private static final String SUFFIX_INTERCEPTORS = "ARouter$$Interceptors$$";
    private static final String SUFFIX_PROVIDERS = "ARouter$$Providers$$";
    private static final String SUFFIX_AUTOWIRED = "$$ARouter$$Autowired";

    private static volatile ARouter instance;
    private static volatile boolean hasInit = false;
    private static Context mContext;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    // The warehouse: what the tables register.
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Map<String, RouteMeta> providersIndex = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private final Map<Integer, Class<? extends IInterceptor>> interceptorsIndex = new TreeMap<>();
    private final List<IInterceptor> interceptors = new ArrayList<>();

    private ARouter() {
    }

    public static void init(Application application) {
        mContext = application;
        if (!hasInit) {
            getInstance().loadTables(application);
            hasInit = true;
            getInstance().initInterceptors();
        }
    }

    public static ARouter getInstance() {
        if (instance == null) {
            synchronized (ARouter.class) {
                if (instance == null) {
                    instance = new ARouter();
                }
            }
        }
        return instance;
    }

    public static boolean isInit() {
        return hasInit;
    }

    /**
     * Clears in every build, whereas ARouter itself destroys only in debug mode and otherwise just
     * logs an error.
     */
    public synchronized void destroy() {
        groupsIndex.clear();
        routes.clear();
        providersIndex.clear();
        providers.clear();
        interceptorsIndex.clear();
        interceptors.clear();
        hasInit = false;
    }

    public void inject(Object thiz) {
        try {
            ISyringe syringe = (ISyringe) Class.forName(thiz.getClass().getName() + SUFFIX_AUTOWIRED)
                    .getConstructor().newInstance();
            syringe.inject(thiz);
        } catch (Exception e) {
            Log.w(TAG, "No autowired helper for " + thiz.getClass().getName());
        }
    }

    /**
     * No path-replace service is consulted here, unlike ARouter, which lets one rewrite the path
     * before the group is taken from it.
     */
    public Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new HandlerException("ARouter::Parameter is invalid!");
        }
        return new Postcard(path, extractGroup(path));
    }

    public Postcard build(String path, String group) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(group)) {
            throw new HandlerException("ARouter::Parameter is invalid!");
        }
        return new Postcard(path, group);
    }

    public Postcard build(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            throw new HandlerException("ARouter::Parameter invalid!");
        }
        return new Postcard(uri.getPath(), extractGroup(uri.getPath()), uri, null);
    }

    private String extractGroup(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            throw new HandlerException("ARouter::Extract the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }
        int end = path.indexOf("/", 1);
        String group = end > 0 ? path.substring(1, end) : "";
        if (TextUtils.isEmpty(group)) {
            throw new HandlerException("ARouter::Extract the default group failed! There's nothing between 2 '/'!");
        }
        return group;
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        try {
            RouteMeta meta = providersIndex.get(service.getName());
            if (meta == null) {
                meta = providersIndex.get(service.getSimpleName());
            }
            if (meta == null) {
                return null;
            }
            Postcard postcard = new Postcard(meta.getPath(), meta.getGroup());
            completion(postcard);
            return (T) postcard.getProvider();
        } catch (NoRouteFoundException e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    public Object navigation(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        postcard.setContext(context == null ? mContext : context);
        try {
            completion(postcard);
        } catch (NoRouteFoundException e) {
            Log.w(TAG, e.getMessage());
            // With no callback, ARouter falls back to a registered degrade service; this stub only
            // logs.
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        if (postcard.isGreenChannel()) {
            return doNavigation(postcard, requestCode, callback);
        }
        // Interceptors run inline on the calling thread with no timeout, unlike ARouter, which
        // runs them on its pool and interrupts once the postcard's timeout passes.
        runInterceptors(0, postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                doNavigation(postcard, requestCode, callback);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                if (callback != null) {
                    callback.onInterrupt(postcard);
                }
                Log.i(TAG, "Navigation failed, termination by interceptor : "
                        + (exception == null ? "No message." : exception.getMessage()));
            }
        });
        return null;
    }

    private void runInterceptors(int index, Postcard postcard, InterceptorCallback done) {
        if (index >= interceptors.size()) {
            done.onContinue(postcard);
            return;
        }
        interceptors.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard next) {
                runInterceptors(index + 1, next, done);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                done.onInterrupt(exception == null ? new HandlerException("No message.") : exception);
            }
        });
    }

    private Object doNavigation(Postcard postcard, int requestCode, NavigationCallback callback) {
        final Context currentContext = postcard.getContext();
        switch (postcard.getType()) {
            case ACTIVITY:
                final Intent intent = new Intent(currentContext, postcard.getDestination());
                intent.putExtras(postcard.getExtras());
                int flags = postcard.getFlags();
                if (flags != 0) {
                    intent.setFlags(flags);
                }
                if (!(currentContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (!TextUtils.isEmpty(postcard.getAction())) {
                    intent.setAction(postcard.getAction());
                }
                runInMainThread(() -> {
                    if (requestCode >= 0 && currentContext instanceof Activity) {
                        ((Activity) currentContext).startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
                    } else {
                        currentContext.startActivity(intent, postcard.getOptionsBundle());
                    }
                    if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1
                            && currentContext instanceof Activity) {
                        ((Activity) currentContext).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                    }
                    if (callback != null) {
                        callback.onArrival(postcard);
                    }
                });
                return null;
            case PROVIDER:
                return postcard.getProvider();
            case FRAGMENT:
                try {
                    Object instance = postcard.getDestination().getConstructor().newInstance();
                    instance.getClass().getMethod("setArguments", Bundle.class).invoke(instance, postcard.getExtras());
                    return instance;
                } catch (Exception e) {
                    Log.e(TAG, "Fetch fragment instance error", e);
                    return null;
                }
            // Broadcast and content-provider routes give null here; ARouter instantiates their
            // destination as it does a fragment's.
            default:
                return null;
        }
    }

    private void runInMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** Fills the postcard from the route tables, loading the postcard's group on first use. */
    private synchronized void completion(Postcard postcard) {
        RouteMeta routeMeta = routes.get(postcard.getPath());
        if (routeMeta == null) {
            Class<? extends IRouteGroup> groupMeta = groupsIndex.get(postcard.getGroup());
            if (groupMeta == null) {
                throw new NoRouteFoundException("ARouter::There is no route match the path ["
                        + postcard.getPath() + "], in group [" + postcard.getGroup() + "]");
            }
            try {
                IRouteGroup iGroupInstance = groupMeta.getConstructor().newInstance();
                iGroupInstance.loadInto(routes);
                groupsIndex.remove(postcard.getGroup());
            } catch (Exception e) {
                throw new HandlerException("ARouter::Fatal exception when loading group meta. [" + e.getMessage() + "]");
            }
            completion(postcard);
            return;
        }
        postcard.setDestination(routeMeta.getDestination());
        postcard.setType(routeMeta.getType());
        postcard.setPriority(routeMeta.getPriority());
        postcard.setExtra(routeMeta.getExtra());

        Uri rawUri = postcard.getUri();
        if (rawUri != null && routeMeta.getParamsType() != null) {
            for (Map.Entry<String, Integer> param : routeMeta.getParamsType().entrySet()) {
                String value = rawUri.getQueryParameter(param.getKey());
                if (value != null) {
                    putTyped(postcard, param.getValue(), param.getKey(), value);
                }
            }
        }

        switch (routeMeta.getType()) {
            case PROVIDER:
                Class<?> providerMeta = routeMeta.getDestination();
                IProvider instance = providers.get(providerMeta);
                if (instance == null) {
                    try {
                        instance = (IProvider) providerMeta.getConstructor().newInstance();
                        instance.init(mContext);
                        providers.put(providerMeta, instance);
                    } catch (Exception e) {
                        throw new HandlerException("Init provider failed! " + e.getMessage());
                    }
                }
                postcard.setProvider(instance);
                postcard.greenChannel();
                break;
            case FRAGMENT:
                postcard.greenChannel();
                break;
            default:
                break;
        }
    }

    /** Types as the route tables number them: 0 boolean, 3 int, 4 long, 6 float, 7 double, 8 string. */
    private static void putTyped(Postcard postcard, Integer typeDef, String key, String value) {
        try {
            int type = typeDef == null ? 8 : typeDef;
            // Types 1 (byte) and 2 (short) fall to string here, while ARouter puts them as their
            // own types.
            switch (type) {
                case 0:
                    postcard.withBoolean(key, Boolean.parseBoolean(value));
                    break;
                case 3:
                    postcard.withInt(key, Integer.parseInt(value));
                    break;
                case 4:
                    postcard.withLong(key, Long.parseLong(value));
                    break;
                case 6:
                    postcard.getExtras().putFloat(key, Float.parseFloat(value));
                    break;
                case 7:
                    postcard.withDouble(key, Double.parseDouble(value));
                    break;
                default:
                    postcard.withString(key, value);
                    break;
            }
        } catch (Throwable e) {
            Log.w(TAG, "Can not insert param " + key + ": " + e.getMessage());
        }
    }

    private void initInterceptors() {
        for (Class<? extends IInterceptor> clazz : interceptorsIndex.values()) {
            try {
                IInterceptor interceptor = clazz.getConstructor().newInstance();
                interceptor.init(mContext);
                interceptors.add(interceptor);
            } catch (Exception e) {
                Log.e(TAG, "ARouter init interceptor error! name = [" + clazz.getName() + "]", e);
            }
        }
    }

    private void loadTables(Context context) {
        for (String className : routeTableClasses(context)) {
            try {
                String simple = className.substring(ROUTE_ROOT_PAKCAGE.length() + 1);
                Object table = Class.forName(className).getConstructor().newInstance();
                if (simple.startsWith(SUFFIX_ROOT)) {
                    ((IRouteRoot) table).loadInto(groupsIndex);
                } else if (simple.startsWith(SUFFIX_INTERCEPTORS)) {
                    ((IInterceptorGroup) table).loadInto(interceptorsIndex);
                } else if (simple.startsWith(SUFFIX_PROVIDERS)) {
                    ((IProviderGroup) table).loadInto(providersIndex);
                }
            } catch (Throwable e) {
                Log.e(TAG, "ARouter::Load route table failed: " + className, e);
            }
        }
    }

    /** Names the classes of the route-table package, as the class loader finds them. */
    private static Set<String> routeTableClasses(Context context) {
        // Scans only file and jar class-path entries, whereas ARouter reads the app's dex files or
        // a table registered at build time.
        Set<String> names = new TreeSet<>();
        String dir = ROUTE_ROOT_PAKCAGE.replace('.', '/');
        try {
            ClassLoader loader = ARouter.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).list();
                    if (files != null) {
                        for (String f : files) {
                            addTableName(names, f);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0) {
                            addTableName(names, name.substring(dir.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ARouter::Scan route tables failed", e);
        }
        return names;
    }

    private static void addTableName(Set<String> names, String fileName) {
        if (fileName.endsWith(".class")) {
            String simple = fileName.substring(0, fileName.length() - ".class".length());
            if (simple.startsWith(SUFFIX_ROOT) || simple.startsWith(SUFFIX_INTERCEPTORS)
                    || simple.startsWith(SUFFIX_PROVIDERS)) {
                names.add(ROUTE_ROOT_PAKCAGE + "." + simple);
            }
        }
    }
}
