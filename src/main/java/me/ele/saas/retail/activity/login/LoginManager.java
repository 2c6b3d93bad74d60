package me.ele.saas.retail.activity.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valravel.ebai.login.controller.PassManager;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.activity.service.LoginService;
import me.ele.saas.retail.model.account.SessionInfo;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import me.ele.saas.retail.net.CookieDispatcher;
import me.ele.saas.retail.router.NativeActivityDispatcher;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Checks the stored session with the server (LoginService), keeps the session info
 * (SessionDataManager) and tells its listeners; logout clears the session everywhere.
 */
public class LoginManager {

    /** The check runs when the app starts with a stored session. */
    public static final int LOGIN_FROM_AUTO = 1;
    /** The check runs after the user logged in by hand. */
    public static final int LOGIN_FROM_MANUAL = 2;

    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * Copy-on-write, so a listener may remove itself (BaseLoginListener with once) while the
     * listeners are being notified.
     */
    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LoginListener listener) {
        // A null listener or one already present is ignored, so each listener hears every event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server who the stored session belongs to. Without a stored session the check fails
     * at once.
     */
    public void checkLogin(boolean auto) {
        final int loginFrom = auto ? LOGIN_FROM_AUTO : LOGIN_FROM_MANUAL;
        if (!PassManager.getInstance().isLogin()) {
            // Without a stored session, the failure is reported on the calling thread, before any
            // request is made.
            notifyFailed(loginFrom, "请先登录");
            return;
        }
        LoginService.checkLogin(new MtopJsonCallback() {
            @Override
            public void onCallSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                                      String mtopContent, Object extraData) {
                SessionInfo sessionInfo = null;
                try {
                    // The session is the "data" object of the response body. A missing object and
                    // a parse error both end as a failure below.
                    JSONObject data = new JSONObject(mtopContent).optJSONObject("data");
                    if (data != null) {
                        sessionInfo = new Gson().fromJson(data.toString(), SessionInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sessionInfo == null) {
                    notifyFailed(loginFrom, "登录信息获取失败");
                    return;
                }
                // The session is stored before listeners are told, so userId and anything read
                // from SessionDataManager already belong to it.
                SessionDataManager.getInstance().setSessionInfo(sessionInfo);
                notifySuccess(loginFrom, SessionDataManager.getInstance().getUserId());
            }

            @Override
            public void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object extraData) {
            }

            @Override
            public void onRequestBizFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
                // A business failure always clears the stored session.
                clearSession();
                notifyFailed(loginFrom, errorMsg);
            }

            @Override
            public void onRequestOtherFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
                // Other failures clear the session only when the response marks it invalid, so a
                // network error keeps it for another try.
                if (mtopResponse != null && mtopResponse.isSessionInvalid()) {
                    clearSession();
                }
                notifyFailed(loginFrom, errorMsg);
            }
        });
    }

    /**
     * Ends the session on the server, forgets it here and goes back to the login screen.
     */
    public void logout() {
        LoginService.logout(new MtopJsonCallback() {
            @Override
            public void onCallSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                                      String mtopContent, Object extraData) {
            }

            @Override
            public void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object extraData) {
            }

            @Override
            public void onRequestBizFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
            }
        });
        // Clearing does not wait for the server: the result of the logout request is ignored, so
        // logout ends locally even if the request fails.
        clearSession();
        for (LoginListener listener : listeners) {
            listener.onLogout();
        }
        // The login screen opens on every logout, whatever the listeners do.
        NativeActivityDispatcher.startManualLoginActivity(true);
    }

    private void clearSession() {
        PassManager.getInstance().clearCache();
        SessionDataManager.getInstance().setSessionInfo(null);
        CookieDispatcher.clearCookie();
    }

    private void notifySuccess(int loginFrom, String userId) {
        for (LoginListener listener : listeners) {
            listener.onLoginSuccess(loginFrom, userId);
        }
    }

    private void notifyFailed(int loginFrom, String reason) {
        for (LoginListener listener : listeners) {
            // A null or empty reason is replaced, so listeners always get a text to show.
            listener.onLoginFailed(loginFrom, TextUtils.isEmpty(reason) ? "登录已失效，请重新登录" : reason);
        }
    }
}
