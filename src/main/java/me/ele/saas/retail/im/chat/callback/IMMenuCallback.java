/*
 * Handles menu id 11 only, and only when a Bundle is given. It opens the complaint page through
 * ERouter, inserting the conversation id into the route's URL-encoded args.
 */
package me.ele.saas.retail.im.chat.callback;

import android.content.Context;
import android.os.Bundle;

import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.util.AppUtils;

import me.ele.im.uikit.EIMMenuCallback;
import me.ele.saas.retail.im.IMUtils;

public class IMMenuCallback implements EIMMenuCallback {
    @Override
    public void onMenuClick(Context context, int menuId, Bundle data) {
        if (menuId == 11 && data != null) {
            String userId = data.getString(IMUtils.IM_VIEW_CID_DATA);
            // If the id contains "@" after its first character, only the part before it is used,
            // so "abc@x" becomes "abc". An "@" at index 0 keeps the whole id.
            String action = "saasretail://rn?pageName=complain&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json&embeddedBundleName=saas-retail-bundles_basic-setting&args=%7B%22cid%22%3A%22" + (userId.indexOf("@")>0 ? userId.substring(0, userId.indexOf("@")) : userId) + "%22%7D";

            ERouter.route(AppUtils.getApplicationContext(), action);
        }
    }
}
