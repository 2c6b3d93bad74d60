/*
 * Supplies the URL and parameter sets that every login request starts from. Device and app facts
 * are read once in the static initializer and reused. Protocol, host, port, cuid, platform,
 * channel, extras and custom args are read from PassManager's configuration on each call, so
 * changes to them reach the next request. buildCommonParams gives the identity fields every
 * request sends, while buildQueryParams holds only the registered custom args.
 */
package com.valravel.ebai.login.net;

import android.text.TextUtils;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.CustomArgModel;
import com.valravel.ebai.net.RequestParams;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DeviceUtils;
import com.valravel.ebai.util.DisplayUtils;

import java.util.List;
import java.util.Map;

public class ParamsBuilder {

    private static final String mAv;
    private static final String mModel;
    private static final String mOs;
    private static final String mSv;
    private static final String mScreen;

    static {
        mOs = DeviceUtils.getOsVersion();
        mSv = "1.4.9";
        // Joins version name and code with a comma, so name 2.3.0 and code 230 give 2.3.0,230.
        mAv = (new StringBuilder()).append(AppUtils.getVersionName()).append(",").append(AppUtils.getVersionCode()).toString();
        mModel = DeviceUtils.getDeviceModel();
        mScreen = DisplayUtils.getScreen();
    }

    /**
     * Produces <protocol>://<host>:<port><path>, always writing the port even when it is the
     * scheme's default.
     */
    public static String buildUrl(String path) {
        return new StringBuilder(PassManager.getInstance().getConfiguration().getProtocol()).append("://").append(PassManager.getInstance().getConfiguration().getHost()).append(":").append(PassManager.getInstance().getConfiguration().getPort()).append(path).toString();
    }

    public static RequestParams buildQueryParams() {
        RequestParams queryParams = new RequestParams();
        List<CustomArgModel> customArgs = PassManager.getInstance().getCustomArgs();
        // A null list yields empty query params.
        if(customArgs != null){
            for(CustomArgModel model : customArgs){
                queryParams.put(model.getKey(), model.getValue());
            }
        }
        return queryParams;
    }

    public static RequestParams buildCommonParams() {
        RequestParams params = new RequestParams();

        params.put("cuid", PassManager.getInstance().getConfiguration().getCuid());
        params.put("platform", PassManager.getInstance().getConfiguration().getPlatform());
        params.put("channel", PassManager.getInstance().getConfiguration().getChannel());
        params.put("os", mOs);
        params.put("sv", mSv);
        params.put("av", mAv);
        params.put("deviceModel", mModel);
        params.put("screen", mScreen);
        // Extras are put after the fixed entries; entries with a null or empty key are skipped,
        // and values are put as given.
        Map<String, String> extras = PassManager.getInstance().getConfiguration().getExtras();
        if(extras != null){
            for(Map.Entry<String, String> entry : extras.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                if(!TextUtils.isEmpty(key))
                    params.put(key, value);
            }
        }

        return params;
    }
}
