/*
 * Adds the complaint entry to the chat's plus menu and registers IMMenuCallback for it. When a
 * conversation exists, it also stores the conversation id in the custom-data Bundle.
 */
package me.ele.saas.retail.im.chat.interceptor;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.valravel.ebai.util.AppUtils;

import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.saas.retail.im.IMUtils;
import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.callback.IMMenuCallback;
import me.ele.saas.retail.im.chat.launcher.ConversationAdapter;
import me.ele.saas.retail.im.chat.launcher.OpenParams;

/**
 *  +菜单选项
 */
public class MenuInterceptor implements IMLaunchInterceptor {

    @Override
    public boolean intercept(LIMLaunchIntent.Builder launchIntentBuilder, OpenParams openParams) {
        // The icon bitmap is decoded from the app resources through the application context on
        // every launch.
        launchIntentBuilder.addMenuItem(11, BitmapFactory.decodeResource(AppUtils.getApplicationContext().getResources(), R.drawable.im_icon_menu_report), "投诉", true);
        launchIntentBuilder.setMenuCallback(IMMenuCallback.class);

        ConversationAdapter adapter = openParams.getConversation();
        // Writes into the same OpenParams Bundle and key as CustomDataInterceptor, so the stored
        // value is the conversation id either way.
        if (openParams.getConversation() != null) {
            Bundle bundle= openParams.getCustomData() == null ? new Bundle() : openParams.getCustomData();
            bundle.putString(IMUtils.IM_VIEW_CID_DATA,adapter.getId());
            launchIntentBuilder.setCustomData(bundle);
        }
        // Returns true, which the interceptor contract treats as intercepting rather than
        // continuing.
        return true;
    }
}
