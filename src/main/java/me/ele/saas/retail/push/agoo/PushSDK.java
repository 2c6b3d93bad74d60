/*
 * Starts the push SDK with a receiver, two service classes and credentials from PushManager, then
 * binds or unbinds the current user on the ACCS client named "default". A bind or unbind requested
 * before the app is bound is queued in a static set. AccsReceiveService.onBind sets isAppBound and
 * runs that queue through executeTaskAfterBound. The static services map routes the id saas_accs
 * to AccsReceiveService for the app receiver's lookups. All state is static and shared by every
 * caller.
 */
package me.ele.saas.retail.push.agoo;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;

import com.valravel.ebai.push.AppPush;
import com.valravel.ebai.push.config.Config;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.ele.saas.retail.base.manager.PushManager;
import me.ele.saas.retail.push.PushUtils;
import me.ele.saas.retail.push.agoo.service.AccsReceiveService;
import me.ele.saas.retail.push.agoo.service.AgooReceiveService;

public class PushSDK {

    public static final String SERVICE_ID = "saas_accs";
    public static final String ACCS_RECEIVE_SERVICE = AccsReceiveService.class.getName();
    public static PushConfig sPushConfig;
    /**
     * Filled once in the static block. getAllServices returns this map itself, not a copy.
     */
    private static final Map<String, String> services = new HashMap<>();
    /**
     * A HashSet keeps no order, so queued tasks may not run in the order they were scheduled.
     */
    private static final Set<Runnable> pendingTasks = new HashSet<>();
    /**
     * Only AccsReceiveService.onBind sets this, and it sets it to true.
     */
    public static boolean isAppBound = false;

    static {
        services.put(SERVICE_ID, ACCS_RECEIVE_SERVICE);
    }

    public static void init(Context context, PushConfig config) {
    }

    /**
     * Builds the SDK config from PushManager constants with logging off and registers appReceiver
     * and both receive services. It then passes the config to AppPush. The client name "default"
     * used here is the one getAccsClient looks up.
     */
    public static void initV2() {
        Config.Builder builder = Config.newBuilder();
        {
            builder.withAppReceiver(appReceiver)
                    .withAgooReceiveService(AgooReceiveService.class.getName())
                    .withAccsService("default", AccsReceiveService.class.getName())
                    .withAppKey(PushManager.APP_KEY)
                    .withAppSecret(PushManager.APP_SECRET)
                    .withTtid(PushManager.TTID)
                    .withOpenLog(false)
                    .withEnv(PushManager.ENV);
        }
        AppPush.getInstance().init(builder.build());
    }

    /**
     * If an AccsException is thrown, its stack trace is printed and null is returned, so every
     * caller must check for null.
     */
    public static ACCSClient getAccsClient() {
        ACCSClient accsClient = null;
        try {
            accsClient = ACCSClient.getAccsClient("default");
        } catch (AccsException e) {
            e.printStackTrace();
        }
        return accsClient;
    }

    /**
     * Does nothing when there is no client or when userId is null or empty. Otherwise it records
     * the id in GlobalAppRuntimeInfo at once. It then binds straight away if the app is already
     * bound, or queues the bind for executeTaskAfterBound.
     */
    public static void bindUser(String userId) {
        ACCSClient accsClient = getAccsClient();
        if (accsClient != null && !TextUtils.isEmpty(userId)) {
            GlobalAppRuntimeInfo.setUserId(userId);
            if (isAppBound) {
                accsClient.bindUser(userId);
            } else {
                // The lambda captures this client and user id, and it uses those values when the
                // queue runs rather than looking them up again.
                scheduleTaskAfterBound(() -> bindClientUser(accsClient, userId));
            }
        }
    }

    private static void bindClientUser(ACCSClient client, String uerId) {
        client.bindUser(uerId);
    }


    /**
     * Unbinds at once when the app is bound and queues the unbind otherwise. It does nothing when
     * there is no client.
     */
    public static void unbindUser() {
        ACCSClient accsClient = getAccsClient();
        if (accsClient != null) {
            if (isAppBound) {
                accsClient.unbindUser();
            } else {
                scheduleTaskAfterBound(accsClient::unbindUser);
            }
        }
    }

    public static void scheduleTaskAfterBound(Runnable task) {
        pendingTasks.add(task);
    }

    /**
     * Runs each queued task and removes it only after it has run. If a task throws, the loop stops
     * there, that task and the ones not yet reached stay queued, and the exception is only
     * printed.
     */
    public static void executeTaskAfterBound() {
        try {
            Iterator<Runnable> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                iterator.next().run();
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final IAppReceiver appReceiver = new AppAccsReceiver();

    /**
     * Bind, user and data events are only logged here. The two lookup methods are answered from
     * the services map.
     */
    private static class AppAccsReceiver implements IAppReceiver {
        @Override
        public void onBindApp(int errorCode) {
            PushUtils.d("SAAS_ACCS", "onBindApp  errorCode: %d", errorCode);
        }

        @Override
        public void onUnbindApp(int errorCode) {
            PushUtils.d("SAAS_ACCS", "onUnbindApp  errorCode: %d", errorCode);
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            PushUtils.d("SAAS_ACCS", "onBindUser  userId: %s, errorCode: %d", userId, errorCode);
        }

        @Override
        public void onUnbindUser(int errorCode) {
            PushUtils.d("SAAS_ACCS", "onUnbindUser  errorCode: %d", errorCode);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            PushUtils.d("SAAS_ACCS", "onSendData  dataId: %s,errorCode: %d ", dataId, errorCode);
        }

        @Override
        public void onData(String userId, String dataId, byte[] bytes) {
            PushUtils.d("SAAS_ACCS", "onSendData  userId: %s, dataId: %s ", userId, dataId);
        }

        @Override
        public String getService(String serviceId) {
            PushUtils.d("SAAS_ACCS", "getService  serviceId: %s", serviceId);
            String service = services.get(serviceId);
            // An unknown serviceId gives an empty string instead of null.
            return TextUtils.isEmpty(service) ? "" : service;
        }

        @Override
        public Map<String, String> getAllServices() {
            return services;
        }
    }
}
