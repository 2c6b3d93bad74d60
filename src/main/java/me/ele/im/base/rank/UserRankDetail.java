/*
 * Serializable holder for one user's avatar decoration: a credential string, the badge position
 * and the badge image URL, exposed through plain getters and setters.
 */
package me.ele.im.base.rank;

import java.io.Serializable;

//  用户头像装扮信息封装
public class UserRankDetail implements Serializable {
    // 凭证
    private String randCode;
    // 角标位置
    private String pendantLocation;
    // 角标URL
    private String pendantUrl;

    public String getRandCode() {
        return randCode;
    }

    public void setRandCode(String randCode) {
        this.randCode = randCode;
    }

    /**
     * The location is kept as a raw string. UserRankImageLocationEnum defines the codes top,
     * bottom and circle, and nothing here converts between the two.
     */
    public String getPendantLocation() {
        return pendantLocation;
    }

    public void setPendantLocation(String pendantLocation) {
        this.pendantLocation = pendantLocation;
    }

    public String getPendantUrl() {
        return pendantUrl;
    }

    public void setPendantUrl(String pendantUrl) {
        this.pendantUrl = pendantUrl;
    }
}
