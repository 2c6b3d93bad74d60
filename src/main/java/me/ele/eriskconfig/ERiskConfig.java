/*
 * Static entry point over ConfigManager. init builds a Config from an Initializer and files it
 * under the Initializer's appId, and every other call looks that Config up by appId and delegates
 * to it. init must run for an appId before any other call names it; otherwise the lookup yields
 * null and the delegated call throws NullPointerException.
 */
package me.ele.eriskconfig;

//初始化ERiskConfig,执行config的更新等。
public class ERiskConfig {

    private static ConfigManager mConfigManager;

    public static boolean isInitialized() {
        // True once init has run and stored at least one Config.
        return mConfigManager != null && !mConfigManager.isEmpty();
    }

    public static void init(Initializer initializer) {
        mConfigManager = ConfigManager.getInstance();
        // Constructing the Config already reads its cache and starts the first network fetch.
        Config config = new Config(initializer);//创建一个Config来更新配置
        // The key is the Initializer's appId, which is the package name unless appId() set
        // another.
        mConfigManager.addConfig(initializer.getAppId(), config);
    }

    public static void setDeviceId(String appId, String id) {
        // The id appears in the User-Agent of later fetches only when the Initializer has no
        // deviceId of its own.
        mConfigManager.getConfig(appId).setDeviceId(id);
    }

    public static boolean registerOnConfigChangedListener(String appId, OnConfigChangedListener listener) {
        return mConfigManager.getConfig(appId).registerOnConfigChangedListener(listener);
    }

    public static boolean unregisterOnConfigChangedListener(String appId, OnConfigChangedListener listener) {
        return mConfigManager.getConfig(appId).unregisterOnConfigChangedListener(listener);
    }

    public static String getString(String appId, String key) {
        return getString(appId, key, "");
    }

    public static String getString(String appId, String key, String fallback) {
        return mConfigManager.getConfig(appId).getString(key, fallback);
    }

    public static int getInt(String appId, String key) {
        return getInt(appId, key, 0);
    }

    public static int getInt(String appId, String key, int fallback) {
        return mConfigManager.getConfig(appId).getInt(key, fallback);
    }

    public static boolean getBoolean(String appId, String key) {
        return getBoolean(appId, key, false);
    }

    public static boolean getBoolean(String appId, String key, boolean fallback) {
        return mConfigManager.getConfig(appId).getBoolean(key, fallback);
    }

    public static double getDouble(String appId, String key, double fallback) {
        return mConfigManager.getConfig(appId).getDouble(key, fallback);
    }

    public static double getDouble(String appId, String key) {
        return getDouble(appId, key, 0D);
    }

    public static long getLong(String appId, String key) {
        return getLong(appId, key, 0);
    }

    public static long getLong(String appId, String key, long fallback) {
        return mConfigManager.getConfig(appId).getLong(key, fallback);
    }

    public static void fetchAppConfigs(String appId) {
        // Starts an asynchronous refresh; listeners hear of it only if the response decrypts and
        // parses.
        mConfigManager.getConfig(appId).fetchAppConfigs();
    }

    public interface OnConfigChangedListener {
        void onConfigChanged();
    }
}
