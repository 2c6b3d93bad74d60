// Stand-in for EasyFloat's PermissionUtils (floating window library, not served): asks Android
// whether the app may draw over other apps.
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.provider.Settings;

public class PermissionUtils {
    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
