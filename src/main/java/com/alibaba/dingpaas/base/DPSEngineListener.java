package com.alibaba.dingpaas.base;

/**
 * 引擎事件
 */
public interface DPSEngineListener {
    /**
     * Reports a database error together with the user it concerns.
     */
    void onDBError(DPSUserId uid, DPSError error);

}
