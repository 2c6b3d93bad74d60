/*
 * Parses a local image reference into bundle, package and resource names, keeping asset URLs
 * whole.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class LocalImageInfo {
    public String resName;
    public String bundleName;
    public String packageName;
    public boolean isAsset = false;
    public Drawable drawable;

    /**
     * Null or empty input yields all-null names. Each split applies only when it gives exactly two
     * parts: "bundle/pkg:icon" gives bundle, pkg and icon, while "a/b/c" keeps the whole string.
     * The drawable field is not set here.
     */
    public static LocalImageInfo parser(String resName) {
        LocalImageInfo result = new LocalImageInfo();
        if (TextUtils.isEmpty(resName)) {
            return result;
        }
        if (resName.startsWith("asset://")) {
            result.resName = resName;
            result.isAsset = true;
            return result;
        }
        String[] resNames = resName.split("/");
        if (resNames.length == 2) {
            result.bundleName = resNames[0];
            resName = resNames[1];
        }
        String[] packageNames = resName.split(":");
        if (packageNames.length == 2) {
            result.packageName = packageNames[0];
            resName = packageNames[1];
        }
        result.resName = resName;
        return result;
    }
}
