// Stands in for the ACCS push/long-link client: keeps the configured clients by tag, the bound app
// receiver and the connect listeners. The link (connect listeners), bindApp and bindService (whose
// onBind goes to the service registered in GlobalClientInfo) answer from the push service on this
// machine, and bindUser/unbindUser bind the device's push token (TaobaoRegister) to a user there,
// answering through the app receiver.
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new HashMap<>();
    private static int environment;
    private static Context appContext;

    private final AccsClientConfig config;
    private IAppReceiver receiver;
    private final List<AccsConnectStateListener> connectListeners = new CopyOnWriteArrayList<>();

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static synchronized void setEnvironment(Context context, int env) {
        // Stored but never read; the real client switches server environment with it.
        environment = env;
    }

    public static synchronized String init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) throw new AccsException("config is null");
        appContext = context == null ? null : context.getApplicationContext();
        CLIENTS.put(config.getTag(), new ACCSClient(config));
        return config.getTag();
    }

    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) throw new AccsException("no client for tag " + tag);
        return client;
    }

    public void registerConnectStateListener(AccsConnectStateListener listener) {
        connectListeners.add(listener);
        // Reports once, right after registering; the real client calls again on every connection
        // change.
        TaobaoRegister.execute(() -> {
            TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo();
            info.host = System.getProperty("retail.server");
            info.isInapp = true;
            try {
                TaobaoRegister.connect(appContext, config.getAppKey());
                info.connected = true;
            } catch (Exception e) {
                info.errorCode = -1;
                info.errordetail = String.valueOf(e.getMessage());
            }
            TaobaoRegister.postMain(() -> {
                try {
                    if (info.connected) {
                        listener.onConnected(info);
                    } else {
                        listener.onDisconnected(info);
                    }
                } catch (Exception e) {
                    Log.w("ACCSClient", "connect listener failed", e);
                }
            });
        });
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.receiver = receiver;
        if (receiver == null) return;
        TaobaoRegister.execute(() -> {
            int code = bind(null);
            TaobaoRegister.postMain(() -> {
                try {
                    receiver.onBindApp(code);
                } catch (Exception e) {
                    Log.w("ACCSClient", "onBindApp failed", e);
                }
            });
        });
    }

    public void bindService(String serviceId) {
        String serviceClass = appContext == null ? null : GlobalClientInfo.getInstance(appContext).getService(serviceId);
        if (serviceClass == null || serviceClass.isEmpty()) return;
        TaobaoRegister.execute(() -> {
            int code = bind(serviceId);
            TaobaoRegister.postMain(() -> {
                try {
                    TaoBaseService service = (TaoBaseService) Class.forName(serviceClass).newInstance();
                    service.onBind(serviceId, code, new TaoBaseService.ExtraInfo());
                } catch (Exception e) {
                    Log.w("ACCSClient", "bindService failed: " + serviceId, e);
                }
            });
        });
    }

    /** Binds the app (serviceId null) or one of its services on the push service: 200, or -1 when it failed. */
    private int bind(String serviceId) {
        try {
            TaobaoRegister.bindApp(appContext, config.getAppKey(), serviceId);
            return 200;
        } catch (Exception e) {
            Log.w("ACCSClient", "bind failed: " + serviceId, e);
            return -1;
        }
    }

    public void bindUser(String userId) {
        TaobaoRegister.execute(() -> {
            int code;
            try {
                TaobaoRegister.bindUser(userId);
                code = 200;
            } catch (Exception e) {
                Log.w("ACCSClient", "bindUser failed", e);
                code = -1;
            }
            int result = code;
            TaobaoRegister.postMain(() -> {
                try {
                    if (receiver != null) receiver.onBindUser(userId, result);
                } catch (Exception e) {
                    Log.w("ACCSClient", "onBindUser failed", e);
                }
            });
        });
    }

    public void unbindUser() {
        TaobaoRegister.execute(() -> {
            int code;
            try {
                TaobaoRegister.unbindUser();
                code = 200;
            } catch (Exception e) {
                Log.w("ACCSClient", "unbindUser failed", e);
                code = -1;
            }
            int result = code;
            TaobaoRegister.postMain(() -> {
                try {
                    if (receiver != null) receiver.onUnbindUser(result);
                } catch (Exception e) {
                    Log.w("ACCSClient", "onUnbindUser failed", e);
                }
            });
        });
    }
}
