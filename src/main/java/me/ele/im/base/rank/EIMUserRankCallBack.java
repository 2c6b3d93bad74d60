/*
 * Receives the result of a user rank lookup: a map of rank details keyed by user code, or an error
 * code and message.
 */
package me.ele.im.base.rank;

import java.util.Map;

public interface EIMUserRankCallBack {
    /**
     *
     * @param pendantDetail   key = usercode
     */
    void onSuccess(Map<String, UserRankDetail> pendantDetail);

    void onFail(int code, String msg);
}
