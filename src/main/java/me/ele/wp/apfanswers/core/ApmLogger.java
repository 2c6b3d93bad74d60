/*
 * Records internal monitoring events through a lazily created singleton that sets up configuration
 * and the core once, then validates each event and forwards it to CoreFacade's mmap writer. init
 * must run first, because record and getData go through CoreFacade. record drops everything while
 * ApmConfig reports logging disabled. The static setters only forward to ApmConfig, and errors
 * reported through onResult reach whichever OnErrorListener was set last.
 */
package me.ele.wp.apfanswers.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import me.ele.foundation.Foundation;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.Interceptor.DefLogInterceptor;
import me.ele.wp.apfanswers.core.Interceptor.FilterEmptyLogInterceptor;
import me.ele.wp.apfanswers.core.Interceptor.LogInterceptorManager;
import me.ele.wp.apfanswers.core.Interceptor.SupplementIntercepttor;
import me.ele.wp.apfanswers.core.Interceptor.UserPrivacyLogInterceptor;
import me.ele.wp.apfanswers.core.Interceptor.demote.SamplingLogInterceptor;
import me.ele.wp.apfanswers.core.Interceptor.net.NetLogInterceptor;
import me.ele.wp.apfanswers.core.valid.BaseValid;
import me.ele.wp.apfanswers.core.valid.BusinessValid;
import me.ele.wp.apfanswers.core.valid.CountValid;
import me.ele.wp.apfanswers.core.valid.KeyEventValid;
import me.ele.wp.apfanswers.core.valid.LanchValid;
import me.ele.wp.apfanswers.core.valid.MapErrorValid;
import me.ele.wp.apfanswers.core.valid.NetworkBusinessValid;
import me.ele.wp.apfanswers.core.valid.NetworkValid;
import me.ele.wp.apfanswers.core.valid.PageValid;
import me.ele.wp.apfanswers.core.valid.RouterValid;
import me.ele.wp.apfanswers.core.valid.TimingValid;
import me.ele.wp.apfanswers.core.valid.TraceValid;
import me.ele.wp.apfanswers.core.valid.WebImgValid;
import me.ele.wp.apfanswers.monitor.HookUt;
import me.ele.wp.apfanswers.monitor.Network;

/**
 * APM Logger统计类，内部类型的打点和统计通过此类处理
 */

public class ApmLogger {


    /**
     * Kept across init calls, so a later call with null reuses the earlier config; see
     * rememberConfig.
     */
    private APFAnswers.iDynamicConfig dynamicConfig = null;//此配置由注入方提供
    private LifecycleListener lifecycleListener = new LifecycleListener();

