/*
 * Lists the config endpoints by name and builds the fetch URL for an app.
 */
package me.ele.eriskconfig;

public enum EndPoint {

    TEST("https://config-cdn.example/crayfish/"),
    ALPHA("https://config-cdn.example/crayfish/"),
    BETA("https://config-cdn.example/crayfish/"),
    PRODUCTION("https://config-cdn.example/crayfish/");

    private final String domain;

    EndPoint(String domain) {
        this.domain = domain;
    }

    /**
     * Example: getUrl("shop", "1.2.0") returns the domain followed by "shop_1.2.0".
     */
    public String getUrl(String key, String defaultVersion) {
        String template = "{app_id}_{version_name}";
        return domain + template.replace("{app_id}", key).replace("{version_name}", defaultVersion);
    }

}
