/*
 * Callback for a material load: a list of JSON objects on success, or a code and message.
 */
package me.ele.im.base.material;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface EIMMaterialCallBack {
    void onSuccess(List<JSONObject> result);

    void onFail(int code, String msg);

}
