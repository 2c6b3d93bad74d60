/*
 * Sends a log record to APFAnswers as a count event named by EBLook_Count, after trimming its
 * "base" payload. dealParams keeps only the carrier, access and ip device fields plus the bids
 * object, and stores the result in the caller's map under "base". A JSONException while trimming
 * leaves "base" unchanged and the record is still sent. Other exceptions, such as a failed cast,
 * skip the send.
 */
package com.valravel.ebai.look.dbimp;

import android.text.TextUtils;

import com.valravel.ebai.look.common.EBLogConfig;

import java.util.HashMap;

import me.ele.wp.apfanswers.APFAnswers;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDBImp implements IEBLookToDB {

    private static volatile AnswerDBImp instance = null;

    private AnswerDBImp() {
    }

    public static AnswerDBImp getInstance() {

        if (instance == null) {
            synchronized (AnswerDBImp.class) {
                if (instance == null) {
                    instance = new AnswerDBImp();
                }
            }
        }
        return instance;
    }

    @Override
    public void paramsToDB(HashMap<String, Object> object) {

        try {
            APFAnswers.getDefaultInstance().logCount(EBLogConfig.EBLook_Count, dealParams(object), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private HashMap<String, Object> dealParams(HashMap<String, Object> object) {

        try {
            //取到#base
            JSONObject jsonParams = (JSONObject) object.get("base");
            //取到#base--device
            JSONObject deviceObject = (JSONObject) jsonParams.get("device");
            //创建 base-device
            JSONObject deviceParams = new JSONObject();
            JSONObject baseParams = new JSONObject();
            // Carrier is kept only when access is not exactly "WIFI"; any other value, or null,
            // keeps it.
            if (!TextUtils.equals((String) deviceObject.get("access"), "WIFI")) {
                deviceParams.put("carrier", deviceObject.get("carrier"));
            }
            deviceParams.put("access", deviceObject.get("access"));
            deviceParams.put("ip", deviceObject.get("ip"));
            baseParams.put("device", deviceParams);
            baseParams.put("bids", jsonParams.get("bids"));
            // Overwrites the entry in the caller's map, so the change is visible after this call
            // returns.
            object.put("base", baseParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
