/*
 * Decides whether a message type is shown as a Mist card: true only when the "mist_switch" switch
 * is on and the type lies in [10000, 20000).
 */
package me.ele.im.base.mist;

import me.ele.im.base.utils.LimooSwitchManager;

public class MistUtils {

    public static int MIST_MIN_TYPE = 10000;
    public static int MIDDLE_TYPE = 17000;
    public static int MIST_MAX_TYPE = 20000;

    public static boolean isMistType(final int type) {
        if (!beOpenSwitch()) {
            return false;
        }

        // The upper bound is excluded: 10000 and 19999 match, 20000 does not.
        if (type >= MistUtils.MIST_MIN_TYPE && type < MistUtils.MIST_MAX_TYPE) {
            return true;
        }
        return false;
    }

    private static boolean beOpenSwitch() {
        return LimooSwitchManager.getInstance().getSwitchValue("mist_switch");
    }

}
