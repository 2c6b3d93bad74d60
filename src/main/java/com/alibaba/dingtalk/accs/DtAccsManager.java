/*
 * Offers one process-wide entry point for sending data and receiving listener callbacks over an
 * ACCS connection. getInstance lazily creates the single manager. init must then run once with an
 * app key before sendData, listener registration or isNetworkAvailable, which throw
 * RuntimeException until it has. init builds the connection on the application context, registers
 * the bridge service for the app key and triggers ArkAccsBinding's binding step. Config entries
 * and an environment code are kept alongside for other code to read.
 */
package com.alibaba.dingtalk.accs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.accs.connection.AccsBridgeService;
import com.alibaba.dingtalk.accs.connection.BridgeLogger;
import com.alibaba.dingtalk.accs.connection.OverAccsConnection;
import com.alibaba.dingtalk.androidarkbridge.ArkAccsBinding;
import com.alibaba.dingtalk.protocol.util.AndroidUtils;
import com.taobao.accs.client.GlobalClientInfo;

import java.util.HashMap;
import java.util.Map;

public class DtAccsManager implements Connection{

    public static final int ENV_ONLINE = 0;
    public static final int ENV_DAILY = 1;
    public static final int ENV_PRE = 2;

    private OverAccsConnection accsConnection;
    private static DtAccsManager instance;
    private static final String TAG = "[gaea]AccsConnection";
    private Map<String,String> config = new HashMap<>();
    private Context appContext;//application context
    private int env = ENV_ONLINE;

    private DtAccsManager() {
    }

    public static DtAccsManager getInstance() {
        // Locking on the class means creation happens once, even when several threads race on the
        // first call.
        synchronized (DtAccsManager.class) {
            if (instance == null) {
                instance = new DtAccsManager();
            }
        }
        return instance;
    }

    public synchronized void init(final Context context, String appkey) {
        // Returns early on a second call or on a null or empty key. Once a connection exists, a
        // later init with a different key is ignored.
        if (accsConnection != null || TextUtils.isEmpty(appkey)) {
            return;
        }
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held by this long-lived singleton.
        appContext = context.getApplicationContext();
        accsConnection = new OverAccsConnection(appContext, appkey);
        GlobalClientInfo.getInstance(context).registerService(appkey,
                AccsBridgeService.class.getName());
        ArkAccsBinding.bindingAccs();
        BridgeLogger.i(TAG,"DtAccsManager init");
    }

    public synchronized void initConfig(Map<String,String> configMap) {
        // Merges into the existing map; keys already present are overwritten by the new values.
        config.putAll(configMap);
    }

    @Override
    public String sendData(String subAppKey, byte[] data) {
        if(accsConnection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return accsConnection.sendData(subAppKey, data);
    }


    @Override
    public void registerListener(Listener listener) {
        if(accsConnection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        accsConnection.registerListener(listener);
    }

    @Override
    public void unregisterListener(Listener listener) {
        if(accsConnection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        accsConnection.unregisterListener(listener);
    }

    public synchronized Map<String,String> getConfig() {
        return config;
    }

    public boolean isNetworkAvailable(){
        if (accsConnection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        // Reports the connection's own state, not whether the device has a network.
        return accsConnection.isConnected();
    }

    public Network.Type getNetworkType() {
        return AndroidUtils.getNetworkType(appContext);
    }

    public void setLogger(Logger logger, int level) {
        BridgeLogger.setLogger(logger);
        BridgeLogger.setLevel(level);
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }
}
