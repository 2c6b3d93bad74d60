package me.ele.saas.retail.base.manager;

import java.net.URI;

/**
 * 服务端地址。登录服务的地址取自设置 retail.server（如 http://127.0.0.1:8765）
 */
public class PlatformEnvManager {
    /**
     * The property is read once, when the class loads.
     */
    private static final URI SERVER = URI.create(System.getProperty("retail.server", "http://127.0.0.1:8765"));

    public static String URL_PASS_SCHEME = SERVER.getScheme();
    public static String URL_PASS_HOST = SERVER.getHost();
    public static int URL_PASS_PORT = SERVER.getPort();
}
