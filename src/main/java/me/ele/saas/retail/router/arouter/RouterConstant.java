/*
 * Path strings for ARouter routes and the Flutter service, shared by the @Route annotations and
 * the callers; ARouter takes the first path segment of each as the route group.
 */
package me.ele.saas.retail.router.arouter;

/**
 * 页面路由常量定义
 */
public class RouterConstant {
    /**
     * Flutter 服务
     */
    public static final String FLUTTER_SERVICE = "/service/flutter";

    /**
     * React Native 默认页
     */
    public static final String REACT_NATIVE_DEFAULT_APP = "/react/default";

    /**
     * 订货
     */
    public static final String BOOKING_GOODS_PAGE = "/native/bookingGoods";
    public static final String WEBVIEW_CONTAINER_PAGE = "/container/webview";

    /**
     * 启动自动登录
     */
    public static final String AUTO_LOGIN_PAGE = "/login/autoLogin";

    /**
     * 启动手动登录
     */
    public static final String BOOKING_MANUAL_LOGIN_PAGE = "/login/manualLogin";

    /**
     * 扫码
     */
    public static final String SCAN_BARCODE_PAGE = "/scan/scanBarcode";
}
