/*
 * Gathers the settings InitManager copies into the IM configuration. A nested Builder fills one
 * private instance field by field, and build() returns it without validation. imVersion starts as
 * IM2; every other field stays null until its setter runs. InitManager reads all of them, so a
 * missing field reaches the config as null.
 */
package com.valravel.retail.im.impl.manager.init;

import android.content.Context;

import com.valravel.retail.im.service.model.BaseParam;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.EIMAvailableState;
import me.ele.im.base.EIMClient;
import me.ele.im.base.industry.IndustryType;
import me.ele.im.base.ut.EIMUTTracker;

public class InitParam extends BaseParam {
    private String appKey;
    private IndustryType industryType;
    private AppNameType appNameType;
    private String deviceId;
    /**
     * Handed to LIMManager.init together with the built config.
     */
    private Context context;
    /**
     * InitManager compares this with ONLINE to decide debug mode, so leaving it null enables
     * debugging.
     */
    private EIMClient.EIMEnv env;
    private EIMUTTracker tracker;
    /**
     * Set only together with tracker through utTracker.
     */
    private String spmA;
    private EIMAvailableState imVersion = EIMAvailableState.IM2;



    /**
     * Private, so instances come only from the Builder.
     */
    private InitParam() {

    }

    public Context getContext() {
        return context;
    }

    public String getSpmA() {
        return spmA;
    }

    public IndustryType getIndustryType() {
        return industryType;
    }

    public AppNameType getAppNameType() {
        return appNameType;
    }

    public String getAppKey() {
        return appKey;
    }

    public EIMClient.EIMEnv getEimEnv() {
        return env;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public EIMUTTracker getTracker() {
        return tracker;
    }

    /**
     * Read each time the online config in InitManager is asked which IM version to use.
     */
    public EIMAvailableState getIMVersion(){
        return imVersion;
    }

    public static class Builder {
        /**
         * Final reference to one mutable instance; setters called after build() still change the
         * returned object.
         */
        private final InitParam param = new InitParam();

        public Builder appKey(String appKey) {
            param.appKey = appKey;
            return this;
        }

        public Builder industryType(IndustryType industryType) {
            param.industryType = industryType;
            return this;
        }

        public Builder appNameType(AppNameType appNameType) {
            param.appNameType = appNameType;
            return this;
        }

        public Builder deviceId(String deviceId) {
            param.deviceId = deviceId;
            return this;
        }

        public Builder context(Context context) {
            param.context = context;
            return this;
        }

        public Builder env(EIMClient.EIMEnv env) {
            param.env = env;
            return this;
        }

        /**
         * Stores the string as spmA and the tracker as a pair, and InitManager passes them to
         * setUtTracker in that order.
         */
        public Builder utTracker(String spaA, EIMUTTracker tracker) {
            param.tracker = tracker;
            param.spmA = spaA;
            return this;
        }

        public Builder imVersion(EIMAvailableState imVersion) {
            param.imVersion = imVersion;
            return this;
        }

        public InitParam build() {
            return param;
        }

    }
}
