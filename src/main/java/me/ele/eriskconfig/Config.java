/*
 * Holds one app's remote key-value configuration as a JSON object, loads it from a per-endpoint
 * cache file, refreshes it over HTTP and notifies listeners when it changes. The constructor
 * parses any cached body, starts an asynchronous fetch and registers a lifecycle callback that
 * fetches again whenever the app returns to the foreground. A fetched body is AES-decrypted when
 * encryption is on, then parsed, written to the cache file and announced to listeners. Decrypt or
 * parse failures leave both the current values and the cache untouched. Reads go through typed
 * getters that fall back to a caller-supplied value.
 */
package me.ele.eriskconfig;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.ele.eriskconfig.ERiskConfig.OnConfigChangedListener;
import me.ele.eriskconfig.utils.AesUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class Config {

    private static final String TAG = "__BINGGHOST__";

    private final ArrayList<OnConfigChangedListener> listeners = new ArrayList<>();
    /**
     * parseConfigs replaces this object as a whole instead of mutating it, so each getter works on
     * the single snapshot it copies into a local.
     */
    private volatile JSONObject configs;
    private volatile String defaultDeviceId;
    private volatile File cacheFile = null;
    private volatile Initializer initializer;

    private final AppLifeCycleCallback freshConfigCallback = new AppLifeCycleCallback() {
        @Override
        protected void onAppBroughtToForeground(Context context) {
            fetchAppConfigs();
        }
    };

    public Config(Initializer initializer) {
        this.initializer = initializer;

        // init default config
        configs = new JSONObject();

        // Runs before the lifecycle callback is registered, so the first fetch comes from here and
        // not from a foreground event.
        updateConfig();

        // This flag is set after the first cache read and request build, so log calls made during
        // them follow whatever flag value was already set.
        Log.debuggable = initializer.isDebug();
        // The Initializer keeps only the application context, which is why this cast holds.
        Application application = (Application) initializer.getContext();
        // Unregistering first means this callback instance is never registered twice.
        application.unregisterActivityLifecycleCallbacks(freshConfigCallback);
        application.registerActivityLifecycleCallbacks(freshConfigCallback);
    }

    public synchronized void setDeviceId(String id) {
        this.defaultDeviceId = id;
    }

    private synchronized void updateConfig() {
        ensureCacheFile();//缓存文件
        if (cacheFile.exists()) {
            //config配置
            parseConfigs(FileUtil.readContent(cacheFile));
        }
        //请求最新配置
        fetchAppConfigs();
    }

    //根据请求的appid创建使用的缓存文件
    private synchronized void ensureCacheFile() {
        String processName = initializer.getPackageName();
        // notify:  app id an process name can be same
        String url = initializer.getEndPoint().toString().toLowerCase();
        // The name comes from the enum constant name, not a URL. With endpoint PRODUCTION and an
        // appId equal to the package name it is ".ele_config_production"; with appId "shop" it
        // becomes ".ele_config_production_shop".
        String cacheFileName = ".ele_config_" +
                (!processName.equals(initializer.getAppId()) ?
                        url + '_' + initializer.getAppId() : url);
        cacheFile = new File(initializer.getCacheDir(), cacheFileName);
    }

    public synchronized void fetchAppConfigs() {
        ensureCacheFile(); //缓存文件
        OkHttpClient client = initializer.getOkHttpClient();
        Request request = buildRequest();//构建请求request，测试环境中使用的jsonobject
        // enqueue returns at once, and the callbacks run on an OkHttp thread. There they take this
        // object's lock only inside the synchronized helpers they call.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + request, e);
                // A network failure keeps the cached config. The initializer's default is applied
                // only when there is no cache yet.
                if (!cacheFile.exists()) {
                    setDefaultConfig();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "onResponse: " + response);
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        // Status 1 (decryption failed) and status 2 (body not JSON) are only
                        // logged, and the current values and cache file stay as they were.
                        int status = resetConfig(body);
                        if (status == 1) {
                            Log.d(TAG, "onResponse: failed parsing response code 1");
                        } else if (status == 2) {
                            Log.d(TAG, "onResponse: failed parsing response code 2");
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: failed parsing response body", e);
                        // Reached when reading or handling the body throws; the initializer's
                        // default config is then applied.
                        setDefaultConfig();
                    }
                } else {
                    // Any non-2xx answer runs the initializer's default config through
                    // resetConfig, even when a cache exists. If that default parses, it replaces
                    // the values and overwrites the cache.
                    setDefaultConfig();
                }
            }
        });
    }
    //设置初始化时设置的config
    private void setDefaultConfig() {
        // Goes through the same decrypt, parse, cache and notify path as a fetched body, so with
        // encryption on the default string is decrypted too.
        resetConfig(initializer.getDefaultConfig());
    }

    /**
     * Returns 0 on success, 1 when decryption throws and 2 when the text is not valid JSON. Only
     * status 0 writes the cache and notifies listeners.
     */
    private int resetConfig(String body) {
        //灰度配置如果body是加密的，那我们要给他他解密。
        if (initializer.getEncryptStatus()) {
            String key = initializer.getKey();
            AesUtils aesUtils = new AesUtils();
            try {
                body = aesUtils.aesDecrypt(key, body);
            } catch (Exception e) {
                return 1;
            }
        }
        if (!parseConfigs(body)) {
            return 2;
        }
        // The cache receives the decrypted text, which is why updateConfig can parse the cache
        // file without decrypting it.
        cacheConfigs(body);
        notifyConfigChanged();
        return 0;
    }

    //创建用户请求时的请求参数
    private synchronized Request buildRequest() {
        String userAgent = initializer.getUserAgent(defaultDeviceId);
        String urlTemplate = initializer.getEndPoint().getUrl(initializer.getAppId(), initializer.getAppVersion());
        // Debug builds switch the request to plain http.
        String url = initializer.isDebug() ? urlTemplate.replace("https", "http") : urlTemplate;
        Request.Builder builder = new Request.Builder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Connection", "close")
                .url(url);

        // Every endpoint other than TEST is fetched with GET.
        if (initializer.getEndPoint() != EndPoint.TEST) {
            return builder.get().build();
        } else {
            // 测试环境下以本地 manifest 文件内容作为 POST 请求体
            String content;
            try {
                InputStream inputStream = initializer.getContext().getAssets().open("eleme_config_manifest.json");
                content = FileUtil.readContent(inputStream);
            } catch (IOException e) {
                Log.e(TAG, "buildRequest: failed to open asset file : eleme_config_manifest.json", e);
                // With the asset unreadable, the POST still goes out, but with an empty body.
                content = "";
            }
            return builder.method("POST", RequestBody.create(MediaType.parse("application/json"), content)).build();
        }
    }

    //解析配置文件
    private synchronized boolean parseConfigs(String body) {
        try {
            // Example: "{\"configs\":{\"a\":1}}" sets configs to {"a":1}. "{}" is valid JSON, so
            // the method returns true yet keeps the old values, and resetConfig still caches and
            // announces it.
            JSONObject obj = new JSONObject(body);
            JSONObject cfgs = obj.optJSONObject("configs");
            if (cfgs != null) {
                configs = cfgs;
            }
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "parseConfigs: " + body, e);
        }
        return false;
    }

    private synchronized void cacheConfigs(String body) {
        // The previous cache is moved aside before writing. It is deleted after a successful write
        // and moved back if writeTo fails; with no previous file, the restore rename has nothing
        // to move.
        File bak = new File(cacheFile + ".bak");
        if (cacheFile.exists()) {
            cacheFile.renameTo(bak);
        }
        boolean success = FileUtil.writeTo(body, cacheFile);
        if (success) {
            bak.delete();
        } else {
            bak.renameTo(cacheFile);
        }
    }

    public synchronized boolean registerOnConfigChangedListener(OnConfigChangedListener l) {
        // Rejects null and any listener already present; ArrayList.add then returns true for a new
        // one.
        return l != null && !listeners.contains(l) && listeners.add(l);
    }

    public synchronized boolean unregisterOnConfigChangedListener(OnConfigChangedListener l) {
        return listeners.remove(l);
    }

    public synchronized void notifyConfigChanged() {
        // Runs the listeners under this object's lock on the calling thread, which for fetches is
        // the OkHttp callback thread.
        for (OnConfigChangedListener l : listeners) {
            l.onConfigChanged();
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public synchronized String getString(String key, String fallback) {
        JSONObject config = configs;
        // has() is checked first, then opt with the fallback, so an absent key and an
        // unconvertible value both yield the fallback. org.json coerces where it can: {"n":"12"}
        // gives getInt("n", 0) = 12, while {"n":"x"} gives 0.
        if (config != null && config.has(key)) {
            return config.optString(key, fallback);
        }
        return fallback;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int fallback) {
        JSONObject config = configs;
        if (config != null && config.has(key)) {
            return config.optInt(key, fallback);
        }
        return fallback;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public synchronized boolean getBoolean(String key, boolean fallback) {
        JSONObject config = configs;
        if (config != null && config.has(key)) {
            return config.optBoolean(key, fallback);
        }
        return fallback;
    }

    public synchronized double getDouble(String key, double fallback) {
        JSONObject config = configs;
        if (config != null && config.has(key)) {
            return config.optDouble(key, fallback);
        }
        return fallback;
    }

    public double getDouble(String key) {
        return getDouble(key, 0D);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public synchronized long getLong(String key, long fallback) {
        JSONObject config = configs;
        if (config != null && config.has(key)) {
            return config.optLong(key, fallback);
        }
        return fallback;
    }

}
