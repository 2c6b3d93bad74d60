/*
 * Answers whether the device brand from Build.BRAND equals one of the named constants, ignoring
 * case. check caches the brand and Build.VERSION.RELEASE on first use, and getName and getVersion
 * call it with an empty string just to fill that cache.
 */
package me.ele.wp.apfanswers.core;

import android.os.Build;
import android.text.TextUtils;

class Rom {
    private static final String TAG = "Rom";

    public static final String ROM_MIUI = "Xiaomi";

    public static final String ROM_EMUI = "Meizu";

    public static final String ROM_FLYME = "FLYME";

    public static final String ROM_OPPO = "OPPO";

    public static final String ROM_SMARTISAN = "SMARTISAN";

    public static final String ROM_VIVO = "vivo";

    public static final String ROM_QIKU = "QIKU";

    public static final String ROM_SAMSUNG = "samsung";

    public static final String ROM_HUAWEI = "Huawei";

    public static final String ROM_MEIZU = "Meizu";

    public static final String ROM_ONEPLUS = "OnePlus";

    public static final String ROM_HONOR = "HONOR";


    /**
     * Filled on the first check and refilled on each later call while still empty.
     */
    private static String brand;
    private static String version;

    public static boolean isEmui() {
        return check(ROM_EMUI);
    }

    public static boolean isMiui() {
        return check(ROM_MIUI);
    }

    public static boolean isVivo() {
        return check(ROM_VIVO);
    }

    public static boolean isOppo() {
        return check(ROM_OPPO);
    }

    public static boolean isFlyme() {
        return check(ROM_FLYME);
    }

    public static boolean is360() {
        // Either of two brand strings counts as a match.
        return check(ROM_QIKU) || check("360");
    }

    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }

    public static String getName() {
        if (null == brand) {
            check("");
        }
        return brand;
    }

    public static String getVersion() {
        if (null == version) {
            check("");
        }
        return version;
    }

    public static boolean check(String rom) {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        if (TextUtils.isEmpty(version)) {
            version = Build.VERSION.RELEASE;
        }

        // An empty name only fills the cache and always returns false.
        if (TextUtils.isEmpty(rom)) {
            return false;
        }
        if (!TextUtils.isEmpty(brand)) {
            // The whole brand must match after lowercasing both sides; a brand that merely
            // contains the name does not match.
            return brand.toLowerCase().equals(rom.toLowerCase());
        }
        return false;
    }
}
