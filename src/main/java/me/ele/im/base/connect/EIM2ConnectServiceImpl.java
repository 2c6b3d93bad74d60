/*
 * Manages the IM2 connection on top of the DPS SDK. login creates a DPSManager for the user
 * through the engine, attaches an EIMDPSAuthListener and calls login on its auth service; that
 * listener turns SDK status changes into eimState notifications and reports success to the caller
 * once. Alongside this, one ListenConnectTask per uid, held in connectTaskList, polls isConnected
 * on the main looper and sends its own connected and disconnected notifications. Logout goes
 * through the auth service and then releases the manager from the engine. Adding a connect-status
 * listener re-arms polling, and removing the last one stops it.
 */
package me.ele.im.base.connect;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSEngine;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogoutListener;
import com.alibaba.dingpaas.base.DPSManager;
import com.alibaba.dingpaas.base.DPSManagerCreateListener;
import com.alibaba.dingpaas.base.DPSReleaseManagerListener;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.im.base.EIMAuthStatusListener;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConnectStatusListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMState;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.LimooLogUtil;
import me.ele.im.base.utils.StatisticUtil;
import me.ele.im.base.utils.TimeUtils;
import me.ele.im.base.utils.UI;

import okhttp3.Cookie;

public class EIM2ConnectServiceImpl implements EIMConnectService {

    /**
     * Poll delay in milliseconds while DISCONNECTED; at this pace the task re-checks and
     * re-notifies.
     */
    private static final int INTERVAL_LISTEN_SHORT = 5000;

    /**
     * Poll delay in milliseconds while CONNECTED, where each check only confirms the link is still
     * up.
     */
    private static final int INTERVAL_LISTEN_LONG = 10000;

    /**
     * Poll delay in milliseconds while CONNECTING, so a fresh login is confirmed within about a
     * second.
     */
    private static final int INTERVAL_LISTEN_WHEN_CONNECTING = 1000;

    /**
     * Failed CONNECTING checks allowed before giving up. At one check per 1000 ms, a task drops to
     * DISCONNECTED about 15 seconds after it starts connecting.
     */
    private static final int MAX_DETECT_COUNT = 15;

    /**
     * Counts failed CONNECTING checks. It lives on the outer instance, so every ListenConnectTask
     * shares it, and any task entering or leaving CONNECTING resets it for all of them.
     */
    private int detectCount;

    private static final String TAG = EIM2ConnectServiceImpl.class.getSimpleName();

    private EIMState eimState;

    /**
     * One polling task per uid, reused across logins. The copy-on-write list lets startListen and
     * stopListen iterate while login adds tasks.
     */
    private List<ListenConnectTask> connectTaskList;

    /**
     * eimState is shared with every task and auth listener created here; it holds both the
     * listener registry and the notification dispatcher.
     */
    public EIM2ConnectServiceImpl(EIMState eimState) {
        this.eimState = eimState;
        connectTaskList = new CopyOnWriteArrayList<>();
    }

    /**
     * Reads the live status from the DPSManager that EIMClient holds for the uid. Only the exact
     * CS_CONNECTED value counts, so an invalid id, a missing manager or auth service, or any other
     * status yields false.
     */
    @Override
    public boolean isConnected(EIMUserId eimUserId) {
        if (!EIMUserId.isValid(eimUserId)) {
            return false;
        }
        DPSManager dpsManager = EIMClient.getDPSManager(eimUserId.getUid());
        if (dpsManager != null && dpsManager.getAuthService() != null) {
            return dpsManager.getAuthService().getConnectionStatus() == DPSConnectionStatus.CS_CONNECTED;
        }
        return false;
    }

    /**
     * Rejects ids that EIMUserId.isValid refuses, then defers to EIMClient's login record for the
     * uid.
     */
    @Override
    public boolean isLogin(EIMUserId eimUserId) {
        if (!EIMUserId.isValid(eimUserId)) {
            return false;
        }
        return EIMClient.isLogin(eimUserId.getUid());
    }

