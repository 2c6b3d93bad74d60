package com.valravel.ebai.net.callback;

import java.io.IOException;

import okhttp3.Call;

/**
 * 执行回调，但不需要数据
 */

public class NoNeedCallback extends JsonDataCallback {
    /**
     * 服务端返回的数据无需解析时,直接返回
     *
     * @param errno                  errno
     * @param errmsg                 errmsg
     * @param data                   解析的json数据
     */
    @Override
    public void onRequestComplete(int errno, String errmsg, Object data) {
    }

    @Override
    public void onCallCancel(Call call) {

    }

    @Override
    public void onCallFailure(Call call, IOException e) {

    }
}
