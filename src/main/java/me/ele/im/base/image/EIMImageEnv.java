/*
 * Image-host environments, each carrying the base URL that image addresses are built on; the test
 * environments share one host, and PPE and production share another.
 */
package me.ele.im.base.image;

import java.util.HashMap;
import java.util.Map;

public enum EIMImageEnv {

    ALPHA("https://img-alpha.example"),
    ALTA("https://img-test.example"),
    ALTB("https://img-test.example"),
    ALTC("https://img-test.example"),
    AR("https://img-test.example"),
    PPE("https://img-cdn.example"),
    PRODUCTION("https://img-cdn.example");

    /**
     * Maps lower-case environment names to constants; custom falls back to production.
     */
    private static Map<String, EIMImageEnv> sEnvMap = new HashMap<>();

    static {
        sEnvMap.put("production", PRODUCTION);
        sEnvMap.put("ppe", PPE);
        sEnvMap.put("alpha", ALPHA);
        sEnvMap.put("alta", ALTA);
        sEnvMap.put("altb", ALTB);
        sEnvMap.put("altc", ALTC);
        sEnvMap.put("ar", AR);
        sEnvMap.put("custom", PRODUCTION);
    }

    private String url;

    EIMImageEnv(String url) {
        this.url = url;
    }

    public String getHost() {
        return this.url;
    }

    /**
     * Switches the host used by every later EIMImageUrlManager URL build.
     */
    public static void setImgEnv(EIMImageEnv env) {
        EIMImageUrlManager.setEnv(env);
    }
}
