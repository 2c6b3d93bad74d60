/*
 * Routes analytics calls to a tracker that the host registers. Until registerIMUTTracker is
 * called, every tracking method does nothing. Before it is forwarded, each spm is prefixed with
 * the registered spma, joined by a dot. The static helpers build the common parameter map (app
 * name, conversation id, business type, role type, user id) from the current singleton state, and
 * they convert the internal industry and role codes into tracking values.
 */
package me.ele.im.base.ut;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;

/**
 * UT打点管理类
 */
public class EIMUTManager {

    /**
     * Null until registerIMUTTracker runs; each forwarding method checks it and skips the call
     * when it is null.
     */
    private EIMUTTracker eimUtTracker;
    /**
     * Prefix joined onto every spm by contractSpm; when it is empty or null, spm values are sent
     * unchanged.
     */
    private String spma;

    private EIMUTManager() {
    }

    public static final EIMUTManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces both the prefix and the tracker together, so a later registration fully overrides
     * an earlier one.
     */
    public void registerIMUTTracker(String spma, EIMUTTracker tracker) {
        this.spma = spma;
        this.eimUtTracker = tracker;
    }

    public void skipPage(Activity activity) {
        if (eimUtTracker != null) {
            eimUtTracker.skipPage(activity);
        }
    }

    /**
     * 页面可见埋点
     * @param appearanceAct appearanceAct指当前可见的activity，如果是在fragment的生命周期里，需要fragment对应的activity实例
     */
    public void trackPageAppear(Activity appearanceAct, String pageName, String spm, Map<String, String> params) {
        if (eimUtTracker != null) {
            eimUtTracker.trackPVForPageAppear(appearanceAct, pageName, contractSpm(spm), params);
        }
    }

    /**
     * 页面可见埋点，不跳过页面
     */
    public void trackPageAppearDonnotSkip(Activity fastAppearanceAct, String pageName, String spm,
                                          Map<String, String> params) {
        if (eimUtTracker != null) {
            eimUtTracker.trackPVForPageAppearDonotSkip(fastAppearanceAct, pageName, contractSpm(spm), params);
        }
    }

    public void trackPageDisappear(Activity activity, String pageName, String spm, Map<String, String> params) {
        if (eimUtTracker != null) {
            eimUtTracker.trackPVForPageDisappear(activity, pageName, contractSpm(spm), params);
        }
    }

    public void trackClickEvent(View view, String pageName, String arg1, String spm, Map<String, String> params) {
        if (eimUtTracker != null) {
            eimUtTracker.trackClickEvent(view, pageName, arg1, contractSpm(spm), params);
        }
    }

    public void startExpoTrack(Activity activity) {
        if (eimUtTracker != null) {
            eimUtTracker.startExposureTrack(activity);
        }
    }

    public void trackExposureView(View exposureView, String pageName, String arg1, String spm, Map<String, String> params) {
        if (eimUtTracker != null) {
            eimUtTracker.trackExposureView(exposureView, pageName, arg1, contractSpm(spm), params);
        }
    }

    /**
     * Joins the prefix and the spm with a dot: spma "x" with spm "y.z" gives "x.y.z". With no
     * prefix, spm is returned as is.
     */
    private String contractSpm(String spm){
        if (TextUtils.isEmpty(spma)) return spm;
        return String.format("%s.%s", spma, spm);
    }

    /**
     * Builds a new mutable map on each call, so callers can add entries. The role comes from
     * getCurrentRoleType, which defaults to ELEME, and limoo_biztype_ext is always an empty
     * string.
     */
    public static Map<String, String> getDefaultMap(String cid){
        Map<String,String> map = new HashMap<>();
        map.put("app_name",AppNameTypeManager.getInstance().getCurrentType().name);
        map.put("limoo_session_id",cid);
        map.put("lbehavor_biztype",parselbehavor(IndustryTypeManager.getInstance().getCurrentType().name));
        map.put("limoo_role_type",parseRoleType(EIMUserManager.INT().getCurrentRoleType().appType));
        map.put("dduid", EIMClient.getCurrentUserId());
        map.put("limoo_biztype_ext","");
        return map;
    }

    /**
     * Converts the three known industry names into tracking labels and returns any other name
     * unchanged, including null.
     */
    private static String parselbehavor(String IMtype) {
        if ("TAKEOUT".equals(IMtype)) {
            return "waimai";
        }
        if ("LIFE_SERVICE".equals(IMtype)) {
            return "daodian##shengfu";
        }
        if ("NEW_RETAIL".equals(IMtype)) {
            return "newretail";
        }
        return IMtype;
    }

    /**
     * Converts the role's app type into a tracking code, where 20 becomes "3" and 30 becomes "2".
     * Values without a mapping become their decimal text, for example 50 becomes "50".
     */
    private static String parseRoleType(int appType) {
        if (10 == appType) {
            return "1";
        }
        if (20 == appType) {
            return "3";
        }
        if (30 == appType) {
            return "2";
        }
        if (40 == appType) {
            return "4";
        }
        return "" + appType;
    }

    public static Map<String, String> getCurCidDataMap(){
        // Same map as getDefaultMap, with the cid currently held by EIMConvManager.
        return getDefaultMap(EIMConvManager.getInstance().getCid());
    }

    private static class Holder {
        private static final EIMUTManager INSTANCE = new EIMUTManager();
    }
}
