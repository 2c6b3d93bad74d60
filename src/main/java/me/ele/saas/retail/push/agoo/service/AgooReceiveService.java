/*
 * Receives Agoo SDK callbacks. Registration events and errors are only logged, while each pushed
 * message is rebroadcast inside the app.
 */
package me.ele.saas.retail.push.agoo.service;

import android.content.Context;
import android.content.Intent;

import com.taobao.agoo.TaobaoBaseIntentService;

import me.ele.saas.retail.push.PushUtils;

public class AgooReceiveService extends TaobaoBaseIntentService {

    public static String TAG = "SAAS_AGOO";

    @Override
    protected void onError(Context context, String errorId) {
        PushUtils.d(TAG, "onError: %s", errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        PushUtils.d(TAG, "onRegistered: %s", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        PushUtils.d(TAG, "onUnregistered: %s", registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String msgId = intent.getStringExtra("id");
        String body = intent.getStringExtra("body");
        PushUtils.d(TAG, "onMessage messageId: %s, messageBody: %s", msgId, body);
        // The id and body extras are forwarded as msg_id and msg_body; a missing extra is
        // forwarded as null. setPackage limits delivery to receivers in this app's own package.
        Intent agooIntent = new Intent("me.ele.saas.retail.intent.agoo.received");
        agooIntent.setPackage(context.getPackageName());
        agooIntent.putExtra("msg_id", msgId);
        agooIntent.putExtra("msg_body", body);
        agooIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.sendBroadcast(agooIntent);
    }
}
