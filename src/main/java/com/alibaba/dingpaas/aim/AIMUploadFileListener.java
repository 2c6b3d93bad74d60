package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 上传文件回调
 */
public interface AIMUploadFileListener {
    void onCreate(String taskId);

    void onStart();

    /**
     * Fraction is currentSize / (double) totalSize, e.g. 512 of 2048 gives 0.25.
     */
    void onProgress(long currentSize, long totalSize);

    void onSuccess(String mediaId);

    void onFailure(DPSError error);

}
