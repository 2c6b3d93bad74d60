/*
 * Maps module names to plugin classes and creates one instance per name on first use. It then
 * dispatches a LIMScheme by calling the plugin method that has the scheme's method name and a
 * single LIMScheme parameter. A module must be registered before a scheme for it runs, or nothing
 * is invoked.
 */
package me.ele.im.limoo.plugin;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import p.r.o.x.y.PrivacyApi;

public class LIMPluginManager {

    private static final Object sLock = new Object();
    private static ConcurrentHashMap<String, Class<?>> sPluginClasses = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Object> sPlugins = new ConcurrentHashMap<>();

    /**
     * 添加 module 插件
     */
    public static void register(String moduleName, Class<?> moduleClass) {
        sPluginClasses.put(moduleName, moduleClass);
    }

    /**
     * 移除 module 插件
     */
    public static void unregister(String moduleName) {
        synchronized (sLock) {
            if (sPlugins.containsKey(moduleName)) {
                sPlugins.remove(moduleName);
            }

            if (sPluginClasses.containsKey(moduleName)) {
                sPluginClasses.remove(moduleName);
            }
        }
    }

    public static void excuteScheme(LIMScheme scheme) {
        Object plugin = getOrCreatePlugin(scheme.getModule());

        if (plugin != null) {
            try {
                // getDeclaredMethod finds only methods declared on the plugin class itself, not
                // inherited ones; a missing method is caught below and the scheme is dropped
                // without any other signal.
                Method method = plugin.getClass().getDeclaredMethod(scheme.getMethod(), LIMScheme.class);
                method.setAccessible(true);
                PrivacyApi.invoke(method, plugin, scheme);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked lookup: the unlocked read serves the common case, and the re-check under
     * sLock stops two threads from both creating the same class. Creation needs a no-arg
     * constructor; if it fails nothing is cached, so the next call tries again.
     */
    private static Object getOrCreatePlugin(String name) {
        Object plugin = null;
        if (sPlugins.containsKey(name)) {
            plugin = sPlugins.get(name);
        }

        if (plugin == null) {
            synchronized (sLock) {
                if (sPlugins.containsKey(name)) {
                    plugin = sPlugins.get(name);
                }

                if (plugin == null) {
                    Class<?> clazz = sPluginClasses.get(name);

                    if (clazz != null) {
                        try {
                            plugin = clazz.newInstance();
                            sPlugins.put(name, plugin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return plugin;
    }
}
