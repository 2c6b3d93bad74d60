/*
 * Receives a request's outcome: a JSON result, or an error code and message.
 */
package me.ele.im.base.mist;

import com.alibaba.fastjson.JSONObject;

public interface EIMMistResultCallBack {
    void onSuccess(JSONObject object);

    void onFail(int errorCode, String errorMsg);
}
