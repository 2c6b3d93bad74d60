// Stand-in for WindVane (android.taobao.windvane.jsbridge.WVPluginManager), which is not served:
// the plugins the page may call, by name; each container gets its own instances.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();
    private static final Map<IWVWebView, Map<String, WVApiPlugin>> sInstances = new WeakHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean isAlias) {
        if (name != null && cls != null) {
            sPlugins.put(name, cls);
        }
    }

    public static void unregisterPlugin(String name) {
        sPlugins.remove(name);
    }

    public static boolean isRegistered(String name) {
        return sPlugins.containsKey(name);
    }

    /** The webview's instance of the named plugin, made and initialized on first use; null if none is registered. */
    public static synchronized WVApiPlugin getPlugin(String name, IWVWebView webView) {
        Map<String, WVApiPlugin> plugins = sInstances.get(webView);
        if (plugins == null) {
            plugins = new HashMap<>();
            sInstances.put(webView, plugins);
        }
        WVApiPlugin plugin = plugins.get(name);
        if (plugin == null) {
            Class<? extends WVApiPlugin> cls = sPlugins.get(name);
            if (cls == null) {
                return null;
            }
            try {
                plugin = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create plugin " + name, e);
            }
            plugin.initialize(webView.getContext(), webView);
            plugins.put(name, plugin);
        }
        return plugin;
    }

    /** Destroys the webview's plugin instances. */
    public static synchronized void onWebViewDestroy(IWVWebView webView) {
        Map<String, WVApiPlugin> plugins = sInstances.remove(webView);
        if (plugins != null) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onDestroy();
            }
        }
    }
}
