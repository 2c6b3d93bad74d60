package com.alibaba.aes.autolog.util;

import androidx.fragment.app.Fragment;

/**
 * Fragment state checks for page tracking.
 */
public class AESFragmentUtils {

    /**
     * Visible: added, shown, visible to the user and every parent fragment visible too.
     */
    public static boolean isFragmentVisible(Object fragment) {
        // Anything but an androidx Fragment, including null, counts as not visible.
        if (!(fragment instanceof Fragment)) {
            return false;
        }
        Fragment f = (Fragment) fragment;
        Fragment parent = f.getParentFragment();
        // Checked first and recursively, so one hidden ancestor hides every fragment under it.
        if (parent != null && !isFragmentVisible(parent)) {
            return false;
        }
        return f.isAdded() && !f.isHidden() && f.getUserVisibleHint() && f.isResumed();
    }
}
