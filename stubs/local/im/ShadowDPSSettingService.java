// Stands in for the native side of the IM SDK's DPSSettingService: keeps the settings the app
// hands the engine, above all the token callback that login asks.
package local.im;

import com.alibaba.dingpaas.base.DPSAuthTokenCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.alibaba.dingpaas.base.DPSSettingService$CppProxy", isInAndroidSdk = false)
public class ShadowDPSSettingService {
    @Implementation
    protected void setAuthTokenCallbackNative(long ref, DPSAuthTokenCallback callback) {
        ImEngine.get().tokenCallback = callback;
    }

    @Implementation
    protected void setAppKeyNative(long ref, String appKey) {
        ImEngine.get().settings.put("appKey", appKey);
    }

    @Implementation
    protected void setDataPathNative(long ref, String dataPath) {
        ImEngine.get().settings.put("dataPath", dataPath);
    }

    @Implementation
    protected void setDeviceIdNative(long ref, String deviceId) {
        ImEngine.get().settings.put("deviceId", deviceId);
    }

    @Implementation
    protected void setAppNameNative(long ref, String appName) {
        ImEngine.get().settings.put("appName", appName);
    }

    @Implementation
    protected void setLonglinkServerAddressNative(long ref, String address) {
        ImEngine.get().settings.put("longLink", address);
    }
}
