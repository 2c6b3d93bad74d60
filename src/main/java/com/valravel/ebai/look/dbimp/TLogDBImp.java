/*
 * Writes a log record to TLog at the level given by its "lev" entry, serialising the whole map as
 * JSON via EBLookUtil.toJsonStr. The tag comes from the "tag" entry and falls back to "EBLook".
 * Levels 1 to 5 map to verbose, debug, info, warn and error. Other values, or a missing "lev",
 * write nothing.
 */
package com.valravel.ebai.look.dbimp;

import com.valravel.ebai.look.common.EBLogConfig;
import com.valravel.ebai.look.util.EBLookUtil;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.Map;

public class TLogDBImp implements IEBLookToDB {

    private static volatile TLogDBImp instance = null;

    private TLogDBImp() {
    }

    public static TLogDBImp getInstance() {

        if (instance == null) {
            synchronized (TLogDBImp.class) {
                if (instance == null) {
                    instance = new TLogDBImp();
                }
            }
        }
        return instance;
    }

    @Override
    public void paramsToDB(HashMap<String, Object> object) {

        try {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                // HashMap keys are unique, so this scan matches at most one entry and writes at
                // most once per call.
                if (entry.getKey().equals(EBLogConfig.LOG_LEVEL)) {

                    // The unboxing cast throws if the value is not an Integer, for example a Long
                    // or a String; the outer catch prints the error and nothing is logged.
                    int key = (int) entry.getValue();

                    switch (key) {

                        case 1:
                            AdapterForTLog.logv(getTag(object), EBLookUtil.toJsonStr(object));
                            break;
                        case 2:
                            AdapterForTLog.logd(getTag(object), EBLookUtil.toJsonStr(object));
                            break;
                        case 3:
                            AdapterForTLog.logi(getTag(object), EBLookUtil.toJsonStr(object));
                            break;
                        case 4:
                            AdapterForTLog.logw(getTag(object), EBLookUtil.toJsonStr(object));
                            break;
                        case 5:
                            AdapterForTLog.loge(getTag(object), EBLookUtil.toJsonStr(object));
                            break;
                        default:
                            break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String getTag(HashMap<String, Object> object) {

        for (Map.Entry<String, Object> entry : object.entrySet()) {

            if (entry.getKey().equals(EBLogConfig.LOG_TAG)) {
                // A null tag value throws NullPointerException here, which the catch in paramsToDB
                // handles by printing it.
                return entry.getValue().toString();
            }

        }
        return EBLogConfig.EBLook;
    }

}
