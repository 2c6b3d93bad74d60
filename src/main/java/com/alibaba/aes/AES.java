/*
 * A static facade for page-level tracking that hands its work to the `AESInternal` singleton. It
 * tracks a current page and the page before it. `switchPage` closes the old page with a Leave and
 * opens the new one with a PV. Events, auto-log and Mtop data are reported against the current
 * page. Auto-log switches are applied per class through `AESAutoLog`, and per object through
 * `AESAssistAutoLog` when assist mode is on. `switchPage` has to run before `sendPv`, `sendLeave`
 * or any event that expects a page.
 */
package com.alibaba.aes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.aes.autolog.AESAssistAutoLog;
import com.alibaba.aes.autolog.AESAutoLog;
import com.alibaba.aes.autolog.AemAutoLogEnableActivity;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;
import com.alibaba.aes.log.AESLog;

import java.util.List;
import java.util.Map;

/**
 * AES,用于页面级埋点管理.
 * <p>与指定字符串：</p>
 *     <p>{@link #KEY_PID}：业务线ID</p>
 *     <p>{@link #KEY_PAGE_ID}：页面ID</p>
 */
public class AES {

    static final String VERSION = "0.2.0";
    public static boolean DEBUG;

    /**
     * 业务线ID
     */
    public static final String KEY_PID = "pid";

    /**
     * 事件页面ID.
     */
    public static final String KEY_PAGE_ID = "page_id";

    /**
     * 事件类型：点击
     */
    public static final String EVENT_CLK = "CLK";

    /**
     * 事件类型：曝光
     */
    public static final String EVENT_EXP = "EXP";

    /**
     * 事件类型：输入
     */
    public static final String EVENT_INPUT = "INPUT";

    /**
     * 事件类型：滑动
     */
    public static final String EVENT_SLD = "SLD";

    /**
     * 事件类型：其它
     */
    public static final String EVENT_OTHER = "OTHER";

    /**
     * 事件类型：系统事件，sendAppEvent使用
     */
    public static final String EVENT_SYS = "SYS";

    /**
     * The single delegate that holds the config map, the global auto-PV/Leave flags and the
     * sending logic.
     */
    private static final AESInternal aesInternal = AESInternal.instance();
    /**
     * Changes only in `switchPage`. It stays null until the first switch, so PV and Leave calls
     * before then log an error and do nothing.
     */
    static AESPageObject currentPageObject = null;
    /**
     * The page that was current before the last switch. It goes along with every PV and Leave as
     * the preceding page.
     */
    static AESPageObject lastPageObject = null;
    private static final String logTag = "AES";

    /**
     * Auto-PV is registered before the configs are merged in.
     */
    public static void init(Application app, Map<String, String> configs) {
        AES.registerAutoPv(app);
        AES.setConfig(configs);
    }

    public static void registerAutoPv(Application app) {
        aesInternal.registerAutoPv(app);
    }

    /**
     * 注册应用AutoLog功能
     * @param app   应用上下文
     */
    public static void registerAutoLog(Application app) {
        aesInternal.registerAutoLog(app);
    }

    /**
     * 注册应用AutoLog功能
     * @param app   应用上下文
     * @param withOtherMtopStat 附加开关
     */
    public static void registerAutoLog(Application app, boolean withOtherMtopStat) {
        aesInternal.registerAutoLog(app, withOtherMtopStat);
    }

    /**
     * 切换当前页面<br />
     * 对于activity 和代码中集合的page，自动以对象作为页面切换
     * @param page     当前页的对象
     */
    public static void switchPage(Object page) {
        // pageState: 10 表示已发送PV，20 表示已发送Leave
        if (AES.currentPageObject != null && AES.currentPageObject.isAutoLeave && currentPageObject.pageState == AESPageObject.PAGE_STATE_PV) {
            sendLeave();
        }

        // The previous page has to be saved before `currentPageObject` is replaced, or the PV
        // below would name the new page as its own predecessor.
        lastPageObject = currentPageObject;

        currentPageObject = AESPageCache.instance().getOrCreatePageObject(page);
        // The page gets a fresh PV id before any PV is sent for it on this switch.
        currentPageObject.updatePvId();
        if (currentPageObject.isAutoPV) {
            sendPv();
        }

        // When the heat map is on, the new page id is handed to the visual tracker on every
        // switch, whether or not a PV was sent.
        if (isHeatMapEnabled()){
            TrackerPluginAdata.getInstance().trackData(currentPageObject.pageId, true);
        }
    }

