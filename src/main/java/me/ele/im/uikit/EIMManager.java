/*
 * Static entry point to the instant-messaging client. It handles initialization, IM2 login and
 * logout, listener registration, conversation queries, reminder messages and search. Most calls
 * pass straight to EIMClient services or to ConversationHelper, NewConversationHelper and
 * SearchHelper. Init and login are allowed only in the main process. Service getters can throw
 * SDKNotInitException before init, so init must run first. The wrappers catch that exception and
 * log it, report it, or send a failure to the callback. Shared static state is EFS_HOST, isDebug,
 * a main-looper Handler and reminderCallbackMap, which reminderCallback reads by message id.
 */
package me.ele.im.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMAuthStatusListener;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConfig;
import me.ele.im.base.EIMConnectStatusListener;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.EIMGrayConfig;
import me.ele.im.base.EIMMessageListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.connect.EIM2LoginOption;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.conversation.EIMGroupCallback;
import me.ele.im.base.emoji.EmojiMananger;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.init.EIMInitCallBack;
import me.ele.im.base.init.EIMInitError;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.DeviceUtil;
import me.ele.im.uikit.conversation.ConversationHelper;
import me.ele.im.uikit.conversation.NewConversationHelper;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.message.LeftReminderMessageViewHolder;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ReminderMessageBean;
import me.ele.im.uikit.search.EIMSearchResult;
import me.ele.im.uikit.search.SearchHelper;
import me.ele.im.uikit.service.config.EIMAPI;
import me.ele.imageurlmanager.ImageEnv;
import me.ele.imageurlmanager.ImageUrlManager;

public class EIMManager {
    public final static String TAG = EIMManager.class.getSimpleName();
    private static final String PIM_HOST = "ssl://im.example:443";
    /**
     * Volatile, so a host written through setEfsHost on one thread is seen by getEfsHost readers
     * on other threads without locking.
     */
    private volatile static String EFS_HOST = "http://efs.example";
    /**
     * Set to true by enableDebug. Nothing in this class sets it back to false.
     */
    public static boolean isDebug = false;
    /**
     * Bound to the main looper, so sendRemindMessage can show its toast on the UI thread whichever
     * thread the caller is on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reminder callbacks keyed by message id. Nothing in this class assigns the map, so
     * reminderCallback returns early until a caller sets it.
     */
    public static Map<String, LeftReminderMessageViewHolder.ReminderCallback> reminderCallbackMap;

    public static String getEfsHost() {
        return EFS_HOST;
    }

    public static void setEfsHost(String EFS_HOST) {
        // The fully qualified name tells the static field apart from the parameter of the same
        // name.
        me.ele.im.uikit.EIMManager.EFS_HOST = EFS_HOST;
    }

    public static void setImageEnv(ImageEnv env) {
        ImageUrlManager.setEnv(env);
        // The logged host stays empty for a null env. The null env is still passed to
        // ImageUrlManager.setEnv unchanged.
        String host = "";
        if (env != null) {
            host = env.getHost();
        }

        LogMsg msg = LogMsg.buildMsg("setImageEnv: " + host);
        EIMLogUtil.i(msg);
    }

    @Deprecated
    public static void setIMEnv(EIMClient.EIMEnv imEnv) {
        EIMClient.setIMEnv(imEnv);
        String host = "";
        if (imEnv != null) {
            // Logs the enum constant name. It is logged at warning level because this setter is
            // deprecated.
            host = imEnv.name();
        }

        LogMsg msg = LogMsg.buildMsg("setIMEnv: " + host);
        EIMLogUtil.w(msg);
    }

    public static void setImVersion(EIMSdkVer version) {
        EIMClient.setImVersion(version);

        // Logs the public version string of the chosen SDK version.
        LogMsg msg = LogMsg.buildMsg("setImVersion: " + version.version);
        EIMLogUtil.i(msg);
    }

    /**
     * IMSDK的初始化方法，调用IMSDK的功能之前，需要先调用这个方法
     *
     * @param context 主进程的Context
     */
    public static void init(final Context context) {
        // Passes a null config. The full overload then stops after storing the context and running
        // UI.init, so EIMClient.init is never reached through this form.
        init(context, null);
    }

    /**
     * IMSDK的初始化方法，调用IMSDK的功能之前，需要先调用这个方法
     *
     * @param context 主进程的Context
     * @param config  IM的配置
     */
    public static void init(final Context context, final EIMConfig config) {
        // With no callback, the only signs of failure are the log line or the unsupported-device
        // toast.
        init(context, config, null);
    }

