/*
 * Handles push broadcasts that carry a JSON body and a message id. A "received" action is parsed
 * into AgooMsgModel and routed. When notifications are enabled and the message asks for MESSAGE, a
 * background app gets a system notification and a foreground app gets a local broadcast to the IM
 * receiver. A foreground app also plays voice when VOICE is listed. A click on the notification
 * comes back here as a "clicked" action: the app routes to the message url and marks the message
 * read. register must run in the main process before any received broadcast can arrive.
 */
package me.ele.saas.retail.msgcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valravel.ebai.util.AppUtils;
import com.google.gson.Gson;

import java.util.List;

import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.model.AgooMsgModel;
import me.ele.saas.retail.msgcenter.dialog.MessageMarker;
import me.ele.saas.retail.push.R;
import me.ele.saas.retail.push.agoo.VoiceUtil;
import me.ele.saas.retail.push.agoo.service.AgooReceiveService;
import me.ele.saas.retail.router.core.AppRouter;
import me.ele.saas.retail.utils.AppProcessUtil;
import me.ele.saas.retail.utils.LogUtils;

public class AgooMsgReceiver extends BroadcastReceiver {

    /**
     * This is the extra key that resolvePendingIntent reads a route url from.
     */
    public static String PENDING_URL = "pending_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgBody = intent.getStringExtra("msg_body");
        String messageId = intent.getStringExtra("msg_id");
        AgooMsgModel msgModel = null;
        try {
            LogUtils.d("SAAS_AGOO", "onReceive[%s] messageId: %s, body:%s ", intent.getAction(), messageId, msgBody);
            Trackers.countBuilder("agoo_msg_receive")
                    .extra("messageId", messageId)
                    .extra("body", msgBody)
                    .log();
            // A parse failure is only printed, which leaves msgModel null, and dispatchMessage
            // then drops the message. The click path parses the body again by itself.
            Gson gson = new Gson();
            msgModel = gson.fromJson(msgBody, AgooMsgModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("me.ele.saas.retail.intent.agoo.received".equals(intent.getAction())) {
            dispatchMessage(context, msgModel, messageId, msgBody);
        } else if ("me.ele.saas.retail.intent.agoo.clicked".equals(intent.getAction())) {
            handleClick(msgBody);
        }
    }

    private void dispatchMessage(Context context, AgooMsgModel msgModel, String messageId, String msgBody) {
        try {

            // When the user has turned notifications off, nothing happens at all, and that
            // includes the foreground voice alert.
            boolean notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            if (!notificationEnabled) {
                return;
            }

            if (null == msgModel) {
                return;
            }
            // A body without exts throws a NullPointerException here, and the outer catch swallows
            // it, so the message is silently dropped.
            List<String> notifyModels = msgModel.exts.notifyModel;
            if (null == notifyModels || notifyModels.isEmpty()) {
                return;
            }

            if (notifyModels.contains(AgooMsgModel.Exts.MESSAGE)) {
                if (!AppLifecycleCallback.isForeground) {
                    showNotification(context, msgModel, messageId, msgBody);
                } else {
                    forwardToIm(messageId, msgBody);
                }
            }

            // App 在前台时播放语音提醒
            if (AppLifecycleCallback.isForeground) {
                // VOICE is tested apart from MESSAGE. A foreground message that lists both is
                // forwarded to IM and also played as voice.
                if (notifyModels.contains(AgooMsgModel.Exts.VOICE)) {
                    VoiceUtil.playVoice(msgModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleClick(String msgBody) {
        try {
            Gson gson = new Gson();
            AgooMsgModel msgModel = gson.fromJson(msgBody, AgooMsgModel.class);
            // Routing needs a non-empty url. Marking the message read below needs only a parsed
            // model, so a url-less message is still marked read.
            if (null != msgModel && !TextUtils.isEmpty(msgModel.url)) {
                AppRouter.getInstance().dispatch(msgModel.url, null);
            }
            if ((msgModel != null)) {
                MessageMarker.markMessageRead(msgModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same logic as handleClick but is static, so it can be called for clicks that do not
     * arrive as a broadcast to this receiver.
     */
    public static void thirdMsgClicked(String msgBody) {
        try {
            Gson gson = new Gson();
            AgooMsgModel msgModel = gson.fromJson(msgBody, AgooMsgModel.class);
            if (null != msgModel && !TextUtils.isEmpty(msgModel.url)) {
                AppRouter.getInstance().dispatch(msgModel.url, null);
            }
            if ((msgModel != null)) {
                MessageMarker.markMessageRead(msgModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, AgooMsgModel msgModel, String messageId, String msgBody) {
        NotificationChannels.createNotificationChannel(context);

        // The id is the time in whole seconds, so 1,700,000,000,999 ms gives 1,700,000,000. Two
        // messages in the same second share an id, and the later one replaces both the earlier
        // notification and the extras of its PendingIntent.
        int notifyId = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pendingIntent = createClickPendingIntent(context, messageId, msgBody, notifyId);

        // The caller has already checked that msgModel is non-null. Posting to CHANNEL_DEFAULT
        // relies on the channel having been created just above.
        Notification notification = new NotificationCompat.Builder(context, NotificationChannels.CHANNEL_DEFAULT)
                .setSmallIcon(R.drawable.app_launcher)
                .setContentText(msgModel.text)
                .setContentTitle(msgModel.title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notifyId, notification);
    }

    private void forwardToIm(String messageId, String msgBody) {
        Intent intent = new Intent("com.valravel.ebai.imMsgReceiver");
        intent.putExtra("msg_id", messageId);
        intent.putExtra("msg_body", msgBody);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // LocalBroadcastManager delivers only to receivers registered in this process, so the IM
        // side sees the message only if it registered for this action.
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContext()).sendBroadcast(intent);
    }

    //创建点击PendingIntent, requestCode = notifyId
    private PendingIntent createClickPendingIntent(Context context, String messageId, String msgBody, int requestCode) {
        // The explicit component makes the click come back to this class, with the clicked action
        // that onReceive tests for.
        Intent clickIntent = new Intent(context, AgooMsgReceiver.class);
        clickIntent.setAction("me.ele.saas.retail.intent.agoo.clicked");
        clickIntent.putExtra("msg_id", messageId);
        clickIntent.putExtra("msg_body", msgBody);
        // FLAG_UPDATE_CURRENT swaps in new extras when the requestCode matches. FLAG_IMMUTABLE
        // stops the extras from being changed by whoever fires the intent.
        return PendingIntent.getBroadcast(context, requestCode, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    //创建打开页面的PendingIntent, requestCode = notifyId
    private PendingIntent createDeepLinkPendingIntent(Context context, AgooMsgModel msgModel, int requestCode) {
        Uri uri = null;
        if (!TextUtils.isEmpty(msgModel.url)) {
            try {
                uri = Uri.parse(msgModel.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //未定义URI, 使用默认URI - 登录界面
        if (uri == null) {
            uri = Uri.parse("saasretail://native?pageName=login");
        }
        Intent intent = new Intent();
        intent.setData(uri);
        // NEW_TASK is needed to start an activity from a notification outside any task. CLEAR_TOP
        // removes the activities above the target if it is already in the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    //注册广播接收器
    public static void register(Context context) {
        // Registering only in the main process keeps one receiver, so a message is not handled
        // once per process.
        if (AppProcessUtil.isMainProcess(context, android.os.Process.myPid())) {
            IntentFilter intentFilter = new IntentFilter("me.ele.saas.retail.intent.agoo.received");
            // From API 33 the export flag can be given. RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts sent from inside the app.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(new AgooMsgReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new AgooMsgReceiver(), intentFilter);
            }
        }
    }

    /**
     * Dispatches only a non-empty url found under PENDING_URL. An intent without that extra does
     * nothing.
     */
    public static void resolvePendingIntent(Intent intent) {
        String url = intent.getStringExtra(PENDING_URL);
        LogUtils.d(AgooReceiveService.TAG, "resolvePendingIntent: url: %s", url);
        if (!TextUtils.isEmpty(url)) {
            AppRouter.getInstance().dispatch(url, null);
        }
    }
}