    /**
     * <p>set aes config</p>
     * @param fieldName         config fieldName.
     * @param value            config value
     */
    public static void setConfig(String fieldName, String value) {
        // Overwrites any earlier value stored under the same key.
        aesInternal.sConfig.put(fieldName, value);
    }

    /**
     * <p>set aes configs</p>
     * @param configs           configs
     */
    public static void setConfig(Map<String, String> configs) {
        // Merges into the existing map. Keys in `configs` replace earlier values, and all other
        // keys are kept.
        aesInternal.sConfig.putAll(configs);
    }

    /**
     * <p>get aes config</p>
     * @param key               config key
     */
    public static String getConfig(String key) {
        return aesInternal.sConfig.get(key);
    }

    /**
     * <p>get aes configs</p>
     * @return configs
     */
    public static Map<String, String> getConfig() {
        // Returns the delegate's own map, not a copy, so changes made through it change the live
        // config.
        return aesInternal.sConfig;
    }

    /**
     * <p>发送PV事件</p>
     */
    public static void sendPv() {
        if (currentPageObject == null) {
            AESLog.e(logTag, "switchPage should be called before sendPv()!");
            return;
        }

        // A page with `isAutoPV` off gets no PV from here, and nothing is logged. A second PV
        // while already in the PV state is logged as a warning but is still sent.
        if (currentPageObject.isAutoPV) {
            if (currentPageObject.pageState == AESPageObject.PAGE_STATE_PV) {
                AESLog.w(logTag, "duplicate sendpv event, pageId:" + currentPageObject.pageId);
            }
            aesInternal.sendPv(currentPageObject, lastPageObject);
            currentPageObject.pageState = AESPageObject.PAGE_STATE_PV;
        }
    }

    /**
     * 发送Leave事件
     */
    public static void sendLeave() {
        if ( currentPageObject == null) {
            AESLog.e(logTag, "switchPage should be called before sendLeave()!");
            return;
        }

        // A Leave is sent whenever the page allows automatic Leave. It is skipped silently when
        // that is off.
        if ( currentPageObject.isAutoLeave) {
            // Leave outside the PV state is logged but still sent; state then becomes
            // PAGE_STATE_LEAVE.
            if (currentPageObject.pageState != AESPageObject.PAGE_STATE_PV) {
                AESLog.w(logTag, "sendleave call at the wrong time, pageId:" + currentPageObject.pageId);
            }
            aesInternal.sendLeave(currentPageObject, lastPageObject);
            currentPageObject.pageState = AESPageObject.PAGE_STATE_LEAVE;
        }
    }

    /**
     * 清除Activity自动PV上报.
     */
    public static void clearAutoPV() {
        // Turns off the delegate's global flag. The `Object` overload changes only that one page
        // object.
        aesInternal.autoPV = false;
    }

    /**
     * 清除 UI对象 的自动PV上报.
     * @param pageObject    对象
     */
    public static void clearAutoPV(Object pageObject) {
        aesInternal.clearAutoPV(pageObject);
    }

    /**
     * 打开 UI对象的自动PV上报.
     * @param pageObject    对象
     */
    public static void enableAutoPV(Object pageObject) {
        aesInternal.enableAutoPV(pageObject);
    }

    /**
     * 清除Activity自动Leave上报.
     */
    public static void clearAutoLeave() {
        aesInternal.autoLeave = false;
    }

    /**
     * 清除 UI对象 的自动Leave上报.
     * @param pageObject    对象
     */
    public static void clearAutoLeave(Object pageObject) {
        aesInternal.clearAutoLeave(pageObject);
    }

    /**
     * 打开 UI对象的自动Leave上报.
     * @param pageObject    对象
     */
    public static void enableAutoLeave(Object pageObject) {
        aesInternal.enableAutoLeave(pageObject);
    }

    /**
     * <p>事件上报，关联当前页面</p>
     * @param eventId               事件ID
     * @param gmKey                 事件类型，如 {@link #EVENT_CLK}
     */
    public static void sendEvent(String eventId, String gmKey) {
        sendEvent(eventId, gmKey, null);
    }

    /**
     * <p>事件上报，关联当前页面</p>
     * @param eventId               事件ID
     * @param gmKey                 事件类型，如 {@link #EVENT_CLK}
     * @param args                  ut参数
     */
    public static void sendEvent(String eventId, String gmKey, Map<String, String> args) {
        // Before the first `switchPage`, this passes a null page to the delegate.
        aesInternal.sendEvent(currentPageObject, eventId, gmKey, args);
    }

