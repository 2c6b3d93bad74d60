package com.alibaba.dingtalk.accs;

/**
 * Kinds of network the bridge reports.
 */
public class Network {
    public enum Type {
        /**
         * NONE means no connected network. UNKNOWN is what AndroidUtils returns when it has no
         * Context.
         */
        NONE, WIFI, MOBILE, UNKNOWN
    }
}
