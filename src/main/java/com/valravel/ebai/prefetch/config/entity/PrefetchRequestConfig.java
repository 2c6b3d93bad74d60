/*
 * Describes one prefetchable request as read by Gson from provider config: key, type, source,
 * timeout and a template MtopRequestConfig under "data". compute builds a fresh per-page copy
 * whose request headers and params are evaluated as expressions against a PrefetchContext. It
 * fills a new object instead of assigning to this one's fields, so the cached template is reused
 * for every page.
 */
package com.valravel.ebai.prefetch.config.entity;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.prefetch.executor.PrefetchContext;
import com.valravel.ebai.prefetch.expression.Expression;
import com.google.gson.annotations.SerializedName;

public class PrefetchRequestConfig {
    @SerializedName("key")
    public String key;
    @SerializedName("prefetch_type")
    public String prefetchType;
    @SerializedName("source")
    protected String source;
    @SerializedName("timeout")
    protected int timeout;
    @SerializedName("data")
    public MtopRequestConfig requestConfig;

    /**
     * Transient runtime fields, not read from JSON, carried over by compute.
     */
    protected transient String pageKey;
    protected transient long prefetchCallTime;

    @Override
    public String toString() {
        return "PrefetchRequestConfig{" +
                "key='" + key + '\'' +
                ", prefetchType='" + prefetchType + '\'' +
                ", source='" + source + '\'' +
                ", timeout=" + timeout +
                ", requestConfig=" + requestConfig +
                '}';
    }

    /**
     * Plain fields are copied as they are; a null template request stays null. Expression errors
     * propagate to the caller, which drops this entry.
     */
    public PrefetchRequestConfig compute(PrefetchContext prefetchContext) throws UnsupportedOperationException {
        PrefetchRequestConfig prefetchRequestConfig = new PrefetchRequestConfig();
        prefetchRequestConfig.key = this.key;
        prefetchRequestConfig.prefetchType = this.prefetchType;
        prefetchRequestConfig.source = this.source;
        prefetchRequestConfig.timeout = this.timeout;
        prefetchRequestConfig.pageKey = this.pageKey;
        prefetchRequestConfig.prefetchCallTime = this.prefetchCallTime;
        if (this.requestConfig != null) {
            prefetchRequestConfig.requestConfig = compute(this.requestConfig, prefetchContext);
        }
        return prefetchRequestConfig;
    }

    /**
     * Only these six properties reach the builder, and only headers and params are evaluated; the
     * rest are copied unchanged.
     */
    public MtopRequestConfig compute(MtopRequestConfig requestConfig, PrefetchContext prefetchContext) throws UnsupportedOperationException {
        return MtopRequestConfig.newBuilder()
                .withApiName(requestConfig.getApiName())
                .withMethod(requestConfig.getMethod())
                .withApiVersion(requestConfig.getApiVersion())
                .withEncode(requestConfig.getEncode())
                .withHeaders(Expression.computeExpression(requestConfig.getHeaders(), prefetchContext))
                .withParams(Expression.computeExpression(requestConfig.getParams(), prefetchContext))
                .build();
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public long getPrefetchCallTime() {
        return prefetchCallTime;
    }

    public void setPrefetchCallTime(long prefetchCallTime) {
        this.prefetchCallTime = prefetchCallTime;
    }

    /**
     * Assumes the "data" request is present; without it this call throws NullPointerException.
     */
    public String getApiName() {
        return requestConfig.getApiName();
    }
}
