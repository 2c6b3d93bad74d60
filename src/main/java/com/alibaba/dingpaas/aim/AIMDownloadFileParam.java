/*
 * Holds the two inputs of a file download, a source URL and a target path, as public fields that
 * the getters and toString read directly.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 原始文件下载参数
 */
public final class AIMDownloadFileParam implements Serializable {
    private static final long serialVersionUID = -5193312235886561442L;

    public String downloadUrl;
    public String path;

    public AIMDownloadFileParam(String downloadUrl,
                                String path){
        this.downloadUrl = downloadUrl;
        this.path = path;
    }

    /**
     * Leaves both fields null until they are assigned directly.
     */
    public AIMDownloadFileParam() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "AIMDownloadFileParam{" +
                "downloadUrl=" + downloadUrl +
                ",path=" + path +
                "}";
    }
}