    /**
     * IMSDK的初始化方法，调用IMSDK的功能之前，需要先调用这个方法
     *
     * @param context 主进程的Context
     * @param config  IM的配置
     */
    public static void init(final Context context, final EIMConfig config, EIMInitCallBack callBack) {
        // Failure codes used by this method: 1 for a null context or null config, 2 for a non-main
        // process, 3 for an unsupported CPU ABI.
        if (context == null) {
            Log.e(TAG, "init context canot be null!");
            if (callBack != null) {
                callBack.onFailed(new EIMInitError(1, "init context canot be null!"));
            }
            return;
        }
        if (isMainProcess(context)) {
            // The context is stored before the ABI check so that UI.showToast, and later callers
            // of AppContext, have a context to use.
            AppContext.singleton().setContext(context);
            UI.init();
            // The ABI check comes before the config check. On an unsupported device the caller
            // gets code 3 and the user sees a toast, even if config is null.
            if (!DeviceUtil.checkAbiValid()) {
                if (callBack != null) {
                    callBack.onFailed(new EIMInitError(3, "This phone does not support this function "));
                }
                UI.showToast(context, "本机型暂不支持该功能");
                return;
            }
            if (config == null) {
                if (callBack != null) {
                    callBack.onFailed(new EIMInitError(1, "init EIMConfig canot be null!"));
                }
                return;
            }
            // Debug is turned on before EIMClient.init so the client already runs in debug mode
            // during its own initialization.
            if (config.isDebugEnable()) {
                enableDebug();
            }
            EmojiMananger.INT().init(context);
            // The minimum detailed log level is also set before client init, so logs written
            // during init use the configured level.
            EIMLogUtil.minDetailLogLevel = config.getMinDebugLogLevel();
            // If the client refuses init, this method returns here. The error reporter and UT
            // tracker stay unregistered, and whether the callback hears anything is up to
            // EIMClient.init, which was given it.
            if (!EIMClient.init(context, config, callBack)) {
                return;
            }
            EIMLogManager.getInstance().registerIMErrorReporter(config.getErrorReporter());
            EIMUTManager.getInstance().registerIMUTTracker(config.getSpma(), config.getUtTracker());
            // Success is reported only after the error reporter and tracker are registered, so
            // callers can rely on both once onSuccess runs.
            if (callBack != null) {
                callBack.onSuccess();
            }
        } else {
            if (callBack != null) {
                callBack.onFailed(new EIMInitError(2, "current process is not main process"));
            }
        }
    }

    /**
     * Delegates straight to the client's per-user login state.
     */
    public static boolean isLogin(String im2UserId) {
        return EIMClient.isLogin(im2UserId);
    }

