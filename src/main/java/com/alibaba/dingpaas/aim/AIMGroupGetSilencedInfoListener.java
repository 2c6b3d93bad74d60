package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 获取禁言信息回调
 */
public interface AIMGroupGetSilencedInfoListener {
    /**
     * Success carries only the whitelist, as member info records.
     */
    void onSuccess(ArrayList<AIMGroupSilencedWhiteListMemberInfo> whitelist);

    void onFailure(DPSError error);

}
