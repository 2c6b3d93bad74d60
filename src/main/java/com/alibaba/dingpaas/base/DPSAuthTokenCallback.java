package com.alibaba.dingpaas.base;

/**
 * 向业务方索取 Token
 */
public interface DPSAuthTokenCallback {
    /**
     * The receiver returns the token through gotCallback. The reason says whether this is a first
     * login or an expiry.
     */
    void onCallback(DPSUserId userId, DPSAuthTokenGotCallback gotCallback, DPSAuthTokenExpiredReason reason);

}
