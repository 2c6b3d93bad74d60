package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 获取群公告回调
 */
public interface AIMGroupGetAnnouncementListener {
    /**
     * This is the same announcement type that onGroupAnnouncementChanged delivers.
     */
    void onSuccess(AIMGroupAnnouncement announcement);

    void onFailure(DPSError error);

}
