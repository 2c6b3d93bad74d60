// Stands in for the native side of the IM SDK's per-user DPSManager.
package local.im;

import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSUserId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.alibaba.dingpaas.base.DPSManager$CppProxy", isInAndroidSdk = false)
public class ShadowDPSManager {
    @Implementation
    protected DPSUserId getUserIdNative(long ref) {
        ImEngine.User user = ImEngine.get().user(ref);
        return user == null ? null : user.uid;
    }

    @Implementation
    protected DPSAuthService getAuthServiceNative(long ref) {
        return ImEngine.get().user(ref) == null ? null : ImEngine.get().proxy(DPSAuthService.class, ref);
    }
}
