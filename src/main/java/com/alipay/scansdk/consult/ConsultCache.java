/*
 * Decides locally whether scanned QR text can be routed without a server call, and builds the
 * route for it. The two built-in patterns are always checked. Extra patterns parsed from the
 * stored rule JSON apply only while the current time is below the stored expiry.
 * refreshExtraCachesRegex reloads both values from SDKSettingsConfig, and a true isClientMatch
 * followed by buildClientResult produces a fixed successful response.
 */
package com.alipay.scansdk.consult;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.comm.SDKSettingsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultCache {
    private static final String logTag = ConsultCache.class.getSimpleName();
    /**
     * buildRouteScheme replaces {{KEY1}} and {{KEY2}} and appends any further query parameters
     * after them.
     */
    private static final String routeTemplate = "alipays://platformapi/startapp?appId=10000007&actionType=route&qrcode={{KEY1}}&sourceId={{KEY2}}";

    private static final List<String> builtinRegexes = new ArrayList<String>();

    // Regular effective time, millisecond units.
    private static long cacheExpireTime = 0;

    /**
     * Static and cleared on every parse, so a reload replaces the rules rather than adding to
     * them.
     */
    private static List<String> extraRegexes = new ArrayList<String>();

    static {

        // The two patterns cover an all-lowercase and an all-uppercase form; mixed case such as
        // Https matches neither.
        builtinRegexes.add("^https?://qr\\.alipay\\.com/(.*)(\\?.*)?$");
        builtinRegexes.add("^HTTPS?://QR\\.ALIPAY\\.COM/(.*)(\\?.*)?$");
    }

    /**
     * If no expiry was ever saved, Long.parseLong(null) throws NumberFormatException; the catch
     * logs it, and the previous rules and expiry remain.
     */
    public synchronized void refreshExtraCachesRegex() {

        String expireTime = SDKSettingsConfig.get(SDKSettingsConfig.KEY_CACHES_EXPIRE_TIME);
        String regex = SDKSettingsConfig.get(SDKSettingsConfig.KEY_CACHES_REGEX);
        try {
            parseExtraRegexes(Long.parseLong(expireTime), regex);
        } catch (Throwable t) {
            AlipayScanSdkLogger.e(logTag, "refreshExtraCachesRegex error:" + t.getMessage());
        }
    }

    /**
     * Keeps only entries whose maType equals qrCode ignoring case, and adds each non-empty regex
     * once. An entry without a regex array makes getJSONArray throw, which ends parsing with the
     * rules gathered so far. The expiry is still recorded after a JSONException.
     */
    private void parseExtraRegexes(long lExpireTime, String sRegexJson) {

        try {
            extraRegexes.clear();
            if (!TextUtils.isEmpty(sRegexJson)) {
                JSONArray array = new JSONArray(sRegexJson);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        String maType = jsonObject.optString("maType");
                        if (TextUtils.isEmpty(maType)) {
                            continue;
                        }
                        if (!"qrCode".equalsIgnoreCase(maType)) {
                            continue;
                        }
                        // parse regex
                        JSONArray regexArray = jsonObject.getJSONArray("regex");
                        if (regexArray != null && regexArray.length() > 0) {
                            for (int j = 0; j < regexArray.length(); j++) {
                                String regex = regexArray.getString(j);
                                if (!TextUtils.isEmpty(regex) && !extraRegexes.contains(regex)) {
                                    extraRegexes.add(regex);
                                }
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            AlipayScanSdkLogger.e(logTag, "refreshExtraCachesRegex error:" + e.getMessage());
        }
        // record expire time
        cacheExpireTime = lExpireTime;
    }

    // Check if the client matches

    public synchronized boolean isClientMatch(String link) {
        // Merge built-in and extra rules
        List<String> regexes = new ArrayList<String>();
        regexes.addAll(builtinRegexes);
        // Extra rules only apply before they expire
        long currTime = System.currentTimeMillis();
        // cacheExpireTime is compared against epoch milliseconds, so with its initial value of 0
        // the extra rules are never used.
        if (currTime < cacheExpireTime) {
            regexes.addAll(extraRegexes);
        }
        // Stop at the first matching rule
        boolean matched = false;
        for (int i = 0; i < regexes.size(); i++) {
            final String regex = regexes.get(i);
            // Each pattern is compiled on every call and must match the whole text, not just a
            // prefix.
            matched = Pattern.compile(regex).matcher(link).matches();
            if (matched) {
                break;
            }
        }
        return matched;
    }


    /**
     * maText is URI-encoded into the qrcode parameter. scanType and an extInfo JSON such as
     * {"typeName":"x"} are appended only when they are non-empty.
     */
    private String buildRouteScheme(final String maText, final String scanType, final String typeName) {
        // Build the route url from the template
        String template = routeTemplate.replace("{{KEY1}}", Uri.encode(maText));
        template = template.replace("{{KEY2}}", SDKSettingsConfig.SDK_PRODUCT_ID);

        if (!TextUtils.isEmpty(scanType)) {
            template = template + "&scanType=" + scanType;
        }

        if (!TextUtils.isEmpty(typeName)) {
            try {
                JSONObject object = new JSONObject();
                object.put("typeName", typeName);
                template = template + "&extInfo=" + Uri.encode(object.toString());
            } catch (Throwable t) {
                AlipayScanSdkLogger.e(logTag, "parseSchemeParams error:" + t.getMessage());
            }
        }
        return template;
    }

    /**
     * Returns null for a null request. Otherwise it fills a fixed successful response with
     * resultCode 100, routeSupport true and empty cache fields, passing maType as the route's
     * scanType.
     */
    public CodeConsultResponse buildClientResult(final CodeConsultRequest request) {
        if (request != null) {
            CodeConsultResponse response = new CodeConsultResponse();
            response.alipayRouteScheme = buildRouteScheme(request.maText, request.maType, request.typeName);
            response.success = true;
            response.resultCode = 100;
            response.routeSupport = true;
            response.routeHasRisk = false;
            response.memo = "";
            response.cacheExpireTime = 0L;
            response.cache = "";
            return response;
        }
        return null;
    }
}