    public void uploadData(boolean background, String strategy, int sampling1024, int sampling512) {
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and the JVM
     * runs that class initialization once even when several threads call at the same time.
     */
    private static class ApmManagerHolder {
        private final static ApmLogger INSTANCE = new ApmLogger();
    }

    private ApmLogger() {

    }

    public static ApmLogger getInstance() {
        return ApmManagerHolder.INSTANCE;
    }

    public static void setBackgroundUpload(final boolean enable) {
        ApmConfig.setBackgroundUpload(enable);
    }

    public static void setDebugEnable(final boolean enable) {
        ApmConfig.setDebug(enable);
    }

    public static void setThrowError(final boolean throwable) {
        ApmConfig.setThrowError(throwable);
    }

    public static void setUploadInterval(final int interval) {
        ApmConfig.setTimeoutInterval(interval);
    }

    public void init(Application context, String appName, APFAnswers.iDynamicConfig dynamicConfig) {
        // Once the core is initialized, later calls return at once, so the arguments they pass are
        // ignored.
        if (CoreFacade.isInited()) {
            return;
        }

        Fuse.ignition();

        // Config, paths and device meta load before Foundation.init and before the enable check,
        // so they are prepared even when logging is disabled.
        ApmConfig.load(context, appName, rememberConfig(dynamicConfig));

        Foundation.init(context);
        // When logging is disabled, init stops here: the core, interceptors, network monitor and
        // hook are not set up.
        if (!ApmConfig.getEnable()) {
            return;
        }

        CoreFacade.init();

        registerInterceptors();

        registerNetworkMonitor(context);

        HookUt.hook();
    }

    /**
     * Adds the six interceptors one after another, starting with DefLogInterceptor; keep this
     * sequence when adding one, since the manager receives them in this order.
     */
    private void registerInterceptors() {
        //注册事件拦截器
        LogInterceptorManager.addInterceptor(new DefLogInterceptor());
        LogInterceptorManager.addInterceptor(new SamplingLogInterceptor());
        LogInterceptorManager.addInterceptor(new NetLogInterceptor());
        LogInterceptorManager.addInterceptor(new SupplementIntercepttor());
        LogInterceptorManager.addInterceptor(new FilterEmptyLogInterceptor());
        LogInterceptorManager.addInterceptor(new UserPrivacyLogInterceptor());
    }

    private void registerNetworkMonitor(Application context) {
        Network.register(context);
    }

    private APFAnswers.iDynamicConfig rememberConfig(APFAnswers.iDynamicConfig dynamicConfig) {
        // Starts from the stored config, so a null argument returns whatever an earlier call
        // stored, or null on the first call.
        APFAnswers.iDynamicConfig config = this.dynamicConfig;
        if (null != dynamicConfig) {
            config = dynamicConfig;
            this.dynamicConfig = dynamicConfig;
        }

        return config;
    }

    public void record(String logName, String logRange, final String type, final HashMap<String, Object> params) {
        if (!ApmConfig.getEnable()) {
            return;
        }

        // Validation runs only in debug mode, so outside it any type is written unchecked; an
        // event that fails validation is logged and dropped.
        if (ApmConfig.getDebug() && !validateEvent(logName, type, params)) {
            Log.e("APFAnswers", "only predefined event is allowed!!!");
            return;
        }


        // Events with an empty type or with null or empty params are dropped silently, even after
        // they pass validation.
        if (!TextUtils.isEmpty(type) && params != null && params.size() != 0) {
            CoreFacade.writeMmapLog(logName, logRange, type, params);
        }
    }

    private boolean validateEvent(String logName, String type, HashMap<String, Object> params) {
        // An empty type fails validation, so in debug mode it produces the error log in record.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        BaseValid baseValid = null;
        switch (type) {
            case "launch":
                baseValid = new LanchValid(type, logName);
                break;
            case "event":
                baseValid = new KeyEventValid(type, logName);
                break;
            case "page":
                baseValid = new PageValid(type, logName);
                break;
            case "router":
                baseValid = new RouterValid(type, logName);
                break;
            case "network":
                baseValid = new NetworkValid(type, logName);
                break;
            case "network_business":
                baseValid = new NetworkBusinessValid(type, logName);
                break;
            case "model_map_error":
                baseValid = new MapErrorValid(type, logName);
                break;
            case "web_image":
                baseValid = new WebImgValid(type, logName);
                break;
            case "timing":
                baseValid = new TimingValid(type, logName);
                break;
            case "count":
                baseValid = new CountValid(type, logName);
                break;
            case "trace":
                baseValid = new TraceValid(type, logName);
                break;
            case "business":
                baseValid = new BusinessValid(type, logName);
                break;
            // Types not listed here pass without checks, e.g. a type named custom is accepted and
            // then written by record.
            default:
                return true;
        }
        // Each validator gets type and logName when it is built and then checks the params map,
        // which can still be null at this point.
        return baseValid.validData(params);
    }

    public String getData() {
        return CoreFacade.getCurrent(0L);
    }

    public void onResult(int errorCode, String errorDetail) {
        // Without a listener the result is discarded.
        if (null != errorListener) {
            errorListener.onError(errorCode, errorDetail);
        }
    }

    public void recordInternalError(String action, final String errType) {
        // Only builds and prints the id/value pair in debug mode, with a null or empty errType
        // becoming an empty value; nothing goes to the event buffer.
        if (ApmConfig.getDebug()) {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("id", action);
            params.put("value", TextUtils.isEmpty(errType) ? "" : errType);
            ALog.debug("internalError: " + params.toString());
        }
    }

    public interface OnErrorListener {
        void onError(int code, String errorMessage);
    }

    /**
     * Holds a single listener: each setOnErrorListener call replaces the previous one, and null
     * removes it.
     */
    private OnErrorListener errorListener;

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
