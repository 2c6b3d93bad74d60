/*
 * Reads the channel id from a string resource named ttid and falls back to a built-in value when
 * the resource is missing or empty. It can also join that id with the app version as
 * "<ttid>@saasretail_android_<version>".
 */
package me.ele.saas.retail.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.util.AppUtils;

public class TtidUtil {

    public static String getTtid() {
        String ttid = getTtidFromResources(AppUtils.getApplicationContext());
        if (TextUtils.isEmpty(ttid)) {
            return "36311934297086";//默认渠道号
        } else {
            return ttid;
        }
    }

    public static String getTtid4Security() {
        return String.format("%s@saasretail_android_%s", getTtid(), AppUtils.getVersionName());
    }

    private static String getTtidFromResources(Context context) {
        // getIdentifier returns 0 when the app package has no such resource, so the lookup fails
        // softly and returns an empty string.
        int ttidId = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
        if (ttidId <= 0) {
            Log.w("Update", "can not find valid ttid");
            return "";
        }

        return context.getString(ttidId);
    }
}
