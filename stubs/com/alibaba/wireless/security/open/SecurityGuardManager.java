// Stand-in for the security SDK's entry (com.alibaba.wireless.security.open.SecurityGuardManager):
// hands out plain components that sign nothing and never ask for anti-bot actions, so the app's
// interceptors run unchanged on this machine.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;

import java.util.HashMap;
import java.util.List;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) throws SecException {
        if (type == IFCComponent.class) {
            return (T) new IFCComponent() {
                @Override
                public void setUp(Context context, HashMap<String, Object> params) {
                }

                @Override
                public String getFCPluginVersion() {
                    return "";
                }

                @Override
                public boolean needFCProcessOrNot(int statusCode, HashMap<String, List<String>> headers, ResponseHeaderType type) {
                    return false;
                }

                @Override
                public void processFCContent(int statusCode, HashMap<String, List<String>> headers, IFCActionCallback callback, ResponseHeaderType type) {
                }
            };
        }
        if (type == IMiddleTierGenericComponent.class) {
            return (T) new IMiddleTierGenericComponent() {
                @Override
                public boolean init(HashMap<String, Object> conf) {
                    return true;
                }

                @Override
                public HashMap getSign(HashMap<String, Object> conf) {
                    return new HashMap();
                }

                @Override
                public HashMap getMiniWua(HashMap<String, Object> conf) {
                    return new HashMap();
                }

                @Override
                public HashMap getWua(HashMap<String, Object> conf) {
                    return new HashMap();
                }
            };
        }
        throw new SecException("no component " + type.getName(), 1);
    }
}
