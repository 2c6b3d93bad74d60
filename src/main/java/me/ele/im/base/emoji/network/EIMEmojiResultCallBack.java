/*
 * Delivers an ILoadAction request's JSON response or its failure code and message.
 */
package me.ele.im.base.emoji.network;

import com.alibaba.fastjson.JSONObject;

public interface EIMEmojiResultCallBack {

    void onSuccess(JSONObject result);

    void onFail(int code, String errString);
}
