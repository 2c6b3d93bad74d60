package me.ele.wp.apfanswers;

import android.app.Application;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.ele.wp.apfanswers.core.ApmConfig;
import me.ele.wp.apfanswers.core.ApmLogger;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;
import me.ele.wp.apfanswers.core.log.LogCount;
import me.ele.wp.apfanswers.core.log.LogRouter;
import me.ele.wp.apfanswers.core.log.LogTiming;
import me.ele.wp.apfanswers.core.log.LogTrace;
import me.ele.wp.apfanswers.core.log.keyevent.APFAnswersLogKeyEvent;
import me.ele.wp.apfanswers.core.log.keyevent.LogKeyEvent;
import me.ele.wp.apfanswers.monitor.LifeCycle;
import me.ele.wp.apfanswers.util.NetLogUtil;

/**
 * Entry point for logging events of the type constants below, each record tagged with an sdk name
 * and version.
 */
public class APFAnswers {

    private String sdkName = "";
    private String sdkVersion = "";
    /**
     * Zero until the process name has been read once, then one.
     */
    private static final AtomicInteger processNameState = new AtomicInteger(0);

    public static final String TYPE_LAUNCH = "launch";  //应用启动
    public static final String TYPE_PAGE = "page";      //页面事件
    public static final String TYPE_CLICK = "click";    //点击事件
    public static final String TYPE_BUSINESS = "business";//自定义统计事件
    public static final String TYPE_TIMING = "timing";  //自定义计时事件（hp耗时）
    public static final String TYPE_NETWORK = "network";//网络请求相关
    public static final String TYPE_NETWORK_BUSINESS = "network_business";//网络请求债的其他数据
    public static final String TYPE_KEYEVENT = "event"; //关键事件相关
    public static final String TYPE_TRACE = "trace";    //自定义数据，后端根据name区分类型，同http
    public static final String TYPE_MODEL_MAP_ERROR = "model_map_error";  //bean转化异常
    public static final String TYPE_WEB_IMG = "web_image"; //webview中image标签图片信息
    /**
     * Constant name kept as spelled since callers refer to it.
     */
    public static final String TYPE_COUNNT = "count"; //累加事件
    public static final String TYPE_ROUTER = "router"; //路由信息事件

    private boolean pending;
    private static String processName;

    private static APFAnswersClose closeType;

    /**
     * Bit flags for turning off automatic page and click statistics; the last value is the two
     * flags combined, giving 3.
     */
    public enum APFAnswersClose {
        APFAnswersCloseNone(0),
        APFAnswersCloseUserPage(1),
        APFAnswersCloseClick(1 << 1),
        APFAnswersCloseUserPageAndClick(1 | (1 << 1));

        APFAnswersClose(int type) {
            this.type = type;
        }

        final public int type;
    }

    /**
     * Supplies dynamic configuration values, returning the given default when a key is not
     * present.
     */
    public interface iDynamicConfig {

        <T> T getValue(String key, String group, T defaultValue);

    }

    /**
     * Holder class so the default instance is created lazily and thread-safely on first access.
     */
    private static class APFAnswersHolder {

        private static final APFAnswers instance = new APFAnswers();

    }

    public static APFAnswers getDefaultInstance() {
        return APFAnswersHolder.instance;
    }


    /**
     * The sdk name and version given here are attached to every record sent through this instance
     * that does not take its own.
     */
    @Deprecated
    public APFAnswers(String sdkName, String sdkVersion) {
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
    }

    public APFAnswers() {
        this("", "");
    }


    /**
     * 预初始化,只用来做一些必要的注册
     */
    public static void preInit(Application application) {
        LifeCycle.register(application);
    }


    /**
     * 初始化
     */
    public static void init(Application application) {
        // Calls init with a null config, unlike the overload below, which skips init completely
        // for a null config.
        ApmLogger.getInstance().init(application, getProcessName(), null);
    }


    /**
     * 初始化, 动态配置为null时不做任何处理
     *
     * @param dynamicConfig 动态配置
     */
    public static void init(Application application, iDynamicConfig dynamicConfig) {
        // A null config means init is skipped, so nothing is set up.
        if (dynamicConfig == null) {
            return;
        }
        ApmLogger.getInstance().init(application, getProcessName(), dynamicConfig);
    }


    public static String getProcessName() {
        // Two threads can both see zero and both read the file; the result is the same, so the
        // duplicate read does no harm.
        int i = processNameState.get();
        // A failed read stores an empty string, which is then cached and not retried.
        if (i != 0) return processName;
        processName = readProcessName();
        processNameState.compareAndSet(i, 1);
        return processName;
    }

