// Stands in for the native side of the IM SDK's login service: asks the app for a token through
// the token callback, has the IM server check it, and reports the connection states.
package local.im;

import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthToken;
import com.alibaba.dingpaas.base.DPSAuthTokenExpiredReason;
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSLogoutListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.alibaba.dingpaas.base.DPSAuthService$CppProxy", isInAndroidSdk = false)
public class ShadowDPSAuthService {
    @Implementation
    protected void addListenerNative(long ref, DPSAuthListener listener) {
        ImEngine.User user = ImEngine.get().user(ref);
        if (user != null && listener != null && !user.authListeners.contains(listener)) user.authListeners.add(listener);
    }

    @Implementation
    protected void removeListenerNative(long ref, DPSAuthListener listener) {
        ImEngine.User user = ImEngine.get().user(ref);
        if (user != null) user.authListeners.remove(listener);
    }

    @Implementation
    protected void loginNative(long ref) {
        ImEngine.get().async(() -> {
            final ImEngine engine = ImEngine.get();
            final ImEngine.User user = engine.user(ref);
            if (user == null) return;
            if (engine.tokenCallback == null) {
                for (DPSAuthListener l : user.authListeners) l.onGetAuthCodeFailed(-1, "no auth token callback");
                return;
            }
            engine.setStatus(user, DPSConnectionStatus.CS_CONNECTING);
            engine.tokenCallback.onCallback(user.uid, new DPSAuthTokenGotCallback() {
                @Override
                public void onSuccess(DPSAuthToken token) {
                    if (token == null || !engine.tokenValid(user.uid.uid, token.accessToken)) {
                        engine.setStatus(user, DPSConnectionStatus.CS_UNCONNECTED);
                        for (DPSAuthListener l : user.authListeners) l.onGetAuthCodeFailed(401, "token rejected");
                        return;
                    }
                    user.loggedIn = true;
                    engine.setStatus(user, DPSConnectionStatus.CS_CONNECTED);
                    engine.setStatus(user, DPSConnectionStatus.CS_AUTHED);
                }
    
                @Override
                public void onFailure(int code, String reason) {
                    engine.setStatus(user, DPSConnectionStatus.CS_UNCONNECTED);
                    for (DPSAuthListener l : user.authListeners) l.onGetAuthCodeFailed(code, reason);
                }
            }, DPSAuthTokenExpiredReason.TOKEN_EXPIRED_REASON_FIRST_LOGIN);
        });
    }

    @Implementation
    protected void logoutNative(long ref, DPSLogoutListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = ImEngine.get();
            ImEngine.User user = engine.user(ref);
            if (user != null) {
                user.loggedIn = false;
                engine.setStatus(user, DPSConnectionStatus.CS_UNCONNECTED);
            }
            if (listener != null) listener.onSuccess();
        });
    }

    @Implementation
    protected DPSConnectionStatus getConnectionStatusNative(long ref) {
        ImEngine.User user = ImEngine.get().user(ref);
        return user == null ? DPSConnectionStatus.CS_UNCONNECTED : user.status;
    }

    @Implementation
    protected boolean isLocalLoginNative(long ref) {
        ImEngine.User user = ImEngine.get().user(ref);
        return user != null && user.loggedIn;
    }
}
