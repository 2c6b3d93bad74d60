/*
 * Maps each image environment to the host that ImageUrlManager puts before its path templates; PPE
 * and PRODUCTION share one host.
 */
package me.ele.imageurlmanager;

public enum  ImageEnv {
    ALPHA("http://images.alpha.example"),
    BETA("http://images.beta.example"),
    ALTA("http://images.alta.example"),
    ALTB("http://images.altb.example"),
    AR("http://images.ar.example"),
    PPE("http://images.cdn.example"),
    PRODUCTION("http://images.cdn.example");

    private String url;

    ImageEnv(String url) {
        this.url = url;
    }

    public String getHost() {
        return url;
    }
}
