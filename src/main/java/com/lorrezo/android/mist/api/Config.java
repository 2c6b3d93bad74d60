package com.lorrezo.android.mist.api;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorrezo.android.mist.TemplateLogger;
import com.lorrezo.android.mist.util.DisplayMetricsCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * A mist config class, contains some dependencies.
 */
public abstract class Config {

    /**
     * Shared across all Config instances; volatile so a value set by one thread is seen by others.
     */
    static volatile DisplayMetrics sDisplayMetrics;
    protected Logger logger;
    protected Monitor monitor;
    protected ResProvider resProvider;
    protected EncryptProvider encryptProvider;
    protected ScriptProvider scriptProvider;
    protected ClientInfoProvider clientInfoProvider;

    /**
     * get current logger from  {@link Config}.
     */
    public Logger getLogger(){
        return logger;
    }

    /**
     * get current monitor from  {@link Config}.
     */
    public Monitor getMonitor(){
        return monitor;
    }

    /**
     * get current resProvider from  {@link Config}.
     */
    public ResProvider getResProvider(){
        return resProvider;
    }

    /**
     * get current encryptProvider from  {@link Config}.
     */
    public EncryptProvider getEncryptProvider(){
        return encryptProvider;
    }

    /**
     * get current clientInfoProvider from  {@link Config}.
     */
    public ClientInfoProvider getClientInfoProvider(){
        return clientInfoProvider;
    }

    /**
     * get current scriptProvider from  {@link Config}.
     */
    public ScriptProvider getScriptProvider(){
        return scriptProvider;
    }

    public void setScriptProvider(ScriptProvider scriptProvider){
        this.scriptProvider = scriptProvider;
    }


    public abstract boolean isDebug();

    /**
     * Filled once from the application context; later calls keep the first metrics even if another
     * config is passed.
     */
    static void initDisplayMetrics(Config config) {
        if (sDisplayMetrics == null) {
            sDisplayMetrics = config.getClientInfoProvider().getApplicationContext().getResources().getDisplayMetrics();
        }
    }

    public DisplayMetrics getDisplayMetrics() {
        Context contextObj = null;
        // A provider failure while reading the current activity is logged, not thrown, so display
        // metrics still come from the application context.
        try {
            contextObj = getClientInfoProvider().getCurrentActivity();
        } catch (Throwable throwable) {
            getLogger().log(Log.WARN, "error occur while getCurrentActivity.", throwable);
        }
        // Reached both when the provider throws and when it returns null.
        if (contextObj == null) {
            contextObj = getClientInfoProvider().getApplicationContext();
        }
        return DisplayMetricsCompat.getDisplayMetrics(contextObj);
    }


    /************************************************************************
     *
     * 资源相关的处理
     *
     ************************************************************************/
    public static final String RES_ENV = "env";
    /**
     * RES_URL, RES_DEF_NAME and RES_ERR_NAME hold the same key, so values stored under one are
     * read under the others.
     */
    public static final String RES_URL = "defaultRes";
    public static final String RES_VIEW = "view";
    public static final String RES_HEIGHT = "height";
    public static final String RES_WIDTH = "width";
    public static final String RES_ORIGIN = "origin";
    public static final String RES_DEF_NAME = "defaultRes";
    public static final String RES_ERR_NAME = "defaultRes";
    public static final String RES_DEF_IN_ASSET = "assetRes";
    public static final String RES_ASSET_PREFIX = "asset://";
    public static final int RES_ASSET_NAME_OFFSET = 8;

    /************************************************************************
     *
     * logger 日志处理器
     *
     ************************************************************************/
    public interface Logger extends TemplateLogger {
    }

    /************************************************************************
     *
     * Debug 监控日志
     *
     ************************************************************************/
    public interface Monitor {
        void monitor(String point, String tag, Object times, Map params, String... flags);
    }

    /************************************************************************
     *
     * ResProvider 资源处理
     *
     ************************************************************************/
    public interface ResProvider {

        /**
         * The public value field is separate from the map entries; callers pass data in either
         * place.
         */
        class ResParam extends HashMap<String, Object> {
            public Object value;
        }

        /**
         * Starts as failed and not ignored; extras go into the map itself, while value and error
         * live in fields.
         */
        class ResResult extends HashMap<String, Object> {
            public boolean success = false;//是否成功
            public boolean ignore = false;
            public Object value;
            public String errorMsg;
            public Throwable error;

            public ResResult setValue(Object value) {
                this.value = value;
                return this;
            }

            public ResResult setError(String errorMsg, Throwable error) {
                this.errorMsg = errorMsg;
                this.error = error;
                return this;
            }

            public ResResult putExtra(String key, Object extra) {
                put(key, extra);
                return this;
            }

            /**
             * Entry point for building results; chain setValue, setError and putExtra on the
             * returned object.
             */
            public static ResResult createNew(boolean success) {
                ResResult resResult = new ResResult();
                resResult.success = success;
                return resResult;
            }
        }

        interface Callback {
            void onCallback(ResResult result);
        }

        /**
         * query from provider cache param ('w|h|radius')
         *
         * @return cache info
         */
        HashMap<String, Object> queryCacheInfo(String name, ResParam param);

        /**
         * loadResource the dependency resources
         *
         * @param name      type type
         * @param param     resource info
         * @param callback  callback
         * @param obtainNew obtainNew
         */
        void obtainRemote(String name, ResParam param, Callback callback, boolean obtainNew);

        /**
         * loadResource the dependency resources
         *
         * @param name      type type
         * @param param     resource info
         * @param callback  callback
         * @param obtainNew obtainNew
         */
        void obtainLocal(String name, ResParam param, Callback callback, boolean obtainNew);

        /**
         * use for saving the dependency resources
         *
         * @param target    resource type
         * @param param     resource info
         * @param callback  callback
         * @param forceSave forceSave
         */
        void saveResource(String target, ResParam param, ResProvider.Callback callback, boolean forceSave);

        /**
         * provide for cdn size by width and height
         *
         * @param width  width
         * @param height height
         * @return array , [0] is width, [1] is height
         */
        int[] obtainCdnSize(int width, int height);
    }

    /************************************************************************
     *
     * EncryptProvider 解密字符串等加解密操作
     *
     ************************************************************************/
    public interface EncryptProvider {
        String encryptToText(String value, String tag);
    }

    /************************************************************************
     *
     * ScriptProvider ScriptProvider
     *
     ************************************************************************/
    public interface ScriptProvider {
        Env getPageDefaultEnv();
    }

    /**
     * 外部框架注入的类
     */
    public interface ClientInfoProvider {
        Context getApplicationContext();
        /**
         * @return 当前客户端版本
         */
        String getClientVersion();

        /**
         * 打开一个相关的链接
         */
        void openPage(Context context, String url, Map props, Object params);

        /**
         * 直接获取一个配置
         *
         * @param key 当前key
         */
        Object readConfigByKey(String key);

        /**
         * 直接获取当前Activity
         *
         * @return activity
         */
        Context getCurrentActivity();

        /**
         * 执行打开符合本框架的链接
         *
         * @param url
         */
        boolean executeUrl(Context context, String url);

        /**
         * 从文件中获取ClassLoader
         */
        ClassLoader getClassLoader(Env env);

        /**
         * getMistDexOptimizer
         */
        MistDexOptimizer getMistDexOptimizer();

    }

}
