package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 更新本地扩展回调
 */
public interface AIMMsgUpdateLocalExtensionListener {
    /**
     * Success carries no data; only onFailure reports what went wrong.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
