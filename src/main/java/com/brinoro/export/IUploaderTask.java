package com.brinoro.export;

import java.util.Map;

/** One file to upload: where it is, its type, the business it belongs to and its meta data. */
public interface IUploaderTask {
    /**
     * HttpUploaderManager puts the business type into the upload path.
     */
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