    /**
     * callback is invoked without a null check on the early failure paths, so it must be non-null.
     */
    @Override
    public void login(EIMLoginOption loginOption, EIMRequestCallback<String> callback) {
        if (loginOption == null) {
            // 当前账号信息为空，登录失败
            callback.onFailed("-1", "login2 fail, loginOption is null");
            return;
        }
        // The id is built from the option's combined IM2 user id and its domain; a task keyed on
        // the same uid may already exist from an earlier login.
        EIMUserId eimUserId = new EIMUserId(loginOption.getIm2UserId(), loginOption.getDomain());
        // Registering the poller first publishes a CONNECTING or CONNECTED notification before the
        // SDK login has even started.
        addListenerTask(eimState, eimUserId, callback);
        loginAim(eimUserId, loginOption, callback);
    }

    /**
     * For a uid that is already tracked, the existing task only re-evaluates and broadcasts its
     * status; the new callback is not stored in it.
     */
    private void addListenerTask(EIMState eimState, EIMUserId eimUserId,
                                 EIMRequestCallback<String> callback) {
        ListenConnectTask task = getSameTask(eimUserId);
        if (task != null) {
            // 已经存在，直接触发一次状态改变的接口
            task.notifyConnectStatusWhenLogin(null);
            return;
        }
        // A new task starts DISCONNECTED with its handler already created. The notify call below
        // announces the state and, when not yet connected, schedules the first check 1000 ms away.
        task = new ListenConnectTask(eimState, eimUserId, callback);
        connectTaskList.add(task);
        task.notifyConnectStatusWhenLogin(null);
    }

    /**
     * Linear scan by uid. A null id or an empty uid never matches, so such logins always get a new
     * task.
     */
    private ListenConnectTask getSameTask(EIMUserId eimUserId) {
        if (eimUserId == null || TextUtils.isEmpty(eimUserId.getUid())) {
            return null;
        }
        for (ListenConnectTask task : connectTaskList) {
            if (task == null) {
                continue;
            }
            if (task.isSameUserId(eimUserId.getUid())) {
                return task;
            }
        }
        return null;
    }

    // 这边登录aim，成功之后回调 onSuccess() 接口
    private void loginAim(final EIMUserId eimUserId, EIMLoginOption loginOption, final EIMRequestCallback<String> callback) {
        // The engine comes from StatisticUtil. Without it, or without an option or id, the login
        // fails at once through callback with code -1.
        DPSEngine aimEngine = StatisticUtil.getInstance().getDPSEngine();
        if (aimEngine == null || loginOption == null || eimUserId == null) {
            callback.onFailed("-1", "login2 fail,"
                    + (aimEngine == null ? "loginOption is null" : "")
                    + (loginOption == null ? "loginOption is null" : "")
                    + (eimUserId == null ? "userId is null" : ""));
            return;
        }
        // Creates the manager keyed on aimUserId with an empty map. Success continues the login in
        // onCreateDPSManagerSuccess; failure is logged and reported as code -1.
        aimEngine.createDPSManager(eimUserId.aimUserId, new HashMap<String, String>() {
        }, new DPSManagerCreateListener() {
            @Override
            public void onSuccess(DPSManager manager) {
                onCreateDPSManagerSuccess(manager, callback, loginOption);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                LogMsg.buildMsg("engine->CreateIMManager, onFailure: "
                        + dpsError.toString()).tag(TAG).e().submit();
                callback.onFailed("-1", "engine->CreateIMManager, onFailure");
            }
        });
    }

    /**
     * Each login attaches a fresh auth listener. It is added before login() so that status changes
     * raised during login reach it.
     */
    private void onCreateDPSManagerSuccess(DPSManager aimManager,
                                           final EIMRequestCallback<String> callback, EIMLoginOption option) {
        if (aimManager == null) {
            // AIM 的ManagerService 为null，登录失败
            callback.onFailed("-1", "login2 fail, aimManager is null");
            return;
        }
        DPSAuthService authService = aimManager.getAuthService();
        if (authService == null) {
            // AIM 的AuthService 为null，登录失败
            callback.onFailed("-1", "login2 fail, aimManager.GetAuthService() is null");
            return;
        }
        // 登陆aim
        EIMDPSAuthListener authListener = new EIMDPSAuthListener(aimManager, callback, option);
        authService.addListener(authListener);
        authService.login();
    }

