/*
 * Maps the device brand to the notification channel the app uses. getBrand sorts Build.BRAND, or
 * Build.MANUFACTURER for two of the brands, into a BrandEnum constant. getChannel turns that
 * constant, plus the SDK level for one brand, into a ChannelModel built from an id constant and a
 * name constant.
 */
package com.valravel.ebai.baselib.utils;

import android.os.Build;

import com.valravel.ebai.baselib.model.ChannelModel;

public class NotificationUtil {

    public static final String CHANNEL_ID_HUAWEI = "OrderNoticeChannel";
    public static final String CHANNEL_NAME_HUAWEI = "商家订单提醒";

    public static final String CHANNEL_ID_XIAOMI = "mipush|com.baidu.lbs.xinlingshou|high_system";//小米渠道ID

    public static final String CHANNEL_ID_PRIVACY = "ElemeRetailChannel";
    public static final String CHANNEL_ID_DEFAULT = "DefaultChannel";
    public static final String CHANNEL_SYSTEM_DEFAULT_ID = "Heytap PUSH";
    public static final String CHANNEL_NAME_OPERATE = "运营服务通知";
    public static final String CHANNEL_SYSTEM_DEFAULT = "系统默认通道";

    public static final String CHANNEL_GROUP_ID = "shopkeeper_operate";
    public static final String CHANNEL_GROUP_NAME = "商家经营";


    public static BrandEnum getBrand() {
        String brand = Build.BRAND;
        // Comparisons ignore case and the first match wins, and "HONOR" is reported as HUAWEI too.
        if ("Huawei".equalsIgnoreCase(brand) || "HONOR".equalsIgnoreCase(brand)) {
            return BrandEnum.HUAWEI;
        } else if ("vivo".equalsIgnoreCase(brand)) {
            return BrandEnum.VIVO;

        } else if ("OPPO".equalsIgnoreCase(brand)) {
            return BrandEnum.OPPO;

        } else if ("Xiaomi".equalsIgnoreCase(brand)) {
            return BrandEnum.XIAOMI;

        } else if ("Meizu".equalsIgnoreCase(brand)) {
            return BrandEnum.MEIZU;

        } else if ("samsung".equalsIgnoreCase(brand)) {
            return BrandEnum.SAMSUNG;

        } else if ("smartisan".equalsIgnoreCase(brand)) {
            return BrandEnum.SMARTISAN;

        } else if ("LeEco".equalsIgnoreCase(brand)) {
            return BrandEnum.LEECO;

        } else if ("Lenovo".equalsIgnoreCase(brand)) {
            return BrandEnum.LENOVO;

        } else if ("oneplus".equalsIgnoreCase(brand)) {
            return BrandEnum.ONEPLUS;

        } else if ("Sony".equalsIgnoreCase(Build.MANUFACTURER)) {
            return BrandEnum.SONY;

        } else if ("LG".equalsIgnoreCase(Build.MANUFACTURER)) {
            return BrandEnum.LG;

        } else if ("Coolpad".equalsIgnoreCase(brand)) {
            return BrandEnum.COOLPAD;

        } else if ("ZTE".equalsIgnoreCase(brand)) {
            return BrandEnum.ZTE;

        } else if ("HTC".equalsIgnoreCase(brand)) {
            return BrandEnum.HTC;

        } else {
            // Any brand matching none of the tests ends here, including null, because
            // equalsIgnoreCase returns false for it.
            return BrandEnum.OTHER;

        }
    }

    public static ChannelModel getChannel() {

        BrandEnum brandEnum = getBrand();
        if (brandEnum == BrandEnum.XIAOMI) {// 小米：Android 11及以上用默认渠道，否则用小米推送渠道

            // Example: SDK 29 gives CHANNEL_ID_XIAOMI, and SDK 30 or higher gives
            // CHANNEL_ID_DEFAULT, with CHANNEL_NAME_OPERATE as the name in both cases.
            if (Build.VERSION.SDK_INT >= 30) {
                return new ChannelModel(
                        CHANNEL_ID_DEFAULT,
                        CHANNEL_NAME_OPERATE);
            } else {
                return new ChannelModel(
                        CHANNEL_ID_XIAOMI,
                        CHANNEL_NAME_OPERATE);
            }
        } else if (brandEnum == BrandEnum.HUAWEI) {
            // This is the only branch with its own channel name, and every other branch uses
            // CHANNEL_NAME_OPERATE.
            return new ChannelModel(
                    CHANNEL_ID_HUAWEI,
                    CHANNEL_NAME_HUAWEI);

        } else if (brandEnum == BrandEnum.OPPO) {
            // OPPO devices get CHANNEL_ID_PRIVACY instead of the default id.
            return new ChannelModel(
                    CHANNEL_ID_PRIVACY,
                    CHANNEL_NAME_OPERATE);
        } else if (brandEnum == BrandEnum.VIVO) {// 使用默认渠道
            return new ChannelModel(
                    CHANNEL_ID_DEFAULT,
                    CHANNEL_NAME_OPERATE);
        } else {
            // Every brand not handled above, including OTHER, gets the same id and name pair as
            // VIVO.
            return new ChannelModel(
                    CHANNEL_ID_DEFAULT,
                    CHANNEL_NAME_OPERATE);
        }
    }

}
