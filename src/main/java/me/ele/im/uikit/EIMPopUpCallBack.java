/*
 * Single callback asked to show a pop-up for a given context and bundle.
 */
package me.ele.im.uikit;

import android.content.Context;
import android.os.Bundle;

public interface EIMPopUpCallBack {
    void onShowPop(Context context,Bundle bundle);
}
