/*
 * Turns a built CodeConsultRequest into a routing result. newCall validates the request, checks
 * the SDK signature, fills the device, product and code-type fields and returns a CodeConsultCall,
 * whose execute must run off the main thread. QR codes matching the shared ConsultCache rules are
 * answered locally and refreshed in the background; all other requests post to the server
 * synchronously. Successful server replies carry the cache rule JSON and its expiry, which are
 * saved through SDKSettingsConfig and reloaded into the cache.
 */
package com.alipay.scansdk.consult;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.comm.AlipayScanTaskExecutor;
import com.alipay.scansdk.comm.AuthManager;
import com.alipay.scansdk.comm.CommonUtils;
import com.alipay.scansdk.comm.DeviceInfo;
import com.alipay.scansdk.comm.HostApplication;
import com.alipay.scansdk.comm.SDKSettingsConfig;
import com.alipay.scansdk.consult.net.HttpUtils;

public class CodeConsultService {

    private static final String logTag = CodeConsultService.class.getSimpleName();
    /**
     * One static cache shared by every call, so a rule refresh from any call changes the lookups
     * of all later calls.
     */
    private static ConsultCache consultCache = new ConsultCache();
    public CodeConsultService() {
    }

    /**
     * Reloads the rules from stored preferences; until this or a server refresh runs, only the
     * built-in rules apply because the expiry starts at 0.
     */
    public static void refreshLocalCachesRule() {
        consultCache.refreshExtraCachesRegex();
    }

    /**
     * Validation order is request, maText, maType, then the signature check, and each failure
     * throws a plain Exception. The request is mutated in place, and generateSign is called only
     * after every other field above has been assigned.
     */
    public static CodeConsultCall newCall(CodeConsultRequest request) throws Exception {
        if (request == null) {
            throw new Exception("request is null");
        }
        if (TextUtils.isEmpty(request.maText)) {
            throw new Exception("request maText is null");
        }

        if (TextUtils.isEmpty(request.maType)) {
            throw new Exception("request maType is null");
        }

        boolean scanAuth = AuthManager.checkSign(HostApplication.getInstance().getApplicationContext());
        if (!scanAuth) {
            throw new Exception("scanSdk auth failed");
        }

        // Construct new parameters
        fillCodeTypes(request);
        request.clientId = DeviceInfo.getInstance().getClientId();
        request.utdid = DeviceInfo.getInstance().getUTDID();
        request.oaid = DeviceInfo.getInstance().getOAID();
        request.hostAppPkgName = HostApplication.getInstance().getPackageName();
        request.productId = SDKSettingsConfig.SDK_PRODUCT_ID;
        // productChannel receives the same value as productId.
        request.productChannel = SDKSettingsConfig.SDK_PRODUCT_ID;
        request.productVersion = SDKSettingsConfig.SDK_VERSION;
        // Joined with '|': for example brand Foo, model Bar and release 13 give Foo|Bar|13.
        request.sceneChannelId = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
        request.scene = SDKSettingsConfig.SDK_PRODUCT_SCENE;
        request.sign = CommonUtils.generateSign(request);

        // Generated a new call, and wait for the final call
        return new CodeConsultCall(request);
    }

    /**
     * Maps maType case-insensitively to paiType and, for some types, codeType. For example PDF417
     * gives codeType pdf417 and paiType lottery, and HMCODE copies typeName into codeType. Any
     * unrecognised maType falls back to paiType qrCode with a null codeType, which also makes it
     * eligible for the cache path in execute.
     */
    private static void fillCodeTypes(CodeConsultRequest request){
        if(request != null){
            String codeType = null;//领域码
            String paiType = null;
            if ("PRODUCT".equalsIgnoreCase(request.maType) || "MEDICINE".equalsIgnoreCase(request.maType) || "EXPRESS".equalsIgnoreCase(request.maType) || "BARCODE".equalsIgnoreCase(request.maType)) {
                paiType = "barCode";
            } else if ("QR".equalsIgnoreCase(request.maType)) {
                paiType = "qrCode";
            } else if ("DM".equalsIgnoreCase(request.maType)) {
                codeType = "dm";
                paiType = "lottery";
            } else if ("PDF417".equalsIgnoreCase(request.maType)) {
                codeType = "pdf417";
                paiType = "lottery";
            } else if ("NARROW".equalsIgnoreCase(request.maType)) {
                codeType = "narrow";
                paiType = "narrow";
            } else if ("HMCODE".equalsIgnoreCase(request.maType)) {
                codeType = request.typeName;
                paiType = "hmCode";
            } else {
                paiType = "qrCode";
            }
            request.paiType = paiType;
            request.codeType = codeType;
        }

    }

    public static class CodeConsultCall {

        private CodeConsultRequest request;

        public CodeConsultCall(CodeConsultRequest request) {
            this.request = request;
        }

