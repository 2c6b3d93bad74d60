package me.ele.im.base.rank;

/**
 * Loads rank and pendant details for the given cids.
 */
public interface EIMUserRankLoader {
    /**
     *
     * @param cidSet 用户 的cid，以 @eleme 结尾
     * @param body request body
     * @param callBack 回调
     */
    void load(String cidSet, RequestUserRankBody body, EIMUserRankCallBack callBack);
}
