/*
 * Turns string config values from the business params provider into feature switches. A switch is
 * on only when its value is exactly "1". Most switches also need IM2 to be enabled, and some need
 * a given user role. Config and role are read again on every call, so results follow changes made
 * at runtime.
 */
package me.ele.im.uikit.service.config;

import android.text.TextUtils;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.uikit.EIMServiceProvider;

public class EIMAPI {

    /**
     * Values are compared as exact strings, so values such as " 1" or "true" count as off.
     */
    public static final String STATE_ON = "1";
    public static final String STATE_OFF = "0";

    public static final String SWITCH_COUPON = "im_switch_coupon";
    public static final String SWITCH_NEW_IMAGE_HASH = "im_switch_new_image_hash";
    public static final String SWITCH_LOCATION = "im_switch_location";
    public static final String SWITCH_MSG_TIME_OUT = "im_switch_msg_time_out";
    public static final String SWITCH_SHOP_INFO = "im_switch_shop_info";
    public static final String SWITCH_TEMPLATE_TEXT = "im_switch_template_text";
    public static final String SWITCH_USE_OLD_PROCESS_JUDGE = "im_use_old_process_judge";     // 是否使用旧的判断进程的逻辑
    public static final String SWITCH_SHORT_CUT = "im_switch_short_cut";

    /**
     * Off unless the value is exactly "1"; a missing value or "0" keeps the old process judge
     * unused.
     */
    public static boolean enableUseOldProcessJudge() {
        String config = getConfig(SWITCH_USE_OLD_PROCESS_JUDGE);

        //默认不启用，如果配置了,则覆盖
        //配置 0 关闭  1 打开
        return !TextUtils.isEmpty(config) && STATE_ON.equals(config);
    }

    /**
     * Not gated on IM2; only the config value decides.
     */
    public static boolean enableNewHash() {
        //默认关闭，如果配置了，则覆盖
        if (checkSwitchOn(SWITCH_NEW_IMAGE_HASH)) {
            return true;
        }

        return false;
    }

    /**
     * Needs IM2, a NAPOS or EBAI role, and the coupon switch set to "1".
     */
    public static boolean enableCoupon() {

        if (baseCheckFail()) {
            return false;
        }

        //如果是商家 才检查
        return isMerchant() && checkSwitchOn(SWITCH_COUPON);
    }

    public static boolean enableLocation() {

        if (baseCheckFail()) {
            return false;
        }

        //默认关闭，如果配置了,则覆盖
        //配置 0 关闭  1 打开
        if (checkSwitchOn(SWITCH_LOCATION)) {
            return true;
        }

        return false;
    }

    public static boolean enableMsgTimeOut() {

        if (baseCheckFail()) {
            return false;
        }

        //只在商家启用
        return isMerchant() && checkSwitchOn(SWITCH_MSG_TIME_OUT);
    }

    /**
     * Only the ELEME role can send shop info, and only when IM2 is on.
     */
    public static boolean enableSendShopInfo() {
        //默认关闭
        if (baseCheckFail()) {
            return false;
        }

        return isEleme() && checkSwitchOn(SWITCH_SHOP_INFO);
    }

    public static boolean enableTemplateText(int pos) {
        //默认关闭

        if (baseCheckFail()) {
            return false;
        }

        // Each position has its own key; for example, pos 2 reads "im_switch_template_text_2".
        if (checkSwitchOn(SWITCH_TEMPLATE_TEXT + "_" + pos)) {
            return true;
        }

        return false;
    }

    //////base private


    /**
     * 关闭 0
     */
    private static boolean checkSwitchOff(String value) {
        //配置 0 关闭  1 打开
        return !TextUtils.isEmpty(value) && STATE_OFF.equals(value);
    }

    /**
     * 打开 1
     */
    private static boolean checkSwitchOn(String configKey) {
        //配置 0 关闭  1 打开
        String config = getConfig(configKey);

        // A null or empty config value counts as off.
        return !TextUtils.isEmpty(config) && STATE_ON.equals(config);
    }

    /**
     * Every switch apart from enableNewHash and enableUseOldProcessJudge fails this check when IM2
     * is off.
     */
    private static boolean baseCheckFail() {
        return !EIMClient.useIm2();
    }

    private static boolean isMerchant() {
        // The role is read from the user manager on every call, with no caching.
        EIMRoleModel.EIMRoleType role = EIMUserManager.INT().getCurrentRoleType();
        return role == EIMRoleModel.EIMRoleType.NAPOS || role == EIMRoleModel.EIMRoleType.EBAI;
    }

    private static boolean isEleme() {
        EIMRoleModel.EIMRoleType role = EIMUserManager.INT().getCurrentRoleType();
        return role == EIMRoleModel.EIMRoleType.ELEME;
    }

    private static String getConfig(String configKey) {
        // Reads from whichever bizParamsProvider the service provider holds when the call is made.
        return EIMServiceProvider.getInstance().getBizParamsProvider().getConfig(configKey);
    }

}
