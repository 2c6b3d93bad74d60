package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.HashMap;

/**
 * 获取父会话属性回调
 */
public interface AIMGetParentConvPropertyListener {
    /**
     * Properties arrive as plain string keys and values, not as typed fields.
     */
    void onSuccess(HashMap<String, String> property);

    void onFailure(DPSError error);

}
