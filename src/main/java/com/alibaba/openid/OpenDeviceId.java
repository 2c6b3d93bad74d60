package com.alibaba.openid;

import android.content.Context;
import android.os.Build;

/**
 * The device's OAID, read through the supplier of its manufacturer; null where the manufacturer
 * has none or the device does not support it.
 */
public final class OpenDeviceId {
    /**
     * Kept after the first non-null lookup; only read and written under getOAID's class lock.
     */
    private static IDeviceIdSupplier supplier;

    private OpenDeviceId() {
    }

    public static synchronized String getOAID(Context context) {
        // A null from createSupplier is not kept, so unlisted manufacturers go through the lookup
        // again on every call.
        if (supplier == null) {
            supplier = createSupplier(context);
        }
        return supplier == null ? null : supplier.getOAID(context);
    }

    private static IDeviceIdSupplier createSupplier(Context context) {
        // Upper-cased so that, for example, "Xiaomi" and "XIAOMI" reach the same case. A null
        // MANUFACTURER becomes "" and falls to default.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        switch (manufacturer) {
            case "HUAWEI":
            case "HONOR":
                return new HuaweiDeviceIdSupplier();
            case "OPPO":
            case "ONEPLUS":
            case "REALME":
                // Only this supplier takes the context when it is built; the others get it on each
                // call.
                return new OppoDeviceIdSupplier(context);
            case "VIVO":
                return new VivoDeviceIdSupplier();
            case "XIAOMI":
            case "REDMI":
                return new XiaomiDeviceIdSupplier();
            default:
                return null;
        }
    }
}
