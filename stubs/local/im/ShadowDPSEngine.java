// Stands in for the native side of the IM SDK's DPSEngine (library dps): the CppProxy's native
// methods land here and work on ImEngine's state.
package local.im;

import com.alibaba.dingpaas.base.DPSEngine;
import com.alibaba.dingpaas.base.DPSEngineListener;
import com.alibaba.dingpaas.base.DPSEngineStartListener;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogHandler;
import com.alibaba.dingpaas.base.DPSLogLevel;
import com.alibaba.dingpaas.base.DPSManager;
import com.alibaba.dingpaas.base.DPSManagerCreateListener;
import com.alibaba.dingpaas.base.DPSModuleInfo;
import com.alibaba.dingpaas.base.DPSReleaseManagerListener;
import com.alibaba.dingpaas.base.DPSResetUserDataListener;
import com.alibaba.dingpaas.base.DPSSettingService;
import com.alibaba.dingpaas.base.DPSUserId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;

@Implements(className = "com.alibaba.dingpaas.base.DPSEngine$CppProxy", isInAndroidSdk = false)
public class ShadowDPSEngine {
    @Implementation
    protected static DPSEngine createDPSEngine() {
        return ImEngine.get().proxy(DPSEngine.class, ImEngine.ENGINE_REF);
    }

    @Implementation
    protected static DPSEngine getDPSEngine() {
        return ImEngine.get().proxy(DPSEngine.class, ImEngine.ENGINE_REF);
    }

    @Implementation
    protected static void setLogHandler(DPSLogLevel minLevel, DPSLogHandler handler) {
        ImEngine.get().logHandler = handler;
    }

    @Implementation
    protected static void releaseDPSEngine() {
        ImEngine.reset();
    }

    @Implementation
    protected static void resetUserData(String appType, DPSUserId userId, DPSResetUserDataListener listener) {
        ImEngine engine = ImEngine.get();
        ImEngine.User user = engine.usersByUid.get(userId == null ? null : userId.uid);
        if (user != null) user.convState.clear();
        if (listener != null) listener.onSuccess();
    }

    @Implementation
    protected DPSError registerModuleNative(long ref, DPSModuleInfo moduleInfo) {
        if (moduleInfo != null) ImEngine.get().modules.add(moduleInfo.moduleName);
        return null;
    }

    @Implementation
    protected void onAppDidEnterBackgroundNative(long ref) {
        ImEngine.get().foreground = false;
    }

    @Implementation
    protected void onAppWillEnterForegroundNative(long ref) {
        ImEngine.get().foreground = true;
    }

    @Implementation
    protected DPSSettingService getSettingServiceNative(long ref) {
        return ImEngine.get().proxy(DPSSettingService.class, ImEngine.ENGINE_REF);
    }

    @Implementation
    protected boolean isStartedNative(long ref) {
        return ImEngine.get().started;
    }

    @Implementation
    protected void startNative(long ref, DPSEngineStartListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = ImEngine.get();
            if (engine.modules.isEmpty()) {
                if (listener != null) listener.onFailure(ImEngine.error(-1, "no module registered"));
                return;
            }
            engine.started = true;
            if (listener != null) listener.onSuccess();
        });
    }

    @Implementation
    protected void setListenerNative(long ref, DPSEngineListener listener) {
    }

    @Implementation
    protected ArrayList<DPSUserId> getUserIdsNative(long ref) {
        ArrayList<DPSUserId> ids = new ArrayList<>();
        for (ImEngine.User user : ImEngine.get().usersByUid.values()) ids.add(user.uid);
        return ids;
    }

    @Implementation
    protected void createDPSManagerNative(long ref, DPSUserId userId, HashMap<String, String> extra, DPSManagerCreateListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = ImEngine.get();
            if (userId == null || userId.uid == null || userId.uid.isEmpty()) {
                listener.onFailure(ImEngine.error(-1, "empty user id"));
                return;
            }
            ImEngine.User user = engine.userFor(userId);
            listener.onSuccess(engine.proxy(DPSManager.class, user.ref));
        });
    }

    @Implementation
    protected DPSManager getDPSManagerNative(long ref, DPSUserId userId) {
        ImEngine engine = ImEngine.get();
        ImEngine.User user = userId == null ? null : engine.usersByUid.get(userId.uid);
        return user == null ? null : engine.proxy(DPSManager.class, user.ref);
    }

    @Implementation
    protected void releaseDPSManagerNative(long ref, DPSUserId userId, DPSReleaseManagerListener listener) {
        ImEngine.get().async(() -> {
            ImEngine.get().release(userId);
            if (listener != null) listener.onSuccess();
        });
    }

    @Implementation
    protected long getServerTimeClockNative(long ref) {
        return ImEngine.get().now();
    }
}
