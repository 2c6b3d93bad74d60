package com.valravel.ebai.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数：普通参数与文件参数
 */
public class RequestParams {

    private final HashMap<String, String> urlParams = new HashMap<>();
    private final HashMap<String, File> fileParams = new HashMap<>();

    public RequestParams() {
    }

    /**
     * A null map gives empty params; entries with a null key or value are dropped by put.
     */
    public RequestParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A null key or value is not stored.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            // A repeated key overwrites the earlier value.
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    /**
     * These are the live maps, so edits to them change what buildRequestBody sends.
     */
    public HashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public HashMap<String, File> getFileParams() {
        return fileParams;
    }

    /**
     * A form body, or a multipart body when there are files.
     */
    public RequestBody buildRequestBody() {
        // Any file switches the whole body to multipart, and the plain values then go as form-data
        // parts too.
        if (fileParams.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }
}