        /**
         * Throws IllegalStateException when called on the main looper. The cache path is skipped
         * when disableCache is set or paiType is not qrCode. A cache hit returns ALIPAY_SUPPORT
         * with result code 100 from buildClientResult; a miss, or a null built response, falls
         * through to fetchFromServer.
         */
        public CodeConsultResult execute() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Please run in the sub thread");
            }

            // For QR codes, try the local cache rules before asking the server
            if (!request.disableCache && "qrCode".equalsIgnoreCase(request.paiType)) {
                if (consultCache.isClientMatch(request.maText)) {
                    CodeConsultResponse response = consultCache.buildClientResult(request);
                    if (response != null) {
                        // Hit
                        request.isCache = true;
                        // Even on a hit, the rules are refreshed from the server in the
                        // background, so the returned result never waits on the network.
                        refreshCacheAsync(request);
                        return new CodeConsultResult(response.alipayRouteScheme, CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT,
                                response.resultCode);
                    }
                }
            }

            // Send network requests and wait for final results
            AlipayScanSdkLogger.d(logTag, "syncFetchResponseFromHttpServer begin");
            CodeConsultResult result = fetchFromServer(request);
            AlipayScanSdkLogger.d(logTag, "syncFetchResponseFromHttpServer end, result=" + (result == null ? "" : result.toString()));
            return result;
        }


        // Cache asynchronous update
        private void refreshCacheAsync(final CodeConsultRequest request) {
            AlipayScanTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String dataContent = CommonUtils.generateRequestBodyData(request);
                    AlipayScanSdkLogger.d(logTag, "Http asyncFetchResponseFromHttpServer Cache request: " + dataContent);
                    Pair<Integer, String> response = HttpUtils.post(dataContent, request.serverUrl);
                    int httpCode = response.first;
                    String httpResult = response.second;
                    AlipayScanSdkLogger.d(logTag, "Http asyncFetchResponseFromHttpServer Cache response: " + response.toString());

                    if (httpCode == 200) {
                        CodeConsultResponse tmpResponse = CommonUtils.analysisHttpResponse(httpResult);
                        if (tmpResponse != null && tmpResponse.success) {
                            long expireTime = tmpResponse.cacheExpireTime;
                            String cache = tmpResponse.cache;
                            // Both values are saved before refreshExtraCachesRegex is called,
                            // because that method reads them back from preferences rather than
                            // from this response.
                            SDKSettingsConfig.save(SDKSettingsConfig.KEY_CACHES_REGEX, cache);
                            String expire = String.valueOf(expireTime);
                            SDKSettingsConfig.save(SDKSettingsConfig.KEY_CACHES_EXPIRE_TIME, expire);
                            consultCache.refreshExtraCachesRegex();
                        }
                    }
                }
            });
        }


        /**
         * Result mapping: a non-200 status gives ALIPAY_RPC_ERROR carrying the HTTP code, for
         * example 404. A 200 with an empty or unparsable body gives ALIPAY_RPC_ERROR with 200.
         * Otherwise createCodeConsultResult decides the result from the parsed response.
         */
        private CodeConsultResult fetchFromServer(CodeConsultRequest request) {
            String httpResult = null;
            int httpCode = -1;

            String dataContent = CommonUtils.generateRequestBodyData(request);
            AlipayScanSdkLogger.d(logTag, "Http request :" + dataContent);
            Pair<Integer, String>  httpResponse = HttpUtils.post(dataContent, request.serverUrl);

            httpCode = httpResponse.first;
            httpResult = httpResponse.second;
            AlipayScanSdkLogger.d(logTag, "Http response :"+ httpResponse.toString());

            if (httpCode == 200) {
                if (TextUtils.isEmpty(httpResult)) {
                    return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR,
                            httpCode);
                } else {
                    final CodeConsultResponse tmpResponse = CommonUtils.analysisHttpResponse(httpResult);
                    if (tmpResponse == null) {
                        return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR,
                                httpCode);

                    } else {

                        // Rule persistence runs on the executor, so the result returns without
                        // waiting for it. It happens only when the reply reports success, even if
                        // the returned status is not a support status.
                        AlipayScanTaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                long expireTime = tmpResponse.cacheExpireTime;
                                String cache = tmpResponse.cache;
                                if(tmpResponse.success){
                                    SDKSettingsConfig.save(SDKSettingsConfig.KEY_CACHES_REGEX, cache);
                                    String expire = String.valueOf(expireTime);
                                    SDKSettingsConfig.save(SDKSettingsConfig.KEY_CACHES_EXPIRE_TIME, expire);
                                    consultCache.refreshExtraCachesRegex();
                                }

                            }
                        });
                        return CodeConsultResponse.createCodeConsultResult(tmpResponse);

                    }
                }
            } else {
                return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR,
                        httpCode);
            }
        }
    }
}
