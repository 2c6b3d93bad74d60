package me.ele.im.uikit;

import android.content.Context;

/** Click on a host-defined button of the extension panel. */
public interface EIMPanelCallback {
    void onClick(Context context, String tag);
}
