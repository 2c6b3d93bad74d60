/*
 * Builds the JSON payload shared by log records: a "device" object describing the handset and app,
 * and a "bids" object holding the location plus any business fields the caller adds. getBaseParams
 * collects both parts and caches the device object in deviceParams. addBaseBuParam reuses that
 * cached device object and merges extra fields into the bids of an earlier payload, so
 * getBaseParams must run first or "device" is left out. Both public methods return null if
 * building the JSON fails.
 */
package com.valravel.ebai.look.common;

import android.content.Context;

import com.valravel.ebai.look.util.EBLookUtil;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本参数
 */

public class BaseParams {
    private static BaseParams mInstance = null;

    private JSONObject deviceParams;

    private BaseParams() {

    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static BaseParams getInstance() {
        if (mInstance == null) {
            synchronized (BaseParams.class) {
                if (mInstance == null) {
                    mInstance = new BaseParams();
                }
            }
        }
        return mInstance;
    }

    /**
     * 封装基础参数
     * */
    public JSONObject getBaseParams(Context context) {
        try {
            JSONObject base = new JSONObject();
            // The cached device object is refreshed on every call, and addBaseBuParam reads it
            // from this field.
            deviceParams = getDeviceParams(context);
            base.put("device", deviceParams);
            base.put("bids", getBusinessParams(context));
            return base;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 添加业务参数
     */
    public JSONObject addBaseBuParam(Context context, JSONObject base, Map<String, Object> params) {
        try {
            JSONObject jsonParams = new JSONObject();
            // Uses the device object from the latest getBaseParams call; before any such call the
            // field is null, and putting null leaves the key out.
            jsonParams.put("device", deviceParams);
            jsonParams.put("bids", getBusinessParams(context, base, params));
            return jsonParams;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All puts share one try block, so a JSONException stops the remaining fields and the object
     * filled so far is returned.
     */
    private JSONObject getDeviceParams(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("type", EBLogConfig.DEVICE_TYPE);
            device.put("brand", EBLookUtil.getDeviceBrand());
            device.put("model", EBLookUtil.getDeviceModel());
            device.put("resolution", DisplayUtils.getScreen());
            device.put("carrier", EBLookUtil.getCarrier(context));
            device.put("access", EBLookUtil.getAccess(context));
            device.put("channel", EBLookUtil.getChannel(context, "channel"));
            device.put("language", EBLookUtil.getLanguage());
            device.put("os", EBLookUtil.getOs());
            device.put("osRom", EBLookUtil.getOsRom());
            device.put("osVer", EBLookUtil.getOsVersion());
            device.put("rooted", EBLookUtil.isRooted());
            device.put("ip", EBLookUtil.getIp());
            //采集utdid
            device.put("utdid", EBLookUtil.getUtdid(context));
            //APP版本
            device.put("appVer", AppUtils.getVersionName());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }

    private JSONObject getBusinessParams(Context context) {
        return getBusinessParams(context, null, null);
    }

    private JSONObject getBusinessParams(Context context, JSONObject jsonParams, Map<String, Object> params) {
        // Stays null when the given payload has no "bids" key, because JSONObject.get throws
        // JSONException there and the catch returns this value unchanged.
        JSONObject bids = null;
        try {
            // 已有业务参数时直接复用，否则新建并添加基础参数
            if (null != jsonParams && jsonParams.get("bids") != null) {
                // The existing bids object is changed in place, so the caller's payload also sees
                // the merged fields.
                bids = (JSONObject) jsonParams.get("bids");
            } else {
                bids = new JSONObject();
                //设置坐标位置
                bids.put("loc", EBLookUtil.getLocation(context));
            }
            // Entries are written in map order; a key already in bids, such as "loc", is
            // overwritten by the caller's value.
            if (null != params && params.size() > 0) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    bids.put(entry.getKey(), entry.getValue());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bids;
    }

}
