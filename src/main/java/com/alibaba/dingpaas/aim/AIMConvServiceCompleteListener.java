package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 会话操作完成回调
 */
public interface AIMConvServiceCompleteListener {
    /**
     * Success carries no data. Only failure reports a DPSError.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
