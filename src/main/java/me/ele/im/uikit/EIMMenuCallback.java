package me.ele.im.uikit;

import android.content.Context;
import android.os.Bundle;

public interface EIMMenuCallback {
    void onMenuClick(Context context, int menuId, Bundle data);
}