    /**
     * 登录IM2
     *
     * @param context     必须是主进程的Context
     * @param loginOption IM2登录的配置
     * @param callBack    登录的结果 成功则回调{@link EIMRequestCallback#onSuccess(Object)} 失败则回调 {@link EIMRequestCallback#onFailed(String, String)}
     */
    public static synchronized void loginIM2(final Context context, EIM2LoginOption loginOption, final EIMRequestCallback<String> callBack, boolean needCheckProcess) {
        // Synchronized on the class, so overlapping login calls run their setup one at a time,
        // although each result arrives later through the callback. A null callback makes the call
        // return silently, because there is nowhere to report.
        if (callBack == null) {
            return;
        }
        if (loginOption == null) {
            callBack.onFailed("-1", "EIM2LoginOption is null");
            return;
        }
        // Passing needCheckProcess=false skips the process check. A rejection records a LoginFail
        // count of type 1, with the context's package name next to the current process name to
        // help tell the processes apart.
        if (needCheckProcess && !isMainProcess(context)) {
            if (callBack != null) {
                callBack.onFailed("-1", "loginIM2 should run on main process");
            }
            Apf2Utils.logCountError("LoginFail", new HashMap<String, String>() {{
                put("type", "1");
                put("contextProcess", context != null ? context.getPackageName() : "contextNull");
                put("currentProcess", AppUtils.getCurrentProcessName());
            }}, new HashMap<String, Object>() {{
                put("msg", "loginIM2 should run on main process");
                put("version", EIMSdkVer.SDK_2_0.version);
            }});
        } else {
            try {
                // Installs a process-wide RxJava error handler on every login. Any handler set
                // earlier elsewhere is replaced.
                setRxJavaErrorHandler();
                // The token callback is replaced only when the option supplies one. Otherwise the
                // callback already held by EIMClient stays in effect.
                if (loginOption.getCallback() != null) {
                    EIMClient.setIM2AuthTokenCallback(loginOption.getCallback());
                }

                // Captured before the async login and declared final, so both result callbacks can
                // compute login_cost as the elapsed milliseconds.
                final long startTime = System.currentTimeMillis();
                final HashMap<String, String> tags = new HashMap<String, String>();
                tags.put("opentype", "1");
                // The role tag is the first two characters of the user id, and only for ids longer
                // than 3. For example, "10123" gives "10", while a 3-character id gets no role tag
                // (getCurrentRole does accept length 3).
                if (loginOption != null && !TextUtils.isEmpty(loginOption.getIm2UserId()) && loginOption.getIm2UserId().length() > 3) {
                    tags.put("role", loginOption.getIm2UserId().substring(0, 2));
                }

                EIMClient.getIM2ConnectService().login(loginOption, new EIMRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The caller is notified before the metrics are sent. If the caller's
                        // onSuccess throws, the timing and limoo_login records below are skipped.
                        callBack.onSuccess(s);

                        // A timing event with the constant value 1, tagged with version v2, marks
                        // a successful IM2 login.
                        ApfUtils.logTiming("IMLoginStatus", 1L, new HashMap<String, Object>() {{
                            put("version", "v2");
                        }});

                        Apf2Utils.logCustomAddTags("limoo_login", new HashMap<String, Number>() {
                            {
                                put("login_status", 1);
                                put("login_cost", System.currentTimeMillis() - startTime);

                            }
                        }, tags, new HashMap<String, Object>() {{
                            put("detail", "Login succeed");
                        }});
                    }

                    @Override
                    public void onFailed(final String code, final String msg) {
                        // The failure record carries the server code and message, along with
                        // login_status 0 and the same elapsed cost.
                        callBack.onFailed(code, msg);
                        Apf2Utils.logCustomAddTags("limoo_login", new HashMap<String, Number>() {
                            {
                                put("login_status", 0);
                                put("login_cost", System.currentTimeMillis() - startTime);

                            }
                        }, tags, new HashMap<String, Object>() {{
                            put("detail", "Login failed");
                            put("code", code);
                            put("msg", msg);
                        }});
                    }
                });
            } catch (final Exception e) {
                // Reached only by exceptions thrown while setting up or starting the login, for
                // example SDKNotInitException from getIM2ConnectService. Asynchronous failures
                // come through onFailed instead. This path reports code -1 and a LoginFail of type
                // 0 that includes the user id.
                callBack.onFailed("-1", "EIMManager.login occur exception:" + e.getMessage());
                Apf2Utils.logCountError("LoginFail", new HashMap<String, String>() {{
                    put("type", "0");
                }}, new HashMap<String, Object>() {{
                    put("msg", "EIMManager.login occur exception");
                    put("exception", e.toString());
                    put("version", EIMSdkVer.SDK_2_0.version);
                    put("userId", loginOption.getIm2UserId());
                }});
            }
        }
    }

    /**
     * 获取设备号
     */
    public static String getDeviceId() {
        return EIMClient.getDeviceId();
    }

    private static void setRxJavaErrorHandler() {
        // Undeliverable RxJava errors are logged at debug level instead of going to RxJava's
        // default, which is the thread's uncaught-exception handler. The "" + concatenation turns
        // a null message into the text "null".
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                EIMLogUtil.d("rxJava", "" + throwable.getMessage());
            }
        });
    }

    /**
     * 消息发送者的名字
     * 用户自定义提醒消息体的字段imsdk_self_show_name, 与扩展字段（ext）的key的命名规则保持一致
     *
     * @param rawMessage 接收到的消息
     */
    public static String getRemoteSelfName(EIMMessage rawMessage) {
        // The key must match the one sendRemindMessage writes into the reminder's ext map. If the
        // key is absent, the result is the empty default.
        String key = "imsdk_self_show_name";
        return rawMessage.getRemoteExt(key, "");
    }

    /**
     * 消息接收者(收到消息的人)的名字
     * 用户自定义提醒消息体的字段imsdk_other_show_name, 与扩展字段（ext）的key的命名规则保持一致
     *
     * @param rawMessage 接收到的消息
     */
    public static String getRemoteOtherName(EIMMessage rawMessage) {
        // Same scheme as getRemoteSelfName, under the other-party display-name key that
        // sendRemindMessage writes.
        String key = "imsdk_other_show_name";
        return rawMessage.getRemoteExt(key, "");
    }

    /**
     * 消息接收者（收到消息的人）的角色类型
     * 用户自定义提醒消息体的字段imsdk_role_name, 与扩展字段（ext）的key的命名规则保持一致
     *
     * @param rawMessage 接收到的消息
     */
    public static String getRemoteRoleName(EIMMessage rawMessage) {
        // Same scheme, under the role-name key that sendRemindMessage writes.
        String key = "imsdk_role_name";
        return rawMessage.getRemoteExt(key, "");
    }

    /**
     * 获取会话中的trackingID字段
     *
     * @param conversation 某次会话
     */
    public static String getTrackingId(EIMConversation conversation) {
        String key = "tracking_id";
        // Read from the conversation's remote ext, not the message's. It falls back to an empty
        // string.
        return conversation.getRemoteExt(key, "");
    }

    /**
     * 根据会话id删除聊天会话,只能删除MUlTI对话
     *
     * @param imUserId 当前用户的uid
     * @param targetId 会话id
     * @param version  im版本
     * @param callback 回调
     */
    public static void removeConversationById(String imUserId, final String targetId, EIMSdkVer version, EIMRequestCallback<Void> callback) {
        // The target id and version are joined with no separator in the log text.
        EIMLogUtil.i(LogMsg.buildMsg("removeConversationById:" + targetId + version));
        try {
            // The conversation type is always MULTI. The callback is attached to the request
            // object that removeConversation returns.
            EIMClient.getConversationService().removeConversation(imUserId, EIMConversationTypeEnum.MULTI, targetId, version).setCallback(callback);
        } catch (final SDKNotInitException e) {
            e.printStackTrace();
            EIMLogManager.getInstance().reportIMError("delete conversation failed: " + targetId, e);
            Apf2Utils.logCountError("DeleteConvFail", null, new HashMap<String, Object>() {{
                put("msg", "delete conversation failed");
                put("exception", e.toString());
                put("convId", targetId);
            }});
        }
    }

    public static void removeAllConversation(String imUserId, EIMRequestCallback<Void> callback) {
        try {
            // Same pattern without reporting: before init, only a stack trace is printed and the
            // callback gets no result.
            EIMClient.getConversationService().removeAllConversation(imUserId).setCallback(callback);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前Im用户Id
     */
    public static String getCurrentUserId() {
        return EIMUserManager.INT().getCurrentUserId();
    }

    /**
     * 获取当前的角色类型
     */
    public static String getCurrentRole() {
        // The role is the first two characters of the current user id. For example, "10123" gives
        // "10". Null, empty, or ids shorter than 3 characters give "".
        String us = getCurrentUserId();
        if (TextUtils.isEmpty(us)) {
            return "";
        }
        if (us.length() < 3) {
            return "";
        }

        return us.substring(0, 2);
    }

    public static boolean isServiceConnected(EIMUserId eimUserId) {
        boolean result = false;
        try {
            // Any exception, including the SDK not being initialized, yields false. So false can
            // mean either disconnected or no service.
            result = EIMClient.getIM2ConnectService().isConnected(eimUserId);
        } catch (Exception e) {
            LogMsg.buildMsg("isIM2ServiceConnected", e).e().submit();
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkInitFinished() {
        // Only the IM2 client's init state is checked.
        return checkIM2InitFinished();
    }

    private static boolean checkIM2InitFinished() {
        return EIMClient.checkIM2InitFinished();
    }

    @Deprecated
    public static boolean isIM2Login() {
        // True when the client holds at least one user id. Null and empty lists both count as
        // logged out.
        List<EIMUserId> ds = EIMClient.getEIMUserIds();
        return ds != null && ds.size() > 0;
    }

    public static void disconnectIM2(EIMUserId eimUserId, Context context, EIMRequestCallback<Void> callback) {
        // Logout runs only in the main process. The callback may be null, so every failure report
        // is guarded.
        if (isMainProcess(context)) {
            try {
                // Exceptions thrown synchronously by the service lookup or logout are turned into
                // a -1 failure for the callback.
                EIMClient.getIM2ConnectService().logout(eimUserId, callback);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailed("-1", "disconnectIM2.error:" + e.getMessage());
                }
            }
        } else {
            if (callback != null) {
                callback.onFailed("-1", "is not main process");
            }
        }
    }

    /**
     * IM连接状态监听器
     */
    public static void addConnectStatusListener(EIMConnectStatusListener connectStatusListener) {
        // Always registers with IM2, whatever the gray flags say.
        addIM2ConnectStatusListener(connectStatusListener);
    }

    public static void addIM2ConnectStatusListener(EIMConnectStatusListener connectStatusListener) {
        try {
            // Any exception, including use before init, is swallowed with a stack trace. In that
            // case the listener is silently not registered.
            EIMClient.getIM2ConnectService().addConnectStatusListener(connectStatusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 IM 连接状态监听器
     */
    public static void removeConnectStatusListener(EIMConnectStatusListener connectStatusListener) {
        EIMLogUtil.i(LogMsg.buildMsg("removeConnectStatusListener"));
        // The two gray flags are checked independently, so both removal paths can run in one call.
        if (EIMGrayConfig.useIM1()) {
            removeIM1ConnectStatusListener(connectStatusListener);
        }
        if (EIMGrayConfig.useIM2()) {
            removeIM2ConnectStatusListener(connectStatusListener);
        }
    }

    private static void removeIM1ConnectStatusListener(EIMConnectStatusListener connectStatusListener) {
    }

    public static void removeIM2ConnectStatusListener(EIMConnectStatusListener connectStatusListener) {
        try {
            EIMClient.getIM2ConnectService().removeConnectStatusListener(connectStatusListener);
        } catch (final SDKNotInitException e) {
            e.printStackTrace();
            LogMsg.buildMsg("removeIM2ConnectStatusListener", e).e().submit();
            EIMLogManager.getInstance().reportIMError("IM2 init occur exception", e);
            Apf2Utils.logCountError("InitError", null, new HashMap<String, Object>() {{
                put("msg", "IM2 init occur exception");
                put("exception", e.toString());
            }});
        }
    }

    /**
     * 监听IM账号验证状态
     */
    public static void addAuthStatusListener(EIMAuthStatusListener authStatusListener) {
        EIMLogUtil.i(LogMsg.buildMsg("addAuthStatusListener"));
        // Like the connect listener, auth listeners always go to IM2.
        addIM2AuthStatusListener(authStatusListener);
    }

    public static void addIM1AuthStatusListener(EIMAuthStatusListener authStatusListener) {
    }

    public static void addIM2AuthStatusListener(EIMAuthStatusListener authStatusListener) {
        try {
            EIMClient.getIM2ConnectService().addAuthStatusListener(authStatusListener);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            LogMsg.buildMsg("addIM2AuthStatusListener", e).e().submit();
        }
    }

    /**
     * 移除IM账号状态监听
     */
    public static boolean removeAuthStatusListener(EIMAuthStatusListener authStatusListener) {
        EIMLogUtil.i(LogMsg.buildMsg("removeAuthStatusListener"));
        // Returns false when the IM2 gray flag is off. No removal is attempted in that case.
        if (EIMGrayConfig.useIM2()) {
            return removeIM2AuthStatusListener(authStatusListener);
        }
        return false;
    }

    public static boolean removeIM2AuthStatusListener(EIMAuthStatusListener authStatusListener) {
        // True means only that the service call returned without SDKNotInitException. It does not
        // confirm the listener had been registered.
        boolean result = false;
        try {
            EIMClient.getIM2ConnectService().removeAuthStatusListener(authStatusListener);
            result = true;
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            LogMsg.buildMsg("removeIM2AuthStatusListener", e).e().submit();
        }
        return result;
    }

    /**
     * 倾听会话(聊天)消息状态(发送状态，接收状态)
     */
    public static void addMessageStatusListener(String session, EIMMessageListener messageListener) {
        // The listener is scoped to the given session. Any failure is only logged, so the caller
        // cannot tell whether registration succeeded.
        try {
            EIMLogUtil.i(LogMsg.buildMsg("addMessageStatusListener"));
            EIMClient.getMessageService().addMessageListener(session, messageListener);
        } catch (Exception e) {
            LogMsg.buildMsg("addMessageStatusListener", e).e().submit();
        }
    }

    /**
     * 移除聊天消息的监听
     */
    public static boolean removeMessageStatusListener(EIMMessageListener messageListener) {
        boolean result = false;
        // The result follows the same rule as removeIM2AuthStatusListener: true only when no
        // SDKNotInitException was thrown.
        try {
            EIMClient.getMessageService().removeMessageListener(messageListener);
            result = true;
        } catch (SDKNotInitException e) {
            LogMsg.buildMsg("removeMessageStatusListener", e).e().submit();
            e.printStackTrace();
        }
        return result;
    }

    public static void enableDebug() {
        // The client's debug mode is enabled before the local flag is set. init calls this too
        // when the config asks for debug.
        EIMClient.enableDebug();
        EIMManager.isDebug = true;
    }

    public static void clearConversationUnReadCount(String session, String id, EIMConversationTypeEnum type) {
        try {
            // Before init, this only prints a stack trace and the unread count is left unchanged.
            EIMClient.getConversationService().clearUnreadCount(session, id, type);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取时间戳之后的会话数量
     */
    public static void getConversationListCountAfterTimestamp(final String imUserId, final long timeStamp, final EIMCallback<Integer> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getConversationListCountAfterTimestamp", timeStamp));
        // The timestamp is logged, then the count query is delegated and the result goes to the
        // callback.
        ConversationHelper.getConversationListCountAfterTimeStamp(imUserId, timeStamp, callback);
    }

    /**
     * 获取所有会话的数量
     */
    public static void getConversationListCount(final List<Conversation> dataList, final EIMCallback<Integer> callback) {
        // The whole data list is attached to the log entry as detail before counting.
        LogMsg.buildMsg("getConversationListCount").addDetail(dataList).submit();
        ConversationHelper.getConversationListCount(dataList, callback);
    }

    /**
     * 获取会话列表
     */
    public static void getConversationList(String imUserId, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getConversationList"));
        ConversationHelper.getConversationList(imUserId, callback);
    }

    public static void getConversationList(String imUserId, ArrayList<String> mTypesList, final EIMCallback<List<EIMConversation>> callback) {
        try {
            // Both a request failure and an uninitialized SDK deliver null. Callers can therefore
            // tell failure (null) from an empty result (empty list). The callback must be
            // non-null.
            EIMClient.getConversationService().getConversationList(imUserId, mTypesList, new EIMRequestCallback<List<EIMConversation>>() {
                @Override
                public void onSuccess(List<EIMConversation> conversations) {
                    callback.onResult(conversations);
                }

                @Override
                public void onFailed(String errorCode, String msg) {
                    callback.onResult(null);
                }
            });
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            callback.onResult(null);
        }

    }

    @Deprecated
    public static void getAllConversationList(String imUserId, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getAllConversationList"));
        // Deprecated path, logged at warning level so remaining callers show up in logs.
        ConversationHelper.getAllConversationList(imUserId, callback);
    }

    /**
     * @param imUserId 用户IMid
     */
    public static void getEIMConversationList(final String imUserId, final EIMCallback<List<EIMConversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getEIMConversationList"));
        // Passes -1 as the timestamp to the same helper as the deprecated
        // getConversationListAfterTimestamp2.
        ConversationHelper.getConversationListAfterTimestamp2(imUserId, -1, callback);
    }

    /**
     * @param imUserId  用户IMid
     * @param timeStamp 时间戳
     */
    @Deprecated
    public static void getConversationListAfterTimestamp(final String imUserId, final long timeStamp, final EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListAfterTimestamp", timeStamp));
        ConversationHelper.getConversationListAfterTimestamp(imUserId, timeStamp, callback);
    }

    /**
     * @param imUserId  用户IMid
     * @param timeStamp 时间戳
     */
    @Deprecated
    public static void getConversationListAfterTimestamp2(String imUserId, long timeStamp, EIMCallback<List<EIMConversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListAfterTimestamp2", timeStamp));
        ConversationHelper.getConversationListAfterTimestamp2(imUserId, timeStamp, callback);
    }

    /**
     * @param imUserId  用户IMid
     * @param timeStamp 时间戳
     */
    @Deprecated
    public static void getConversationListAfterTimestamp3(String imUserId, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListAfterTimestamp3", timeStamp));
        ConversationHelper.getConversationListAfterTimestamp3(imUserId, timeStamp, callback);
    }

    /**
     * 获取会话列表
     *
     * @param timeStamp 时间戳
     */
    public static void getConversationListAfterTimestamp3(long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListAfterTimestamp3", timeStamp));
        // The user id comes from EIMClient's lookup for role "10", not from a caller argument.
        ConversationHelper.getConversationListAfterTimestamp3(EIMClient.getEIMUserIdFromRole("10"), timeStamp, callback);
    }

    /**
     * @param imUserId  用户IMid
     * @param timeStamp 时间戳
     */
    public static void getConversationListAfterTimestampForDeliver(String imUserId, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListAfterTimestampForDeliver", timeStamp));
        // Deliver variants use NewConversationHelper's update-time queries instead of
        // ConversationHelper.
        NewConversationHelper.getConversationWithUpdateTime(imUserId, timeStamp, callback);
    }

    /**
     * @param imUserId  用户IMid
     * @param timeStamp 时间戳
     */
    public static void getConversationListAfterTimestamp3ForDeliver(String imUserId, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListAfterTimestamp3ForDeliver", timeStamp));
        // Same as above, delegating to the helper's third variant.
        NewConversationHelper.getConversationWithUpdateTime3(imUserId, timeStamp, callback);
    }

    public static void getConversationListByCount(String imUserId, int count, EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.w(LogMsg.buildMsg("getConversationListByCount", count));
        // The count limit is passed unchanged to the helper.
        ConversationHelper.getConversationListByCount(imUserId, count, callback);
    }

    public static void getUnreadConversationList(String imUserId, final EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getUnreadConversationList"));
        // Filters with a predicate that keeps only conversations with a positive unread count. The
        // wrapper checks for a null callback, so passing null is tolerated.
        getConversationList(imUserId, new Predicate<Conversation>() {
            @Override
            public boolean test(Conversation conversation) throws Exception {
                return conversation.getUnreadCount() > 0;
            }
        }, new EIMCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> rawConversations) {
                if (callback != null) {
                    callback.onResult(rawConversations);
                }
            }
        });
    }

    public static void getUnreadEIMConversationList(String imUserId, final EIMCallback<List<EIMConversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getUnreadEIMConversationList"));
        getConversationList(imUserId, new Predicate<Conversation>() {
            @Override
            public boolean test(Conversation conversation) throws Exception {
                return conversation.getUnreadCount() > 0;
            }
        }, new EIMCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> rawConversations) {
                if (callback != null) {
                    // No scheduler is applied, so the conversion runs on whichever thread
                    // delivered the list. subscribe has no error consumer, so a null list or a
                    // null raw conversation goes to the RxJava error handler and the callback is
                    // never called.
                    Observable.fromIterable(rawConversations)
                            .map(new Function<Conversation, EIMConversation>() {
                                @Override
                                public EIMConversation apply(Conversation conversation) throws Exception {
                                    return conversation.getRawConversation();
                                }
                            }).toList().subscribe(new Consumer<List<EIMConversation>>() {
                        @Override
                        public void accept(List<EIMConversation> eimConversations) throws Exception {
                            callback.onResult(eimConversations);
                        }
                    });
                }
            }
        });
    }

    /**
     * 按predicate过滤获取会话列表
     *
     * @param imUserId 用户IMid
     */
    public static void getConversationList(String imUserId, final Predicate predicate, final EIMCallback<List<Conversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getConversationList Predicate"));
        // Limit -1 and the caller's predicate are passed to the general helper overload.
        ConversationHelper.getConversationList(imUserId, -1, predicate, true, callback);
    }

    public static void getEIMConversationList(String imUserId, final Predicate predicate, final EIMCallback<List<EIMConversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getEIMConversationList Predicate"));
        // Same query as the predicate overload above, followed by the same
        // Conversation-to-EIMConversation unwrapping.
        ConversationHelper.getConversationList(imUserId, -1, predicate, true, new EIMCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> rawConversations) {
                if (callback != null) {
                    Observable.fromIterable(rawConversations)
                            .map(new Function<Conversation, EIMConversation>() {
                                @Override
                                public EIMConversation apply(Conversation conversation) throws Exception {
                                    return conversation.getRawConversation();
                                }
                            }).toList().subscribe(new Consumer<List<EIMConversation>>() {
                        @Override
                        public void accept(List<EIMConversation> eimConversations) throws Exception {
                            callback.onResult(eimConversations);
                        }
                    });
                }
            }
        });
    }

    public static void getEIMConversationListEx(String imUserId, int limit, final Predicate predicate, final EIMCallback<List<EIMConversation>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getEIMConversationList Predicate"));
        // Unlike getEIMConversationList, the caller's limit is passed to the helper's Ex variant.
        // The result is unwrapped the same way.
        ConversationHelper.getConversationListEx(imUserId, limit, predicate, true, new EIMCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> rawConversations) {
                if (callback != null) {
                    Observable.fromIterable(rawConversations)
                            .map(new Function<Conversation, EIMConversation>() {
                                @Override
                                public EIMConversation apply(Conversation conversation) throws Exception {
                                    return conversation.getRawConversation();
                                }
                            }).toList().subscribe(new Consumer<List<EIMConversation>>() {
                        @Override
                        public void accept(List<EIMConversation> eimConversations) throws Exception {
                            callback.onResult(eimConversations);
                        }
                    });
                }
            }
        });
    }

    public static void getConversation(final String imUserId, final String targetId, EIMCallback<Conversation> callback) {
        // Looks up one conversation by target id and delivers it through the callback.
        ConversationHelper.queryConversationInfo(imUserId, targetId, callback);
    }

    public static void removeLocalConversation(final String imUserId, final String targetId, final EIMCallback<Boolean> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("leaveConversation ", targetId));
        // Removes only the local copy through the helper. Compare leaveConversation below, which
        // uses the helper's leave path.
        ConversationHelper.removeLocalConversation(imUserId, targetId, callback);
    }

    public static void leaveConversation(final String imUserId, final String targetId, final EIMCallback<Boolean> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("leaveConversation ", targetId));
        ConversationHelper.leaveConversation(imUserId, targetId, callback);
    }

    /**
     * 获取会话成员
     *
     * @param muteStatus 禁言状态
     */
    public static void listAllMembersByConversationId(String imUserId, final String conversationId, int muteStatus, final EIMCallback<List<EIMGroupMember>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("listAllMembersByConversationId ", conversationId));
        // The mute-status filter is passed unchanged to the helper.
        ConversationHelper.listAllMembersByConversationId(imUserId, conversationId, muteStatus, callback);
    }

    public static void listAllMembers(String imUserId, final String conversationId, final EIMGroupCallback<List<EIMGroupMember>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("listAllMembers ", conversationId));
        ConversationHelper.listAllMembers(imUserId, conversationId, callback);
    }

    public static void listLocalMembersByConversationId(String imUserId, final String conversationId, int offset, int limit, final EIMCallback<List<EIMGroupMember>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("listLocalMembersByConversationId ", conversationId));
        // Offset and limit page through the locally stored members.
        ConversationHelper.listLocalMembersByConversationId(imUserId, conversationId, offset, limit, callback);
    }

    public static void listMembersByUids(String imUserId, final String conversationId, ArrayList<String> uids, final EIMCallback<List<EIMGroupMember>> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("listMembersByUids ", conversationId));
        // Only the members whose uids are listed are fetched.
        ConversationHelper.listMembersByUids(imUserId, conversationId, uids, callback);
    }

    public static void setConversationMute(String imUserId, final String conversationId, boolean isMuted, final EIMCallback<Boolean> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("setConversationMute ", conversationId));
        // The isMuted flag is set through the helper, and the outcome is reported as a Boolean.
        ConversationHelper.setConversationMute(imUserId, conversationId, isMuted, callback);
    }

    public static void getConversationAnnouncement(String imUserId, final String conversationId, final EIMCallback<EIMGroupAnnouncement> callback) {
        EIMLogUtil.i(LogMsg.buildMsg("getAnnouncement ", conversationId));
        // Fetches the announcement for the given conversation id.
        ConversationHelper.getConversationAnnouncement(imUserId, conversationId, callback);
    }

    public static void getEIMConversation(final String imUserId, String conversationId, final EIMCallback<EIMConversation> callback) {
        ConversationHelper.getEIMConversationById(imUserId, conversationId, callback);
    }

    public static void convertEIMConversation2Conversation(String imUserId, EIMConversation eimConversation, final EIMCallback<Conversation> callback) {
        LogMsg.buildMsg("convertEIMConversation2Conversation").addDetail(eimConversation).submit();
        // The lookup runs on the IO scheduler and the result is delivered on the Android main
        // thread. Any error becomes onResult(null), so null means the conversion failed.
        ConversationHelper.getConversation(imUserId, eimConversation).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Conversation>() {
                    @Override
                    public void accept(Conversation conversation) throws Exception {
                        callback.onResult(conversation);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onResult(null);
                    }
                });
    }

    public static void addConversationListener(String imUserId, EIMConversationListener conversationListener) {
        EIMLogUtil.i(LogMsg.buildMsg("addConversationListener"));
        // A null listener is ignored. Registration errors are only printed.
        if (conversationListener != null) {
            try {
                EIMClient.getConversationService().addConversationListener(imUserId, conversationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeConversationListener(EIMConversationListener conversationListener) {
        // A null listener returns early. Other failures are logged and printed.
        if (conversationListener == null) {
            return;
        }
        try {
            EIMClient.getConversationService().removeConversationListener(conversationListener);
        } catch (Exception e) {
            LogMsg.buildMsg("removeConversationListener", e).e().submit();
            e.printStackTrace();
        }
    }

    /**
     * 发送提醒消息
     *
     * @param loginId             当前用户的uid
     * @param conversation        会话
     * @param reminderMessageBean 提醒消息内容
     */
    public static void sendRemindMessage(String loginId, EIMConversation conversation, ReminderMessageBean reminderMessageBean) {
        EIMLogUtil.i(LogMsg.buildMsg("sendRemindMessage"));

        // On an unsupported ABI, nothing is sent. The toast is posted through the main-looper
        // handler because this method may run off the UI thread.
        if (DeviceUtil.checkAbiValid() == false) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.singleton().getContext(), "本机型暂不支持该功能", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        Map<String, String> exts = new HashMap<>();
        // Display names go into exts only when the conversation has a last message. Otherwise the
        // reminder is sent with an empty ext map.
        EIMMessage rawMessage = conversation.getLastMessage();
        if (rawMessage != null) {
            exts.put("imsdk_self_show_name", reminderMessageBean.selfName);
            exts.put("imsdk_other_show_name", reminderMessageBean.otherName);
            exts.put("imsdk_role_name", reminderMessageBean.roleName);
        }
        // For a replied reminder, the last message's update time is stored under remind_time in
        // both the local ext and the remote private ext. Any failure is ignored so the reminder is
        // still sent.
        if (reminderMessageBean != null && reminderMessageBean.isRepled && rawMessage != null) {
            Map<String, String> map = new HashMap<>();
            map.put("remind_time", rawMessage.getUpdateTime() + "");
            try {
                EIMClient.getConversationService().updateLocalExt(conversation, map);
                EIMClient.getConversationService().updateRemotePrivateExt(conversation, map);
            } catch (Exception e) {
            }
        }
        // Always sent as a MULTI conversation, using the conversation's own IM version and the
        // bean's extra fields.
        MessageUtils.sendReminder(loginId, conversation.getId(), EIMConversationTypeEnum.MULTI, conversation.getImVersion(), exts, reminderMessageBean.getMap());
    }

    public static void reminderCallback(String imUserId, Message message, boolean isSucc) {
        EIMLogUtil.i(LogMsg.buildMsg("reminderCallback"));
        // Unlike sendRemindMessage, this shows the toast directly through UI.showToast rather than
        // posting to the handler.
        if (DeviceUtil.checkAbiValid() == false) {
            UI.showToast(AppContext.singleton().getContext(), "本机型暂不支持该功能");
            return;
        }
        // Returns before marking anything when no callback map was ever set or the message is
        // null.
        if (reminderCallbackMap == null || message == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The replied key is written with an empty value into the message's local ext. This
        // happens before the callback lookup, so the message is marked even when no callback is
        // registered for it.
        map.put("replied", "");
        try {
            EIMClient.getMessageService().updateLocalExt(imUserId, message.getRawMessage(), map);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
        }

        // The callback is found by message id. isSucc decides between repliedSuccess and
        // repliedFailed.
        if (reminderCallbackMap.containsKey(message.getId())) {
            LeftReminderMessageViewHolder.ReminderCallback callback = reminderCallbackMap.get(message.getId());
            if (isSucc) {
                callback.repliedSuccess();
            } else {
                callback.repliedFailed();
            }
        }
    }

    private static boolean isMainProcess(Context context) {
        // A remote config switch chooses between the old and new main-process checks that AppUtils
        // provides.
        if (EIMAPI.enableUseOldProcessJudge()) {
            return AppUtils.isOldMainProcess(context);
        } else {
            return AppUtils.isNewMainProcess(context);
        }
    }

    public static void searchMsgInConversation(String session, String keyword, String conversationId, int page, int limit, LIMCallback<EIMSearchResult> callback) {
        // Delegates to SearchHelper, passing page and limit unchanged.
        SearchHelper.searchMsgInConversation(session, keyword, conversationId, page, limit, callback);
    }

    public static void searchChatByKeyword(String session, String keyword, int page, int limit, LIMCallback<List<EIMSearchResult>> callback) {
        // Searches conversations by keyword with the same paging parameters.
        SearchHelper.searchChatByKeyword(session, keyword, page, limit, callback);
    }

    /**
     * 置顶会话
     * @param session  登陆时获取的session
     * @param cid 当前会话Id
     * @param isTop true置顶，false取消置顶
     * @param callback 置顶结果回调
     */
    public static void setTop(String session, String cid, boolean isTop, EIMRequestCallback<Long> callback) {
        try {
            // Before init, the callback gets code -1. The callback must therefore be non-null.
            EIMClient.getConversationService().setTop(session, cid, isTop, callback);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            callback.onFailed("-1", "SDK is not init");
        }
    }
}