    /**
     * Returns the current process' name.
     */
    private static String readProcessName() {
        // The platform names the process from API 28 on; /proc is the JVM's where no device runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-terminated arguments; ISO-8859-1 maps each byte to one char.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c = 0;
            StringBuilder processName = new StringBuilder();
            // Stops at the first NUL or at end of stream, so only the process name is kept and not
            // its arguments.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a failure; callers get an empty string, never null.
        return "";
    }

    /**
     * 设置用户 id
     */
    public static void setUserId(String userId) {
        ApmConfig.setUserId(userId);
    }

    /**
     * 设置用户 城市等级 id
     */
    public static void setCity(String cityClass) {
        ApmConfig.setCity(cityClass);
    }

    public static String getCity() {
        return ApmConfig.getCity();
    }

    /**
     * 设置调试灯模式，只有打开时才会打印出 answers 的返回
     */
    public static void setDebugEnable(boolean enable) {
        ApmLogger.setDebugEnable(enable);
    }

    /**
     * 设置调试模式,打开时某些地方收否会 throw exception
     */
    public static void setDebugErrorCrash(boolean enable) {
        ApmLogger.setThrowError(enable);
    }

    /**
     * 设置 sdk 信息
     *
     * @param sdkName:    sdk 的名字
     * @param sdkVersion: sdk 的版本号
     */
    @Deprecated
    public void setSdk(String sdkName, String sdkVersion) {
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
    }

    /**
     * 设置日志上报的时间间隔
     *
     * @param interval 上报时间间隔
     */
    public static void setUploadInterval(int interval) {
        ApmLogger.setUploadInterval(interval);
    }


    /**
     * 设置是否在应用退出后台后上传数据
     *
     * @param uploadInBackground true为允许后台上传数据.
     */
    public static void setBackgroundUpload(boolean uploadInBackground) {
        ApmLogger.setBackgroundUpload(uploadInBackground);
    }

    /**
     * extra is passed through NetLogUtil.getSafeHashMap before being recorded.
     */
    public void record(String type, HashMap<String, Object> extra) {
        ApmLogger.getInstance().record(sdkName, sdkVersion, type, NetLogUtil.getSafeHashMap(extra));
    }

    public void record(String sdkName, String sdkVersion, String type, HashMap<String, Object> extra) {
        ApmLogger.getInstance().record(sdkName, sdkVersion, type, NetLogUtil.getSafeHashMap(extra));
    }


