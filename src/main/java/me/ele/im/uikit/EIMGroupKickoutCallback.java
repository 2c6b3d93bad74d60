/*
 * Single-method callback receiving a Context, a group id and a reason.
 */
package me.ele.im.uikit;

import android.content.Context;

public interface EIMGroupKickoutCallback {

    void onCallBack(Context context, String groupId, String reason);
}
