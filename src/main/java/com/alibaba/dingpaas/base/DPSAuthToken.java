package com.alibaba.dingpaas.base;

/**
 * 鉴权 Token
 */
public final class DPSAuthToken implements java.io.Serializable {
    private static final long serialVersionUID = 6752390785511289954L;

    /**
     * Both fields are public and mutable. After the no-argument constructor either token may be
     * null, and the getters add no checks.
     */
    public String accessToken;
    public String refreshToken;

    public DPSAuthToken(
            String accessToken,
            String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public DPSAuthToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "DPSAuthToken{" +
                "accessToken=" + accessToken +
                ",refreshToken=" + refreshToken +
                "}";
    }
}
