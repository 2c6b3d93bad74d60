/*
 * Checks runtime permissions for the current process. It returns true when every non-empty
 * permission given is granted, and also on versions with no runtime permissions.
 */
package me.ele.hb.superlocation.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtil {

  private PermissionUtil() {
  }

  private static boolean isRuntimePermissionSupported() {
    return (Build.VERSION.SDK_INT >= 23);
  }

  /**
   * 权限检查。
   *
   * @return 是否拥有全部所给权限。
   */
  public static boolean checkPermission(Context context, String... permissions) {
    // Below API 23, or with a null or empty array, nothing is checked and the result is true.
    if (!isRuntimePermissionSupported() || (permissions == null || permissions.length <= 0)) {
      return true;
    }
    boolean granted = true;
    // The loop does not stop at the first denial, so every denied permission gets its own log
    // line; for example, {granted A, denied B} returns false and logs only B.
    for (int index = 0; index < permissions.length; index++) {
      String permission = permissions[index];
      // Empty entries are skipped; a nonzero result means the permission is not granted, since
      // granted is 0.
      if (!TextUtils.isEmpty(permission) && context.checkPermission(permission,
          android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
        granted = false;
        SLog.e("Punch", "checkPermission-->permission:" + permission + " is denied");
      }
    }
    return granted;
  }
}
