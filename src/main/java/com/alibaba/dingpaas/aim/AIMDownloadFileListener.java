package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 下载文件回调
 */
public interface AIMDownloadFileListener {
    void onCreate(String taskId);

    void onStart();

    /**
     * Sizes are long, so files beyond the int range of about 2 GB still report progress.
     */
    void onProgress(long currentSize, long totalSize);

    void onSuccess(String path);

    void onFailure(DPSError error);

}