    /**
     * Delegates with isKickOut set to true.
     */
    @Override
    public void logout(EIMUserId eimUserId, EIMRequestCallback<Void> callback) {
        logout(eimUserId, callback, true);
    }

    /**
     * Asks the auth service to log out, then releases the manager from the engine; callback gets
     * either the logout failure or the release outcome.
     */
    @Override
    public void logout(final EIMUserId eimUserId, final EIMRequestCallback<Void> callback, boolean isKickOut) {
        // With no usable uid there is nothing to log out, so success is posted to the UI handler
        // after 800 ms instead of being delivered synchronously.
        if (eimUserId == null || TextUtils.isEmpty(eimUserId.getUid())) {
            if (callback != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(null);
                    }
                };
                UI.getHandler().postDelayed(r, 800);
            }
            return;
        }
        // A uid with no registered manager is treated as already logged out and gets the same
        // delayed success.
        DPSManager aimManager = EIMClient.getDPSManager(eimUserId.getUid());
        if (aimManager == null) {
            // 本地已经查询不到了，直接callback.onSuccess()
            if (callback != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(null);
                    }
                };
                UI.getHandler().postDelayed(r, 800);
            }
            return;
        }
        if (aimManager == null || aimManager.getAuthService() == null) {
            return;
        }
        aimManager.getAuthService().logout(new DPSLogoutListener() {
            @Override
            public void onSuccess() {
                // Disconnect and logout are broadcast only when isConnected now reads false.
                if (!isConnected(eimUserId)) {
                    eimState.getNotification().notifyDisconnected(eimUserId.getUid());
                    eimState.getNotification().notifyLogout(eimUserId.getUid());
                }
                // Release follows a successful logout, and callback receives the release result
                // rather than the logout result.
                release(eimUserId, callback);
            }

            @Override
            public void onFailure(DPSError aimError) {
                LogMsg.buildMsg(String.format("logout2, OnFailure: code:%s, msg:%s",
                        String.valueOf(aimError.code), aimError.reason)).tag(TAG).e().submit();

                // The error is counted with its code, full text and the SDK_2_0 version before the
                // caller is told.
                Apf2Utils.logCountError("LogoutFail", null, new HashMap<String, Object>() {
                    {
                        put("code", aimError.code);
                        put("msg", aimError.toString());
                        put("version", EIMSdkVer.SDK_2_0.version);

                    }
                });
                if (callback != null) {
                    callback.onFailed(String.valueOf(aimError.code), aimError.toString());
                }
            }
        });
    }

    /**
     * Posts success to the UI handler after 500 ms. A null callback is skipped inside the
     * runnable.
     */
    private void onPostCallBack(EIMRequestCallback<Void> callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
        UI.getHandler().postDelayed(r, 500);
    }

    /**
     * Synchronized on this instance, so overlapping calls do not interleave their lookup and
     * release. When the engine, the id or the manager is missing, success is still reported
     * through onPostCallBack.
     */
    private synchronized void release(EIMUserId eimUserId, final EIMRequestCallback<Void> callback) {
        DPSEngine aimEngine = StatisticUtil.getInstance().getDPSEngine();
        if (aimEngine == null || eimUserId == null) {
            onPostCallBack(callback);
            return;
        }
        DPSManager aimManager = EIMClient.getDPSManager(eimUserId.uid);
        if (aimManager == null) {
            onPostCallBack(callback);
            return;
        }
        // The lookup above uses uid, while the release is keyed on aimUserId. The engine's outcome
        // is passed straight to callback.
        aimEngine.releaseDPSManager(eimUserId.aimUserId, new DPSReleaseManagerListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(DPSError aimError) {
                LogMsg.buildMsg(String.format("release, OnFailure: code:%s, msg:%s",
                        String.valueOf(aimError.code), aimError.reason)).tag(TAG)
                        .addDetail(6, aimError).submit();
                if (callback != null) {
                    callback.onFailed(String.valueOf(aimError.code), aimError.toString());
                }
            }
        });
    }

    /**
     * A null listener is not registered, but polling is still re-armed for every task.
     */
    @Override
    public void addConnectStatusListener(EIMConnectStatusListener listener) {
        if (listener != null) {
            eimState.addIM2ConnectStatusListener(listener);
        }
        // Each task creates its handler in its constructor, so this only re-arms tasks whose
        // handler stopListen has cleared.
        startListen();
    }

    @Override
    public void removeConnectStatusListener(EIMConnectStatusListener listener) {
        eimState.removeIM2ConnectStatusListener(listener);
        // Polling stops for every uid only once no IM2 connect-status listener remains.
        if (eimState.getEim2ConnectStatusListeners().isEmpty()) {
            stopListen();
        }
    }

    @Override
    public void addAuthStatusListener(EIMAuthStatusListener listener) {
        eimState.addIM2AuthStatusListener(listener);
    }

    @Override
    public void removeAuthStatusListener(EIMAuthStatusListener listener) {
        eimState.removeIM2AuthStatusListener(listener);
    }

    private void startListen() {
        for (ListenConnectTask task : connectTaskList) {
            if (task == null) {
                continue;
            }
            task.startListen();
        }
    }

    private void stopListen() {
        for (ListenConnectTask task : connectTaskList) {
            if (task == null) {
                continue;
            }
            task.stopListen();
        }
    }

    /**
     * The poller's own view of the link, kept apart from the SDK's DPSConnectionStatus. It selects
     * the next poll delay and which notification to send.
     */
    private enum ConnectStatus {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    /**
     * Self-rescheduling status poller for one uid on the main looper; each run posts itself again
     * with a delay chosen by its state.
     */
    private class ListenConnectTask implements Runnable {

        private ConnectStatus connectStatus;

        private EIMUserId eimUserId;

        private EIMRequestCallback<String> callback;

        /**
         * Non-null while polling is armed. stopListen sets it to null, and startListen re-arms
         * only when it is null.
         */
        private Handler timingHandler;

        private EIMState eimState;

        public ListenConnectTask(EIMState eimState, EIMUserId eimUserId, EIMRequestCallback<String> callback) {
            connectStatus = ConnectStatus.DISCONNECTED;
            this.eimState = eimState;
            this.eimUserId = eimUserId;
            this.callback = callback;
            timingHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * An empty uid never matches, so it cannot collide with another task.
         */
        public boolean isSameUserId(String uid) {
            if (TextUtils.isEmpty(uid)) {
                return false;
            }
            return uid.equals(eimUserId.getUid());
        }

        /**
         * A null statusListener means the result is broadcast through eimState's notification;
         * otherwise only that listener hears it. When logged in and connected, the task is marked
         * CONNECTED and its schedule is left unchanged. Anything else enters CONNECTING.
         */
        public void notifyConnectStatusWhenLogin(EIMConnectStatusListener statusListener) {
            if (isLogin(eimUserId) && isConnected(eimUserId)) {
                connectStatus = ConnectStatus.CONNECTED;
                if (statusListener != null) {
                    statusListener.onConnected(eimUserId.getUid());
                } else {
                    eimState.getNotification().notifyConnected(eimUserId.getUid());
                }
            } else {
                connectStatus = ConnectStatus.CONNECTING;
                if (statusListener != null) {
                    statusListener.onConnecting(eimUserId.getUid());
                } else {
                    eimState.getNotification().notifyConnecting(eimUserId.getUid());
                }

                // Resets the shared counter. removeCallbacks before postDelayed keeps at most one
                // pending run of this task; after stopListen the handler is null and nothing is
                // scheduled.
                detectCount = 0;
                if (timingHandler != null) {
                    timingHandler.removeCallbacks(this);
                    timingHandler.postDelayed(this, INTERVAL_LISTEN_WHEN_CONNECTING);
                }
            }
        }

        /**
         * The first delay follows the current state: 1000 ms for CONNECTING, 10000 ms for
         * CONNECTED and 5000 ms for DISCONNECTED.
         */
        public void startListen() {
            // Already armed; posting again would leave two pending runs.
            if (timingHandler != null) {
                return;
            }
            timingHandler = new Handler(Looper.getMainLooper());
            int delayTime = INTERVAL_LISTEN_SHORT;
            switch (connectStatus) {
                case CONNECTING:
                    delayTime = INTERVAL_LISTEN_WHEN_CONNECTING;
                    break;
                case CONNECTED:
                    delayTime = INTERVAL_LISTEN_LONG;
                    break;
                case DISCONNECTED:
                default:
                    break;
            }
            timingHandler.postDelayed(this, delayTime);
        }

        /**
         * Removing the pending run ends the loop, because run only reschedules itself while it
         * executes.
         */
        public void stopListen() {
            if (timingHandler == null) {
                return;
            }
            timingHandler.removeCallbacks(this);
            timingHandler = null;
        }

        /**
         * One poll step. Example from CONNECTING: checks 1000 ms apart fail, and detectCount rises
         * 1, 2 and onward. On the 15th failure the task drops to DISCONNECTED without notifying
         * and slows to 5000 ms. From then on each failed check sends notifyDisconnected until one
         * succeeds; that one switches to CONNECTED with 10000 ms checks.
         */
        @Override
        public void run() {
            boolean isConnectedLocal;
            // The check goes through the service that EIMClient returns, not through this instance
            // directly.
            try {
                // SDK 未初始化时按未连接处理
                isConnectedLocal = EIMClient.getIM2ConnectService().isConnected(eimUserId);
            } catch (SDKNotInitException e) {
                e.printStackTrace();
                isConnectedLocal = false;
            }
            int delayWindow;
            switch (connectStatus) {
                case CONNECTING:
                    if (isConnectedLocal) {
                        connectStatus = ConnectStatus.CONNECTED;
                        eimState.getNotification().notifyConnected(eimUserId.getUid());
                        detectCount = 0;
                        delayWindow = INTERVAL_LISTEN_LONG;
                    } else if (++detectCount >= MAX_DETECT_COUNT) {
                        connectStatus = ConnectStatus.DISCONNECTED;
                        detectCount = 0;
                        // Reset here as well, so a later CONNECTING phase counts from zero.
                        delayWindow = INTERVAL_LISTEN_SHORT;
                    } else {
                        delayWindow = INTERVAL_LISTEN_WHEN_CONNECTING;
                    }
                    break;
                case CONNECTED:
                    if (isConnectedLocal) {
                        delayWindow = INTERVAL_LISTEN_LONG;
                    } else {
                        // A drop from CONNECTED notifies once and switches to the faster 5000 ms
                        // pace.
                        connectStatus = ConnectStatus.DISCONNECTED;
                        eimState.getNotification().notifyDisconnected(eimUserId.getUid());
                        delayWindow = INTERVAL_LISTEN_SHORT;
                    }
                    break;
                case DISCONNECTED:
                    if (isConnectedLocal) {
                        connectStatus = ConnectStatus.CONNECTED;
                        eimState.getNotification().notifyConnected(eimUserId.getUid());
                        delayWindow = INTERVAL_LISTEN_LONG;
                    } else {
                        // While DISCONNECTED, every failed check sends notifyDisconnected again.
                        eimState.getNotification().notifyDisconnected(eimUserId.getUid());
                        delayWindow = INTERVAL_LISTEN_SHORT;
                    }
                    break;
                default:
                    delayWindow = INTERVAL_LISTEN_LONG;
                    break;
            }
            // Reschedules on every run, so the loop ends only when stopListen removes the pending
            // run.
            timingHandler.postDelayed(this, delayWindow);
        }

    }

    /**
     * One listener per login attempt, bound to that attempt's manager, callback and option. It
     * turns SDK auth events into eimState notifications keyed by the option's IM2 user id.
     */
    class EIMDPSAuthListener implements DPSAuthListener {

        private DPSManager dpsManager;

        private EIMRequestCallback<String> callback;

        private EIMLoginOption loginOption;

        /**
         * Set on the first success, so the caller's onSuccess fires at most once, whichever of
         * CS_AUTHED or onLocalLogin comes first.
         */
        private boolean isSendSuccess = false;

        public EIMDPSAuthListener(DPSManager manager, EIMRequestCallback<String> callback, EIMLoginOption option) {
            this.dpsManager = manager;
            this.callback = callback;
            this.loginOption = option;
        }

        private void callBackFailed(String error, String msg) {
            if (callback != null) {
                callback.onFailed(error, msg);
            }
        }

        private void onCallBackSuccess() {
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onCallBackSuccess(): " + isSendSuccess);
            if (isSendSuccess == true) {
                return;
            }
            isSendSuccess = true;
            if (callback != null) {
                // Conversation listening is registered only when a callback exists. Any exception
                // is swallowed, so the success still reaches the caller.
                try {
                    // 登录成功后注册会话监听
                    EIMClient.getConversationService().addConversationListener(dpsManager.getUserId().getUid(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes back the option's IM2 user id; for EIM2LoginOption that is roleType
                // followed by userId.
                callback.onSuccess(loginOption.getIm2UserId());
            }
        }

        /**
         * Every non-null status is first forwarded as its int value through notifyStatus.
         * CS_AUTHED, CS_UNCONNECTED and CS_CONNECTED then get their own notifications; other
         * statuses stop at notifyStatus.
         */
        @Override
        public void onConnectionStatusChanged(DPSConnectionStatus aimConnectionStatus) {
            // A null status reports failure but leaves isSendSuccess unchanged, so a later
            // CS_AUTHED can still deliver onSuccess.
            if (aimConnectionStatus == null) {
                callBackFailed("-1", "login2 fail, aimConnectionStatus is null");
                return;
            }
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onConnectionStatusChanged: " + aimConnectionStatus.name());

            if (eimState != null && eimState.getNotification() != null) {
                eimState.getNotification().notifyStatus(loginOption.getIm2UserId(), aimConnectionStatus.getValue());
            }
            // CS_AUTHED counts as logged in, and notifyLogin goes out before the one-time success
            // callback.
            if (aimConnectionStatus == DPSConnectionStatus.CS_AUTHED) {
                if (eimState != null && eimState.getNotification() != null) {
                    eimState.getNotification().notifyLogin(loginOption.getIm2UserId());
                }
                onCallBackSuccess();
            } else if (aimConnectionStatus == DPSConnectionStatus.CS_UNCONNECTED){
                if (eimState != null && eimState.getNotification() != null) {
                    eimState.getNotification().notifyDisconnected(loginOption.getIm2UserId());
                }
            } else if (aimConnectionStatus == DPSConnectionStatus.CS_CONNECTED) {
                if (eimState != null && eimState.getNotification() != null) {
                    eimState.getNotification().notifyConnected(loginOption.getIm2UserId());
                }
            }
        }

        /**
         * Reports the failure code and reason to callback and broadcasts a disconnect;
         * isSendSuccess is left unchanged.
         */
        @Override
        public void onGetAuthCodeFailed(int i, String reason) {
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onGetAuthCodeFailed: " + reason);
            callback.onFailed(String.valueOf(i), reason);
            eimState.getNotification()
                    .notifyDisconnected(loginOption.getIm2UserId());
        }

        /**
         * The SDK's local-login event is reported as success through the same once-only path as
         * CS_AUTHED.
         */
        @Override
        public void onLocalLogin() {
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onLocalLogin: ");
            onCallBackSuccess();
        }

        /**
         * Only broadcasts the kick-out; the manager is neither logged out nor released here.
         */
        @Override
        public void onKickout(String reason) {
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onKickout: " + reason);
            eimState.getNotification().notifyKickOut(loginOption.getIm2UserId());
        }

        /**
         * Only the first argument is logged; the other three are ignored.
         */
        @Override
        public void onDeviceStatus(int i, int i1, int i2, long l) {
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onDeviceStatus: " + i);
        }

        /**
         * Stores the refreshed value s as a WebView cookie for the media host of the current IM
         * environment.
         */
        @Override
        public void onMainServerCookieRefresh(String s) {
            LimooLogUtil.LogI(dpsManager.getUserId() + "-onMainServerCookieRefresh");
            // 设置 cookie 30 天
            String domain = EIMClient.MediaHost.forEnv(EIMClient.getIMEnv());
            try {
                domain = URI.create(domain).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Path / covers every request to that host. OkHttp's Cookie only builds the header
            // text here; storage happens in WebView's CookieManager.
            Cookie cookie = new Cookie.Builder()
                    .domain(domain)
                    .path("/")
                    .name("dd_sid")
                    .value(s)
                    .expiresAt(TimeUtils.expireDaysFromNow(30))
                    .build();

            // Cookie acceptance is switched on before the write, so the WebView store takes the
            // value.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(cookie.domain(), cookie.toString());
        }
    }
}
