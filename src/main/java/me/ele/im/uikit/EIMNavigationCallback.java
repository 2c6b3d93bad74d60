package me.ele.im.uikit;

import android.app.Activity;
import android.content.Context;

public interface EIMNavigationCallback {
    void onNavigationClick(Context context, Activity activity);
}
