// Stands in for the ACCS push/long-link client: keeps the configured clients by tag and the bound
// receiver; there is no long link on this machine.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new HashMap<>();
    private static int environment;

    private final AccsClientConfig config;
    private IAppReceiver receiver;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static synchronized void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) throw new AccsException("config is null");
        CLIENTS.put(config.getTag(), new ACCSClient(config));
    }

    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) throw new AccsException("no client for tag " + tag);
        return client;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.receiver = receiver;
        if (receiver != null) receiver.onBindApp(200);
    }
}
