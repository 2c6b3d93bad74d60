/*
 * Holds production and pre-release tracking endpoints and picks between them with the `IsPre`
 * flag. The login and query URLs are built from the selected base each time one is requested.
 */
package com.alibaba.aes;

public class AEMSystemConfig {
    private static final String aemUrl = "https://tracking.example";
    /**
     * `BACK_URL` is percent-encoded, and the redirect path nested inside it is encoded twice
     * (`%252F`), so it survives being decoded once on the way back.
     */
    private static final String aDataLoginUrl = "https://sso.example/ssoLogin.htm?APP_NAME=aes" +
            "&BACK_URL=https%3A%2F%2Ftracking.example%2FsendBucSSOToken.do%3Fredirect%3D%252Fmobile%252Fadata_native_login";
    private static final String loginSuccessPath = "/mobile/adata_native_login";
    private static final String aemQueryPath = "/api/open/schemaQuery/query";

    // for pre aem
    private static final String preAemUrl = "https://pre-tracking.example";
    private static final String preADataLoginUrl = "https://sso.example/ssoLogin.htm?APP_NAME=aes" +
            "&BACK_URL=https%3A%2F%2Fpre-tracking.example%2FsendBucSSOToken.do%3Fredirect%3D%252Fmobile%252Fadata_native_login";

    /**
     * This flag is read on every getter call, so flipping it changes every URL built afterwards.
     * URLs built earlier are not updated.
     */
    public static boolean IsPre = false;

    public static String getAEMUrl() {
        return IsPre? preAemUrl : aemUrl;
    }

    public static String getADataLoginUrl() {
        return IsPre? preADataLoginUrl : aDataLoginUrl;
    }

    public static String getLoginSuccessUrl() {
        // The strings are joined directly with no separator added, which works because each path
        // constant begins with "/".
        return getAEMUrl() + loginSuccessPath;
    }

    public static String getAEMQueryUrl() {
        return getAEMUrl() + aemQueryPath;
    }
}
