// Stands in for the native side of the IM SDK's AIMModule (library aim): hands out the services of
// one logged-in user.
package local.im;

import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMGroupService;
import com.alibaba.dingpaas.aim.AIMMediaService;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMMsgServiceHook;
import com.alibaba.dingpaas.aim.AIMSearchService;
import com.alibaba.dingpaas.base.DPSModuleInfo;
import com.alibaba.dingpaas.base.DPSUserId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.alibaba.dingpaas.aim.AIMModule$CppProxy", isInAndroidSdk = false)
public class ShadowAIMModule {
    @Implementation
    protected static AIMModule getModuleInstance(DPSUserId id) {
        ImEngine engine = ImEngine.get();
        ImEngine.User user = id == null ? null : engine.usersByUid.get(id.uid);
        return user == null ? null : engine.proxy(AIMModule.class, user.ref);
    }

    @Implementation
    protected static DPSModuleInfo getModuleInfo() {
        return new DPSModuleInfo("aim", 1);
    }

    @Implementation
    protected AIMConvService getConvServiceNative(long ref) {
        return ImEngine.get().proxy(AIMConvService.class, ref);
    }

    @Implementation
    protected AIMMsgService getMsgServiceNative(long ref) {
        return ImEngine.get().proxy(AIMMsgService.class, ref);
    }

    @Implementation
    protected AIMGroupService getGroupServiceNative(long ref) {
        return ImEngine.get().proxy(AIMGroupService.class, ref);
    }

    @Implementation
    protected AIMMediaService getMediaServiceNative(long ref) {
        return ImEngine.get().proxy(AIMMediaService.class, ref);
    }

    @Implementation
    protected AIMSearchService getSearchServiceNative(long ref) {
        return ImEngine.get().proxy(AIMSearchService.class, ref);
    }

    @Implementation
    protected void setMsgServiceHookNative(long ref, AIMMsgServiceHook hook) {
        ImEngine.User user = ImEngine.get().user(ref);
        if (user != null) user.hook = hook;
    }
}
