// Stand-in for the ARouter routing runtime (outside code, written from its callers in this app).
package com.alibaba.android.arouter.facade.enums;

/**
 * ARouter's own constants also carry an id and a class name.
 */
public enum RouteType {
    ACTIVITY, SERVICE, PROVIDER, CONTENT_PROVIDER, BOARDCAST, METHOD, FRAGMENT, UNKNOWN
}
