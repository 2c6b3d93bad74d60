/*
 * When OpenParams has a conversation, puts the conversation id and the order id into the
 * custom-data Bundle, and sets a message to locate if query args were given.
 */
package me.ele.saas.retail.im.chat.interceptor;

import android.os.Bundle;

import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.saas.retail.im.IMUtils;
import me.ele.saas.retail.im.chat.launcher.ConversationAdapter;
import me.ele.saas.retail.im.chat.launcher.OpenParams;

/**
 * 自定义数据解析
 */
public class CustomDataInterceptor implements IMLaunchInterceptor {

    @Override
    public boolean intercept(LIMLaunchIntent.Builder launchIntentBuilder, OpenParams openParams) {
        ConversationAdapter adapter = openParams.getConversation();
        if (adapter != null) {
            // Reuses the Bundle held by OpenParams when there is one, so the puts below change
            // that same object; a new Bundle is made only when it is null.
            Bundle bundle= openParams.getCustomData() == null ? new Bundle() : openParams.getCustomData();
            bundle.putString(IMUtils.IM_VIEW_CID_DATA,adapter.getId());
            bundle.putString(IMUtils.IM_VIEW_ORDER_ID,openParams.getOrderId());
            launchIntentBuilder.setCustomData(bundle);

            if (openParams.getMessageQueryArgs() != null){
                launchIntentBuilder.setLocateMsg(openParams.getMessageQueryArgs());
            }
        }

        // Returns false so the chain continues.
        return false;
    }
}
