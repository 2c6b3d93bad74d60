package com.brinoro.export;

import java.util.Map;

/** What an upload gave back: the file's address on the server. */
public interface ITaskResult {
    String getFileUrl();

    /**
     * HttpUploaderManager fills this with the address only, under the key "url".
     */
    Map<String, String> getResult();
}
