/*
 * Receives IM tracker events through EIMTrackerCallback and discards them, since onTracker is
 * empty.
 */
package me.ele.saas.retail.im.chat;

import android.content.Context;

import me.ele.im.uikit.EIMTrackerCallback;

/**
 * trace 实现类
 *
 */
public class IMTrace implements EIMTrackerCallback {
    @Override
    public void onTracker(Context context, int type, Object data) {

    }
}
