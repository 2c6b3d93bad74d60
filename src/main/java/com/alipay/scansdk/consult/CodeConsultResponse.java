/*
 * Holds the parsed server reply to a consult request and maps it to a CodeConsultResult.
 */
package com.alipay.scansdk.consult;

import android.text.TextUtils;

public class CodeConsultResponse {
    public boolean success;

    /**
     * 扫码意图识别结果码
     */
    public int resultCode;
    public String memo;
    public String recommendChannels;
    public String alipayProductVersion;
    /**
     * 支付宝路由生成的Uri
     */
    public String alipayRouteScheme;

    /**
     * 是否支持业务路由 true - 支持业务路由 false - 不支持业务路由
     */
    public boolean routeSupport;

    /**
     * 是否存在风险拦截
     */
    public boolean routeHasRisk;

    /**
     * 客户端缓存规则（正则列表的JSON）
     */
    public String cache;

    public long cacheExpireTime;

    /**
     * Checks in order: a non-empty alipayRouteScheme wins even when success is false; otherwise
     * success without routeSupport gives ALIPAY_NOT_SUPPORT; otherwise a failed call gives
     * ALIPAY_RPC_FAILED, each carrying the server resultCode. A null response, or success with
     * routeSupport but no scheme, falls through to ALIPAY_OTHERS_ERROR with code -100.
     */
    public static CodeConsultResult createCodeConsultResult(CodeConsultResponse response) {
        if (response != null) {
            if (!TextUtils.isEmpty(response.alipayRouteScheme)) {
                return new CodeConsultResult(response.alipayRouteScheme, CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT,
                        response.resultCode);
            }
            if (response.success && !response.routeSupport) {
                return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_NOT_SUPPORT,
                        response.resultCode);
            }
            //非业务返回其它错误
            if (!response.success) {
                return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_FAILED,
                        response.resultCode);
            }
        }
        return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_OTHERS_ERROR,
                -100);
    }
}
