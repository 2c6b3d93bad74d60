/*
 * Maps the device's reported brand to a brand enum or to a notification channel id and name pair,
 * and offers yes/no checks for single brand families. Every method reads Build fields afresh on
 * each call, so no state is kept between calls. getChannel asks the baselib brand helper rather
 * than getBrand here. It then picks the channel constants below by brand and, for Xiaomi, by API
 * level.
 */
package com.valravel.ebai.detection;

import android.os.Build;

import com.valravel.ebai.baselib.model.ChannelModel;
import com.valravel.ebai.baselib.utils.BrandEnum;

public class NotificationUtil {
    /**
     * getChannel uses CHANNEL_ID_DEFAULT for vivo, for unmatched brands, and for Xiaomi on API 30
     * and above.
     */
    public static final String CHANNEL_ID_DEFAULT = "DefaultChannel";
    public static final String CHANNEL_ID_HUAWEI = "OrderNoticeChannel";
    public static final String CHANNEL_ID_XIAOMI = "mipush|com.baidu.lbs.xinlingshou|high_system";
    public static final String CHANNEL_ID_PRIVACY = "ElemeRetailChannel";
    public static final String CHANNEL_GROUP_ID = "shopkeeper_operate";//渠道组ID

    public static final String CHANNEL_SYSTEM_DEFAULT = "系统默认通道";//通道名称
    public static final String CHANNEL_SYSTEM_DEFAULT_ID = "Heytap PUSH";//通道ID

    public static final String CHANNEL_NAME_HUAWEI = "商家订单提醒";
    public static final String CHANNEL_GROUP_NAME = "商家经营";

    public static final String CHANNEL_NAME_OPERATE = "运营服务通知";

    /**
     * Compares case-insensitively and returns on the first match in this order, so OnePlus and
     * Realme become OPPO, Honor becomes HUAWEI and Redmi becomes XIAOMI; a null brand fails every
     * brand test and ends at OTHER unless the manufacturer checks match.
     */
    public static BrandEnum getBrand() {
        final String brand = Build.BRAND;
        if ("Huawei".equalsIgnoreCase(brand) || "HONOR".equalsIgnoreCase(brand)) {
            return BrandEnum.HUAWEI;
        } else if ("vivo".equalsIgnoreCase(brand)) {
            return BrandEnum.VIVO;
        } else if ("OPPO".equalsIgnoreCase(brand) || "ONEPLUS".equalsIgnoreCase(brand) || "REALME".equalsIgnoreCase(brand)) {
            return BrandEnum.OPPO;
        } else if ("Xiaomi".equalsIgnoreCase(brand) || "Redmi".equalsIgnoreCase(brand)) {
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
            return BrandEnum.OTHER;
        }
    }

    /**
     * Builds a new ChannelModel on each call: Huawei gets its own id and name, OPPO the privacy
     * id, Xiaomi below API 30 its push id, and every other case the default id; all but Huawei
     * share CHANNEL_NAME_OPERATE.
     */
    public static ChannelModel getChannel() {
        BrandEnum brand = com.valravel.ebai.baselib.utils.NotificationUtil.getBrand();
        ChannelModel channelModel;
        if (brand == BrandEnum.XIAOMI) {
            // For example, SDK_INT 29 takes the else branch and still gets CHANNEL_ID_XIAOMI.
            if (Build.VERSION.SDK_INT >= 30) {
                channelModel = new ChannelModel(CHANNEL_ID_DEFAULT, CHANNEL_NAME_OPERATE); // Android 11
            } else {
                channelModel = new ChannelModel(CHANNEL_ID_XIAOMI, CHANNEL_NAME_OPERATE);
            }
        } else if (brand == BrandEnum.HUAWEI) {
            channelModel = new ChannelModel(CHANNEL_ID_HUAWEI, CHANNEL_NAME_HUAWEI);
        } else if (brand == BrandEnum.OPPO) {
            channelModel = new ChannelModel(CHANNEL_ID_PRIVACY, CHANNEL_NAME_OPERATE);
        } else if (brand == BrandEnum.VIVO) {
            channelModel = new ChannelModel(CHANNEL_ID_DEFAULT, CHANNEL_NAME_OPERATE);
        } else {
            channelModel = new ChannelModel(CHANNEL_ID_DEFAULT, CHANNEL_NAME_OPERATE);
        }
        return channelModel;
    }

    /**
     * OPPO手机判断
     *
     * @return boolean
     */
    public static boolean isOPPOSeries() {
        final String brand = Build.BRAND;
        return "OPPO".equalsIgnoreCase(brand) || "ONEPLUS".equalsIgnoreCase(brand) || "REALME".equalsIgnoreCase(brand);
    }

    /**
     * vivo手机判断
     *
     * @return boolean
     */
    public static boolean isVIVOSeries() {
        // Unlike getBrand, this also counts IQOO as part of the vivo family.
        final String brand = Build.BRAND;
        return "VIVO".equalsIgnoreCase(brand) || "IQOO".equalsIgnoreCase(brand);
    }

    /**
     * 小米手机判断
     *
     * @return boolean
     */
    public static boolean isXiaomiSeries() {
        final String brand = Build.BRAND;
        return "Xiaomi".equalsIgnoreCase(brand) || "redmi".equalsIgnoreCase(brand);
    }

    /**
     * 华为
     *
     * @return boolean
     */
    public static boolean isHuaweiSeries() {
        // Honor is included, so every device isHonorSeries accepts is also accepted here.
        final String brand = Build.BRAND;
        return "huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand);
    }

    /**
     * 荣耀
     *
     * @return boolean
     */
    public static boolean isHonorSeries() {
        final String brand = Build.BRAND;
        return "honor".equalsIgnoreCase(brand);
    }
}
