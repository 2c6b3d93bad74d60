/*
 * Holds fixed identifier strings and icon addresses for the extension panel, and reads one value
 * from the JSON a conversation keeps as its business remote extension.
 */
package me.ele.im.limoo.activity.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import me.ele.im.base.conversation.EIMConversation;

public class ExtensionUtils {

    /**
     * Plain public static fields, not final, so any code can reassign them.
     */
    public static String CAMERA = "ExtensionPanelViewPager_camera";
    public static String LOCATION = "ExtensionPanelViewPager_location";
    public static String GALLERY = "ExtensionPanelViewPager_Gallery";
    public static String COUPON = "ExtensionPanelViewPager_Coupon";

    public static String CAMERA_ICON = "https://gw.alicdn.com/imgextra/i1/O1CN015CL7M31CT8noV954i_!!6000000000081-2-tps-120-120.png";
    public static String LOCATION_ICON = "https://gw.alicdn.com/imgextra/i2/O1CN015h3ypr1rtbwGTxZSE_!!6000000005689-2-tps-120-120.png";
    public static String GALLERY_ICON = "https://gw.alicdn.com/imgextra/i1/O1CN01uI5U2v1PWQeTEtimh_!!6000000001848-2-tps-120-120.png";
    public static String COUPON_ICON = "https://gw.alicdn.com/imgextra/i1/O1CN01idx49O1fzJTptvYbS_!!6000000004077-2-tps-120-120.png";

    /**
     * Returns null when the conversation is null, the key is empty, the extension string is empty,
     * the JSON does not parse to an object, or the key is absent; every Throwable is swallowed.
     * With an extension of {"a":"1"} and key "a" the result is "1", and fastjson's getString turns
     * non-string values into text, so {"n":5} gives "5".
     */
    public static String getRemoteValueFromExtBusiness(EIMConversation tempConversation , String key){

        try {
            if (tempConversation != null && !TextUtils.isEmpty(key)) {

                String remoteExtFromBussiness = tempConversation.getRemoteExtFromBussiness("");

                if (!TextUtils.isEmpty(remoteExtFromBussiness)) {
                    JSONObject jsonObject = JSON.parseObject(remoteExtFromBussiness);
                    if (jsonObject != null) {
                        return jsonObject.getString(key);
                    }
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }


}