    /**
     * 应用自己发生的事件上报，以应用作为页面，事件类型为{@link #EVENT_SYS}
     * @param app       应用
     * @param eventId   事件ID
     * @param args      ut参数
     */
    public static void sendAppEvent(Application app, String eventId, Map<String, String> args) {
        // The application stands in as the page. The package name is used as pid and the page key
        // as page id. A new page object is built on each call and does not touch the current or
        // last page.
        String pid = app.getPackageName();
        String pageId = AESInternal.getPageKey(app);
        AESPageObject appPage = new AESPageObject(pid, pageId);
        aesInternal.sendEvent(appPage, eventId, AES.EVENT_SYS, args);
    }

    /**
     * <p>点击事件上报，关联当前页面</p>
     * @param eventId               事件ID
     **/
    public static void sendClickEvent(String eventId) {
        sendEvent(eventId, EVENT_CLK);
    }

    /**
     * <p>点击事件上报，关联当前页面</p>
     * @param eventId               事件ID
     * @param args                  ut参数
     */
    public static void sendClickEvent(String eventId, Map<String, String> args) {
        sendEvent(eventId, EVENT_CLK, args);
    }

    /**
     * 发送Mtop统计数据
     * @param mtopStat      网络统计类
     */
    public static void sendMtopStat(NetworkStat.MtopStat mtopStat) {
        // Mtop parameters are reported as a UT record against the current page. A null `mtopStat`
        // throws a `NullPointerException` here.
        aesInternal.sendUt(currentPageObject, mtopStat.getParams());
    }

    /**
     * 是否开启AutoLog
     * @return  true|false
     */
    public static boolean isAutoLog() {
        return aesInternal.isAutoLog();
    }

    public static boolean isAutoLogAssist() {
        return aesInternal.isAutoLogAssist();
    }

    /**
     * <p>启动/使能自动点击上报功能</p>
     */
    public static void enableAutoLog() {
        aesInternal.enableAutoLog();
    }

    /**
     * <p>取消自动点击上报功能</p>
     */
    public static void clearAutoLog() {
        // Auto-log is cleared in the main logger, and also in the assist logger when assist mode
        // is on.
        aesInternal.clearAutoLog();
        if (aesInternal.isAutoLogAssist()) {
            AESAssistAutoLog.instance().clearAutoLog();
        }
    }

    /**
     * <p>使能传入类的自动记录</p>
     * @param obj    ui对象
     */
    public static void enableAutoLog(Object obj) {
        // Enabling works on the object's class, so it covers every instance of that class. Assist
        // mode also records this particular instance.
        AESAutoLog.instance().enableAutoLog(obj.getClass());

        if (aesInternal.isAutoLogAssist()) {
            AESAssistAutoLog.instance().add(obj);
        }
    }

    /**
     * <p>取消类的自动记录</p>
     * @param obj    ui对象
     */
    public static void clearAutoLog(Object obj) {
        AESAutoLog.instance().clearAutoLog(obj.getClass());
        if (aesInternal.isAutoLogAssist()) {
            AESAssistAutoLog.instance().remove(obj);
        }
    }

    /**
     * <p>停止指定class的自动记录</p>
     * @param classList    UI类型
     */
    public static void clearAutoLog(List<Class<?>> classList) {
        // Clearing by class list touches only the main logger, never the assist list.
        AESAutoLog.instance().clearAutoLog(classList);
    }

    /**
     * 发送单个视图节点点击事件，传递视图特征、文案和xpath
     * @param view          视图
     */
    public static void trackerViewAutoLog(View view) {
        // Nothing is sent when the view's context does not lead to an Activity. In this overload
        // the page object passed on is the view's context itself.
        Activity activity = AESUtil.getActivityFromContext(view.getContext(), view);
        if (activity != null) {
            sendAutoLog(view.getContext(), AESUtil.getViewFeature(view), AESUtil.getTotalViewText(view), AESUtil.getXpath(view), null);
        }
    }

    /**
     * 发送单个视图节点点击事件，传递视图特征、文案、xpath和其它参数
     * @param view          视图
     * @param uargs          其它参数
     */
    public static void trackerViewAutoLog(View view, Map<String, String> uargs) {
        Activity activity = AESUtil.getActivityFromContext(view.getContext(), view);
        if (activity != null) {
            // Here the resolved Activity is passed as the page object, together with the caller's
            // extra arguments.
            sendAutoLog(activity, AESUtil.getViewFeature(view), AESUtil.getTotalViewText(view), AESUtil.getXpath(view), uargs);
        }
    }

