package com.alibaba.dingpaas.base;

/**
 * 业务方交回 Token
 */
public interface DPSAuthTokenGotCallback {
    /**
     * onSuccess returns the token; onFailure sends a code and reason instead.
     */
    void onSuccess(DPSAuthToken token);

    void onFailure(int code, String reason);

}