    /**
     * Adds business data to an earlier network record with the same request id; nothing is sent
     * for an empty id or when NetLogUtil.getIsNetAppend() is not 1.
     */
    public void appendByRequestId(String requestId, int status, HashMap<String, Object> tags, HashMap<String, Object> extra) {
        if (!TextUtils.isEmpty(requestId)) {
            if (NetLogUtil.getIsNetAppend() == 1) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("request_id", requestId);
                map.put("status", status);
                // Empty or null tags and extra are left out instead of being sent as empty maps.
                if (!(tags == null || tags.size() <= 0)) {
                    // The maps are copied, so later changes by the caller do not reach the queued
                    // record.
                    map.put("tags", new HashMap<>(tags));
                }

                if (!(extra == null || extra.size() <= 0)) {
                    map.put("extra", new HashMap<>(extra));
                }

                ApmLogger.getInstance().record(sdkName, sdkVersion, TYPE_NETWORK_BUSINESS, map);
            }
        }
    }

    /**
     * 耗时事件日志上传
     *
     * @param name    耗时事件名称
     * @param useTime 耗时时间, 单位为 ms
     */
    @Deprecated
    public void logTiming(String name, long useTime) {
        // The logTiming overloads build a LogTiming; the ones that take sdkName and sdkVersion use
        // them instead of this instance's fields.
        LogTiming.build(name, useTime).record(sdkName, sdkVersion);
    }

    /**
     * 耗时事件日志上传
     *
     * @param name    耗时事件名称
     * @param useTime 耗时时间, 单位为 ms
     * @param extra   附带的所有额外信息, 没有请传Null
     */
    @Deprecated
    public void logTiming(String name, long useTime, HashMap<String, Object> extra) {
        LogTiming.build(name, useTime).extra(extra).record(sdkName, sdkVersion);
    }

    /**
     * 耗时事件日志上传
     *
     * @param name    耗时事件名称
     * @param useTime 耗时时间, 单位为 ms
     * @param extra   附带的所有额外信息, 没有请传Null
     * @param tags    用于自定义标签 { key：value, ...}
     */
    @Deprecated
    public void logTiming(String name, long useTime, HashMap<String, Object> extra, HashMap<String, String> tags) {
        LogTiming.build(name, useTime).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }


    /**
     * 耗时事件日志上传
     *
     * @param sdkName    sdk名称
     * @param sdkVersion sdk版本
     * @param name       耗时事件名称
     * @param useTime    耗时时间, 单位为 ms
     * @param extra      附带的所有额外信息, 没有请传Null
     * @param tags       用于自定义标签 { key：value, ...}
     */
    @Deprecated
    public void logTiming(String sdkName, String sdkVersion, String name, long useTime, HashMap<String, Object> extra, HashMap<String, String> tags) {
        LogTiming.build(name, useTime).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }


    /**
     * 耗时事件日志上传
     *
     * @param name    耗时事件名称
     * @param useTime 耗时时间, 单位为 ms
     * @param extra   附带的所有额外信息, 没有请传Null
     * @param tags    用于自定义标签 { key：value, ...}
     * @param module  模块名称
     * @param level   日志等级
     */
    public void logTiming(String name, long useTime, HashMap<String, Object> extra, HashMap<String, String> tags, String module, APFAnswersLogLevel level) {
        LogTiming.build(name, useTime).level(level).module(module).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }


    /**
     * 耗时事件日志上传
     *
     * @param sdkName    sdk名称
     * @param sdkVersion sdk版本
     * @param name       耗时事件名称
     * @param useTime    耗时时间, 单位为 ms
     * @param extra      附带的所有额外信息, 没有请传Null
     * @param tags       用于自定义标签 { key：value, ...}
     * @param module     模块名称
     * @param level      日志等级
     */
    public void logTiming(String sdkName, String sdkVersion, String name, long useTime, HashMap<String, Object> extra, HashMap<String, String> tags, String module, APFAnswersLogLevel level) {
        LogTiming.build(name, useTime).level(level).module(module).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }


    /**
     * @param id:        业务 id，与 bid 一起标志唯一业务
     * @param bid:       业务类型，与 id 一起标志唯一业务
     * @param from:      业务描述
     * @param action:    用户行为描述
     * @param state:     业务状态
     * @param errorCode: 出错时才有
     * @param errorMsg:  出错时才有
     * @param extra:     附带的额外信息
     */
    public void logBusiness(String id, String bid, String from, String action, String state, String errorCode, String errorMsg, HashMap<String, Object> extra) {
        // Forwards with this instance's sdk name and version.
        logBusiness(sdkName, sdkVersion, id, bid, from, action, state, errorCode, errorMsg, extra);
    }

    /**
     * Packs the fields as id, bid and desc at the top, error_msg under extra, and action, state
     * and error_code under tags.
     */
    public void logBusiness(String sdkName, String sdkVersion, String id, String bid, String from, String action, String state, String errorCode, String errorMsg, HashMap<String, Object> extra) {
        HashMap<String, Object> src = new HashMap<>();
        src.put("id", id);
        src.put("bid", bid);
        src.put("desc", from);

        HashMap<String, Object> extraMap = new HashMap<>();

        if (extra != null) {
            // error_msg is put after the caller's map is copied in, so it overwrites any error_msg
            // key the caller passed.
            extraMap.putAll(extra);
        }
        extraMap.put("error_msg", errorMsg);
        src.put("extra", extraMap);

        HashMap<String, Object> tags = new HashMap<>();
        tags.put("action", action);
        tags.put("state", state);
        tags.put("error_code", errorCode);
        src.put("tags", tags);
        // Goes through record, so the assembled map also passes through getSafeHashMap.
        record(sdkName, sdkVersion, TYPE_BUSINESS, src);
    }


    /**
     * 累加事件日志上传例如卡顿，LOG 错误数量等
     *
     * @param name 用于阐明计数器名称.
     */
    @Deprecated
    public void logCount(String name) {
        // The logCount overloads build a LogCount and follow the same rule for sdk name and
        // version.
        LogCount.build(name).record(sdkName, sdkVersion);
    }

    /**
     * 累加事件日志上传例如卡顿，LOG 错误数量等
     *
     * @param name  用于阐明计数器名称.
     * @param value 当前值
     * @param extra 附带的所有额外信息, 没有请传Null
     */
    @Deprecated
    public void logCount(String name, String value, HashMap<String, Object> extra) {
        LogCount.build(name).value(value).extra(extra).record(sdkName, sdkVersion);
    }

    /**
     * 累加事件日志上传例如卡顿，LOG 错误数量等
     *
     * @param name  用于阐明计数器名称.
     * @param extra 附带的所有额外信息, 没有请传Null
     * @param tags  用于自定义标签 { key：value, ...}
     */
    @Deprecated
    public void logCount(String name, HashMap<String, Object> extra, HashMap<String, String> tags) {
        LogCount.build(name).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }

    /**
     * 累加事件日志上传例如卡顿，LOG 错误数量等
     *
     * @param sdkName    sdk名称
     * @param sdkVersion sdk版本
     * @param name       用于阐明计数器名称.
     * @param extra      附带的所有额外信息, 没有请传Null
     * @param tags       用于自定义标签 { key：value, ...}
     */
    @Deprecated
    public void logCount(String sdkName, String sdkVersion, String name, HashMap<String, Object> extra, HashMap<String, String> tags) {
        LogCount.build(name).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }


    /**
     * 累加事件日志上传例如卡顿，LOG 错误数量等
     *
     * @param name   用于阐明计数器名称.
     * @param extra  附带的所有额外信息, 没有请传Null
     * @param tags   用于自定义标签 { key：value, ...}
     * @param module 模块名称
     * @param level  日志等级
     */
    public void logCount(String name, HashMap<String, Object> extra, HashMap<String, String> tags, String module, APFAnswersLogLevel level) {
        LogCount.build(name).level(level).module(module).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }


    /**
     * 累加事件日志上传例如卡顿，LOG 错误数量等
     *
     * @param sdkName    sdk名称
     * @param sdkVersion sdk版本
     * @param name       用于阐明计数器名称.
     * @param extra      附带的所有额外信息, 没有请传Null
     * @param tags       用于自定义标签 { key：value, ...}
     * @param module     模块名称
     * @param level      日志等级
     */
    public void logCount(String sdkName, String sdkVersion, String name, HashMap<String, Object> extra, HashMap<String, String> tags, String module, APFAnswersLogLevel level) {
        LogCount.build(name).level(level).module(module).extra(extra).tags(tags).record(sdkName, sdkVersion);
    }

    /**
     * 发送请求依赖
     *
     * @param name   请求接口
     * @param values 记录参数 { key:value ， ...}
     * @param tags   请求的Tag { key：value, ...}
     * @param extra  附带的额外信息
     */
    @Deprecated
    public void logCustom(String name, HashMap<String, Number> values, HashMap<String, String> tags, HashMap<String, Object> extra) {
        // The logCustom overloads send a LogTrace built from name and numeric values.
        LogTrace.build(name, values).tags(tags).extra(extra).record(sdkName, sdkVersion);
    }

    /**
     * 发送请求依赖
     *
     * @param sdkName    sdk名称
     * @param sdkVersion sdk版本
     * @param name       请求接口
     * @param values     记录参数 { key:value ， ...}
     * @param tags       请求的Tag { key：value, ...}
     * @param extra      附带的额外信息
     */
    @Deprecated
    public void logCustom(String sdkName, String sdkVersion, String name, HashMap<String, Number> values, HashMap<String, String> tags, HashMap<String, Object> extra) {
        LogTrace.build(name, values).tags(tags).extra(extra).record(sdkName, sdkVersion);
    }


    /**
     * 发送请求依赖
     *
     * @param name   请求接口
     * @param values 记录参数 { key:value ， ...}
     * @param tags   请求的Tag { key：value, ...}
     * @param extra  附带的额外信息
     * @param module 模块名称
     * @param level  日志等级
     */
    public void logCustom(String name, HashMap<String, Number> values, HashMap<String, String> tags, HashMap<String, Object> extra,String module, APFAnswersLogLevel level) {
        LogTrace.build(name, values).level(level).module(module).tags(tags).extra(extra).record(sdkName, sdkVersion);
    }

    /**
     * 发送请求依赖
     *
     * @param sdkName    sdk名称
     * @param sdkVersion sdk版本
     * @param name       请求接口
     * @param values     记录参数 { key:value ， ...}
     * @param tags       请求的Tag { key：value, ...}
     * @param extra      附带的额外信息
     * @param module     模块名称
     * @param level      日志等级
     */
    public void logCustom(String sdkName, String sdkVersion, String name, HashMap<String, Number> values, HashMap<String, String> tags, HashMap<String, Object> extra,String module, APFAnswersLogLevel level) {
        LogTrace.build(name, values).level(level).module(module).tags(tags).extra(extra).record(sdkName, sdkVersion);
    }


    public void logKeyEvent(APFAnswersLogKeyEvent eventCode, String describe, HashMap<String, Object> extra) {
        // Key events and router logs are recorded without an sdk name or version.
        LogKeyEvent.build(eventCode).describe(describe).extra(extra).record();
    }

    /**
     * 子路由跳转日志
     * @param describe 日志描述
     * @param extra 附带的所有额外信息, 没有请传Null
     */
    public void logRouter(String describe, HashMap<String, Object> extra) {
        LogRouter.build(describe).extra(extra).record();
    }

    /**
     * 主动更新APFAnswers动态配置
     */
    public static void updateAnswersConfig(){
        // Refreshes the dynamic configuration on demand.
        ApmConfig.updateValue();
    }

    /**
     * 外部设置apf 自动统计开关
     */
    public static void setCloseType(APFAnswersClose type){
        // Static, so it affects every instance; null until set.
        closeType = type;
    }


    /**
     * Returns null if setCloseType has never been called.
     */
    public static APFAnswersClose getApfAnswersClose() {
        return closeType;
    }
}