    /**
     * 设置特定视图的用于AutoLog的数据<br>
     * 视图特征、视图文本信息
     * @param view           视图
     * @param viewFeature   自定义视图特征
     * @param viewText      自定义视图文本信息
     */
    public static void setViewData(View view, String viewFeature, String viewText) {
        if (view != null) {
            // The tag is stored as one string. For example, feature "btn" and text "OK" become
            // `feature=btn|text=OK`, and a null argument shows up as the text "null".
            view.setTag(R.id.aes_tag_view_data, "feature="+viewFeature+"|text="+viewText);
        }
    }

    /**
     * 忽略指定视图的自动点击监听
     * @param view     视图实例
     * @param isIgnore  是否忽略
     */
    public static void ignoreView(View view, boolean isIgnore) {
        if (view != null) {
            // The boolean is autoboxed into the tag, so an ignored view can be told apart from a
            // view with no tag.
            view.setTag(R.id.aes_tag_view_ignored, isIgnore);
        }
    }

    /**
     * 忽略指定类型视图
     * @param viewClazz     视图类型
     */
    public static void ignoreViewType(Class viewClazz) {
        AESAutoLog.instance().ignoreViewType(viewClazz);
    }

    /**
     * 获取可视化埋点开启状态
     */
    public static boolean isVisualizedAutoTrackEnabled() {
        return aesInternal.isVisualizedAutoTrackEnabled();
    }

    /**
     * Adata可视化埋点，功能开关
     * @param enabled           开or关
     */
    public static void setVisualizedEnabled(boolean enabled) {
        aesInternal.setVisualizedEnabled(enabled);
    }

    /**
     * 获取 热力图 开启状态
     */
    public static boolean isHeatMapEnabled() {
        return aesInternal.isHeatMapEnabled();
    }

    /**
     * 热力图，使能开关
     * @param enabled        使能开关
     */
    public static void setHeatMapEnabled(boolean enabled) {
        aesInternal.setHeatMapEnabled(enabled);
    }

    /**
     * 启动AutoLog开关控制界面<br />
     * @param ctx       启动AutoLog的上下文
     */
    public static void startAutoLogView(Context ctx) {
        try {
            Intent intent = new Intent(ctx, AemAutoLogEnableActivity.class);
            // `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context such as the Application start
            // the screen. Any failure is printed and swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前页面的名字
     * @return  字符串
     */
    public static String getCurrentPageName() {
        if (currentPageObject != null) {
            return currentPageObject.pageId;
        }
        return null;
    }

    public static String getPageName(Object pageObject) {
        return AESInternal.getPageName(pageObject);
    }

    /**
     * <p>获取页面ID：</p>
     * <p>若传入为字符串：则直接返回字符串作为pageID</p>
     * <p>若传入为非字符串：则根据页面状态，返回当前页面ID，或者如果自动上报关闭，则是上一个活跃的页面</p>
     */
    public static String getPageID(Object pageObject) {
        // A string argument is returned as-is and never touches page state.
        if (pageObject instanceof String) {
            return (String)pageObject;
        }
        AESPageObject curAnchor;

        // When there is no current page, or the current page has auto-PV off, the last page wins.
        // Only if there is no last page either is a cached page built from the argument. For
        // example, if the current page has auto-PV on, its id is returned and the argument is
        // ignored.
        if (currentPageObject == null || !currentPageObject.isAutoPV) {
            curAnchor = (lastPageObject != null)? lastPageObject : AESPageCache.instance().getOrCreatePageObject(pageObject);
        } else {
            curAnchor = currentPageObject;
        }

        return curAnchor.pageId;
    }

    /**
     * 获取Application实例
     * @return  应用实例
     */
    public static Application getApplication() {
        return aesInternal.getApp();
    }

    /**
     * 发送自动点击上报事件<br />
     * 当前页面为空时，以传入对象作为页面
     * @param pageObject 通常是当前页面对象
     * @param linkName  视图特征
     * @param userText  视图文本
     * @param xpath     视图位置信息
     * @param args 包含用户添加的一些数据
     */
    public static void sendAutoLog(Object pageObject, String linkName, String userText, String xpath, Map<String, String> args) {
        // The current page takes priority. `pageObject` is used only when no page has been
        // switched to yet.
        AESPageObject curPage = currentPageObject != null? currentPageObject
                : AESPageCache.instance().getOrCreatePageObject(pageObject);
        aesInternal.sendAutoLogEvent(curPage, linkName, userText, xpath, args);
    }
}
