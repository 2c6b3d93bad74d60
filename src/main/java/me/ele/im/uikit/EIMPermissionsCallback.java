/*
 * Host hooks for showing a permission explanation view when a permission is requested and hiding
 * it once the request completes.
 */
package me.ele.im.uikit;

import android.app.Activity;

public interface EIMPermissionsCallback{
    /**
     * 获取权限时获取正常后，显示权限view
     * @param mActivity
     * @param permission
     */
     void showPermissionsView(Activity mActivity, String permission);

    /**
     * 获取权限申请完毕回调，隐藏权限view
     */
    void hidePermissionsView(Activity mActivity);

}
