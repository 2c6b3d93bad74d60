/*
 * Holds an access token and a refresh token as plain public fields. Instances are Serializable
 * with a fixed serialVersionUID, so their stored form does not depend on how the class is
 * compiled.
 */
package me.ele.im.base.user;

import java.io.Serializable;

public class EIMAuthToken implements Serializable {
    private static final long serialVersionUID = 9123091377152884176L;

    public String accessToken;
    public String refreshToken;

    public EIMAuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /**
     * The no-argument constructor leaves both tokens null.
     */
    public EIMAuthToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "EIMAuthToken{" +
                "accessToken=" + accessToken +
                ",refreshToken=" + refreshToken +
                "}";
    }
}
