package com.lorrezo.android.mist.api;

import com.alibaba.fastjson.JSONObject;

/**
 * A stored template: id and versions, its content (text or bytes), the file it was saved to and
 * the content already parsed, if any.
 */
public class Template {
    public String id;
    public String version;
    public String engineVersion;
    public Object data;
    public String file;
    /**
     * Null until the content has been parsed.
     */
    public JSONObject templateParsed;
}
