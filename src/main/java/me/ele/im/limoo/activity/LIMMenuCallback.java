package me.ele.im.limoo.activity;

import android.app.Activity;
import android.os.Bundle;

public interface LIMMenuCallback {
    /**
     * Receives the host activity, the menu action string and any extras.
     */
    void onMenuClick(Activity activity, String action, Bundle extras);
}
