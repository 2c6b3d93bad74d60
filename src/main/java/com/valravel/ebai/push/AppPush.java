/*
 * Sets up push delivery: init configures logging and the ACCS environment, builds an ACCS client
 * tagged "default", wraps the caller's connect listener, binds the app, registers and binds each
 * configured service, then runs agoo registration and starts vendor offline channels through
 * AssistManager. The bind-app step is a Runnable that runs once right away and is also handed to
 * RegisterImpl, which may run it again after agoo registration succeeds. Every SDK call depends on
 * the environment and tag being set first, so the order of steps inside init matters. init keeps
 * no instance state, so every AppPush object behaves the same.
 */
package com.valravel.ebai.push;

import android.text.TextUtils;

import anet.channel.AwcnConfig;

import com.valravel.ebai.push.callback.AccsConnectListenerImpl;
import com.valravel.ebai.push.callback.AppReceiverImpl;
import com.valravel.ebai.push.callback.AssistCallbackImpl;
import com.valravel.ebai.push.callback.RegisterImpl;
import com.valravel.ebai.push.config.Config;
import com.valravel.ebai.util.AppUtils;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.accssupport.OrangeAccsService;

import java.util.Map;

import org.android.agoo.assist.AssistManager;

/**
 * push
 */
public class AppPush {

    /**
     * volatile makes sure that a thread reading a non-null value in getInstance sees a fully
     * constructed object.
     */
    public volatile static AppPush instance;

    public AppPush() {

    }

    /**
     * Double-checked locking. The outer check skips the lock once the object exists, and the inner
     * check stops two threads that both passed the outer check from each building one.
     */
    public static AppPush getInstance() {
        if (instance == null) {
            synchronized (AppPush.class) {
                if (instance == null) {
                    instance = new AppPush();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化参数
     *
     * @param config 参数配置
     */
    public void init(final Config config) {
        // Only AccsException is caught. Any steps after the failing call are skipped and the
        // caller is not told, while other runtime exceptions still propagate.
        try {
            // Logging is switched on before any SDK call so those calls can already log.
            enableDebugLogging(config.isOpenLog());
            // The same config.getEnv() value is written to the static field, to
            // ACCSClient.setEnvironment and to the builder, so all three agree.
            AccsClientConfig.mEnv = config.getEnv();

            AwcnConfig.setAccsSessionCreateForbiddenInBg(false);

            ACCSClient.setEnvironment(AppUtils.getApplicationContext(), config.getEnv());

            AccsClientConfig.Builder accsClientConfigBuilder = new AccsClientConfig.Builder();
            // The tag "default" must match the tag passed to TaobaoRegister.setAccsConfigTag and
            // TaobaoRegister.register below.
            accsClientConfigBuilder.setAppKey(config.getAppKey())
                    .setAppSecret(config.getAppSecret())
                    .setConfigEnv(config.getEnv())
                    .setDisableChannel(false)
                    .setQuickReconnect(true)
                    .setTag("default");

            // ACCSClient.init returns the tag, and that tag is used to fetch the client instance.
            final ACCSClient client = ACCSClient.getAccsClient(
                    ACCSClient.init(AppUtils.getApplicationContext(),accsClientConfigBuilder.build()));

            client.registerConnectStateListener(new AccsConnectListenerImpl(config.getAccsConnectListener()));


            // Wrapped in a Runnable so RegisterImpl can repeat the bind later. Each run builds a
            // new AppReceiverImpl with its own merged copy of the service map.
            Runnable bindAppRunnable = new Runnable() {
                @Override
                public void run() {
                    AppReceiverImpl appReceiver = new AppReceiverImpl(config.getAppReceiver(), config.getAccsServices());
                    client.bindApp(config.getTtid(), appReceiver);
                }
            };
            bindAppRunnable.run();

            GlobalClientInfo globalClientInfo = GlobalClientInfo.getInstance(AppUtils.getApplicationContext());
            // "orange" is registered before the loop, so a config entry keyed "orange" is
            // registered again after it, with the configured class.
            globalClientInfo.registerService("orange",OrangeAccsService.class.getName());

            Map<String, String> accsServices = config.getAccsServices();
            if (accsServices != null && !accsServices.isEmpty()) {
                for (Map.Entry<String, String> entry : accsServices.entrySet()) {
                    String serviceId = entry.getKey();
                    // Entries with a null or empty service id are skipped. Their values are passed
                    // through unchecked.
                    if (!TextUtils.isEmpty(serviceId)) {
                        globalClientInfo.registerService(serviceId, entry.getValue());
                        client.bindService(serviceId);
                    }
                }
            }

            //agoo 注册
            TaobaoRegister.setEnv(AppUtils.getApplicationContext(), config.getEnv());
            TaobaoRegister.setAgooMsgReceiveService(config.getAgooReceiveService());
            TaobaoRegister.setAccsConfigTag(AppUtils.getApplicationContext(), "default");
            RegisterImpl register = new RegisterImpl(config.getAgooRegister(), bindAppRunnable);
            // Uses the same app key, secret and ttid as the ACCS client, plus the runnable that
            // RegisterImpl may rerun on success.
            TaobaoRegister.register(AppUtils.getApplicationContext(), "default", config.getAppKey(), config.getAppSecret(), config.getTtid(), register);
            //集成小米、华为等第三方插件离线推送
            AssistManager.init(AppUtils.getApplicationContext(), new AssistCallbackImpl());

        } catch (AccsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only turns logging on. Passing false leaves the current log settings untouched.
     */
    private void enableDebugLogging(boolean isOpenLog) {
        if (isOpenLog) {
            ALog.setUseTlog(false);

            anet.channel.util.ALog.setUseTlog(false);
            anet.channel.util.ALog.setPrintLog(true);
            anet.channel.util.ALog.setLevel(1);
        }
    }
}
