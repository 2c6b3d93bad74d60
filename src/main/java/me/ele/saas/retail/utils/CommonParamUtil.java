/*
 * Builds the CUID string that IMService sends, from DeviceIdUtil's device id and IMEI.
 */
package me.ele.saas.retail.utils;

import android.content.Context;
import android.text.TextUtils;

public class CommonParamUtil {
    private static final boolean DEBUG = false;
    private static final String TAG = CommonParamUtil.class.getSimpleName();

    /**
     * 获取CUID，由deviceID和倒序的imei拼接而成
     *
     * @return CUID
     */
    public static String getCUID(Context mContext) {
        String deviceId = DeviceIdUtil.getDeviceID(mContext);
        String imei = DeviceIdUtil.getIMEI(mContext);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        // An empty IMEI becomes "0" and the IMEI is reversed, so device id D with IMEI "123"
        // yields "D|321".
        StringBuffer sb = new StringBuffer(imei);
        return deviceId + "|" + sb.reverse().toString();
    }
}
