/*
 * Reacts to the user being removed from a group or the group being dissolved. It deletes the local
 * conversation for the given user and id, then on the UI thread shows a short toast and closes the
 * screen. The context must be an Activity, since it is cast both to post to the UI thread and to
 * finish.
 */
package me.ele.saas.retail.im.chat.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.EIMGroupKickoutCallback;

public class IMGroupKickOutCallback implements EIMGroupKickoutCallback {
    @Override
    public void onCallBack(Context context, String userId, String cid) {
        LIMManager.removeLocalConversation(userId, cid, new EIMCallback<Boolean>() {
            @Override
            public void onResult(Boolean delete) {
                Log.e("xyz1", ""+Thread.currentThread().getName());
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"被退群或者群解散",Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }
        });
    }
}
