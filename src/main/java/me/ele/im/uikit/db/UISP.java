/*
 * Stores small UI-kit flags and values in one private SharedPreferences file, which is reopened
 * through the AppContext application context on every call. One-shot boolean hints start true and
 * are switched to false once. Announcement content hashes are kept per conversation key, a stored
 * location timestamp opens a two-day window, and a shortcut list is read back from JSON. Boolean
 * writes use commit, which writes synchronously, while hash and timestamp writes use apply, which
 * returns before the disk write.
 */
package me.ele.im.uikit.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.bean.ShortCutBean;

public class UISP {
    public static final String KEY_SP_NAME = "uikit_sp";
    public static final String KEY_ANNOUNCEMENT_UPDATE_PREFIX = "announcement_update_cid_";
    public static final String KEY_READ_HINT = "read_status_hint";
    public static final String KEY_UPLOAD_PHRASE = "akey_upload_phrase";
    public static final String KEY_FIRST_SEND = "first_send";
    public static final String KEY_SHORT_CUT_LIST = "shortcut_list";
    private static String LOCATION_KEY = "location_permission";
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static boolean isUpLoad() {
        return getSharedPreferences().getBoolean(KEY_UPLOAD_PHRASE, false);
    }

    public static void setUpLoadPhrase(boolean isUpLoad) {
        getSharedPreferences().edit().putBoolean(KEY_UPLOAD_PHRASE, isUpLoad).commit();
    }

    public static boolean isFirstReadStatus() {
        // Defaults to true, so the hint counts as unseen until updateFirstReadStatus stores false;
        // nothing here sets it back to true.
        return getSharedPreferences().getBoolean(KEY_READ_HINT, true);
    }

    private static SharedPreferences getSharedPreferences() {
        return UISP.getContext().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE);
    }

    public static void updateFirstReadStatus() {
        getSharedPreferences().edit().putBoolean(KEY_READ_HINT, false).commit();
    }

    public static boolean isFirstSend() {
        return getSharedPreferences().getBoolean(KEY_FIRST_SEND, true);
    }

    public static void updateFirstSend() {
        getSharedPreferences().edit().putBoolean(KEY_FIRST_SEND, false).commit();
    }

    public static Context getContext() {
        return AppContext.singleton().getContext();
    }

    public static List<ShortCutBean> getShortCut() {
        try {
            // Returns null, not an empty list, when nothing is stored, when the stored string is
            // empty, or when parsing throws, so callers must check for null.
            String shortcutString = getSharedPreferences().getString(UISP.KEY_SHORT_CUT_LIST, "");
            if (!TextUtils.isEmpty(shortcutString)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ShortCutBean objects rather than untyped maps.
                Type listType = new TypeToken<ArrayList<ShortCutBean>>() {
                }.getType();
                return GsonUtils.singleton().fromJson(shortcutString, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateAnnouncementContentHash(String cid, int hash) {
        // The key is the prefix plus the cid, so each conversation keeps its own hash; a null cid
        // becomes the literal text null in the key.
        getSharedPreferences().edit().putInt(KEY_ANNOUNCEMENT_UPDATE_PREFIX + cid, hash).apply();
    }

    public static void setLocationTime(long hasPermission) {
        getSharedPreferences().edit().putLong(LOCATION_KEY, hasPermission).apply();
    }


    public static long getLocationTime() {
        long hasPermssion = 0;
        try {
            hasPermssion = getSharedPreferences().getLong(LOCATION_KEY, 0);
        } catch (ClassCastException c) {
            c.printStackTrace();
        }
        return hasPermssion;
    }

    public static boolean isInLocationTime() {
        long firstTime = getLocationTime();
        long now = System.currentTimeMillis();
        // With nothing stored the time is 0, so now minus 0 far exceeds 172,800,000 ms and the
        // result is false; a time stored 47 hours ago gives true, 49 hours ago false.
        return now - firstTime < ONE_DAY_MILLIS * 2;
    }

    public static int getAnnouncementContentHash(String cid) {
        // -1 means no hash is stored, or a value of another type sits under the key, since the
        // ClassCastException is caught and the default kept.
        int hash = -1;
        try {
            hash = getSharedPreferences().getInt(KEY_ANNOUNCEMENT_UPDATE_PREFIX + cid, -1);
        } catch (ClassCastException c) {
            c.printStackTrace();
        }
        return hash;
    }

    public static void removeAnnouncementContentHash(String cid) {
        try {
            getSharedPreferences().edit().remove(KEY_ANNOUNCEMENT_UPDATE_PREFIX + cid).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
