/*
 * Describes one Mtop call: api name, version, string parameters, encode flag, HTTP method and
 * extra headers. Gson can fill it from JSON under the short keys in the SerializedName
 * annotations, or the Builder can assemble it. MtopServiceImpl reads it through the getters when
 * it builds the request.
 */
package com.valravel.ebai.mtop.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class MtopRequestConfig {
    @SerializedName("api")
    protected String apiName;
    /**
     * Defaults to "1.0"; the Builder keeps this default unless a version is set.
     */
    @SerializedName("v")
    protected String apiVersion = "1.0";
    /**
     * Parameters are kept as strings and are serialized together as one map into the request data.
     */
    @SerializedName("arguments")
    protected Map<String, String> params = new HashMap<>();
    @SerializedName("encode")
    protected boolean encode;
    /**
     * A free-form method name; only isPost interprets it.
     */
    @SerializedName("requestMethod")
    protected String method;
    @SerializedName("headers")
    protected Map<String, String> headers = new HashMap<>();

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean isNeedEncode() {
        return encode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getMethod(){
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Case-insensitive, so "POST" or "Post" give true, while null, "" or "get" give false and lead
     * to a GET.
     */
    public boolean isPost(){
        return "post".equalsIgnoreCase(method);
    }

    /**
     * Returns the same flag as isNeedEncode.
     */
    public boolean getEncode(){
      return  encode;
    }

    public static Builder newBuilder(){
        return new Builder();
    }
    @Override
    public String toString() {
        return "MtopRequestConfig{" +
                "apiName='" + apiName + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", method='" + method + '\'' +
                ", encode='" + encode + '\'' +
                ", params=" + params +
                ", headers=" + headers +
                '}';
    }

    /**
     * Collects values through chained setters that each return this builder, then copies them into
     * a new config in build.
     */
    public final static class Builder{
        private String apiName;
        private String apiVersion;
        private String method;
        private boolean encode;
        /**
         * These maps are final and created here, so build's null checks on them always pass. The
         * built config receives these same map instances rather than copies, so with-calls made on
         * the builder after build change that config's maps.
         */
        private final Map<String,String> params = new HashMap<>();
        private final Map<String,String> headers = new HashMap<>();

        private Builder(){}

        public Builder withApiName(String apiName){
            this.apiName = apiName;
            return this;
        }

        public Builder withApiVersion(String apiVersion){
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder withEncode(boolean encode){
            this.encode = encode;
            return this;
        }

        /**
         * Merges into the collected entries, a later value replacing an earlier one for the same
         * key; a null map is ignored.
         */
        public Builder withParams(Map<String, String> params){
            if(params!=null)
                this.params.putAll(params);
            return this;
        }

        /**
         * There is no null check, so a null name or value is stored as given.
         */
        public Builder withParam(String name, String value){
            this.params.put(name,value);
            return this;
        }

        public Builder withHeaders(Map<String, String> headers){
            if(headers!=null) this.headers.putAll(headers);
            return this;
        }

        public Builder withHeader(String name,String value) {
            this.headers.put(name,value);
            return this;
        }

        public Builder withMethod(String method) {
            this.method = method;
            return this;
        }

        public MtopRequestConfig build(){
            MtopRequestConfig requestConfig = new MtopRequestConfig();
            requestConfig.apiName = this.apiName;
            if(apiVersion!=null) requestConfig.apiVersion = this.apiVersion;
            // Method stays null unless withMethod was called, and isPost reads null as GET.
            requestConfig.method = this.method;
            requestConfig.encode = this.encode;
            if(params!=null) requestConfig.params = this.params;
            if(headers!=null) requestConfig.headers = this.headers;
            return requestConfig;
        }
    }
}
