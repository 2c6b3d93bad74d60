/*
 * Turns a resource reference such as @drawable/icon into an Android resource id. It returns 0 when
 * the string is empty, lacks the leading @, has no slash or ends with the slash, or when the
 * lookup fails.
 */
package com.lorrezo.android.mist.core.internal;

import android.content.Context;
import android.text.TextUtils;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.util.KbdLog;

public class RUtils {
    public static final char R_START_CHAR_PREFIX = '@';
    public static final char R_THIRD_BUNDLE_CHAR_PREFIX = ':';

    public static int getResource(Env env, Context context, String localUrl) {
        int id = 0;
        if (TextUtils.isEmpty(localUrl) || localUrl.charAt(0) != R_START_CHAR_PREFIX) {
            return id;
        }
        int splitCharLoc = localUrl.indexOf('/');
        if (splitCharLoc < 1 || splitCharLoc == localUrl.length() - 1) {
            return id;
        }
        Config.ResProvider.ResParam param = new Config.ResProvider.ResParam();
        param.value = localUrl;
        param.put("env", env);
        try {
            // A colon after position 1, as in @pkg:drawable/icon, sends everything after the @ to
            // getIdentifier as a fully qualified name.
            if (localUrl.indexOf(R_THIRD_BUNDLE_CHAR_PREFIX) > 1) {
                id = context.getResources().getIdentifier(localUrl.substring(1), null, null);
            } else {
                String type = localUrl.substring(1, splitCharLoc);
                String name = localUrl.substring(splitCharLoc + 1);
                // The lookup uses env.packageName and retries with ".build" appended when it finds
                // nothing; a null env throws here, and the exception is logged with 0 returned.
                id = context.getResources().getIdentifier(name, type, env.packageName);
                if (id <= 0) {
                    id = context.getResources().getIdentifier(name, type, env.packageName + ".build");
                }
            }
        } catch (Exception e) {
            KbdLog.e("Mist RUtils getResource error", e);
        }
        return id;
    }
}
