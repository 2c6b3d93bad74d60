/*
 * URL scheme prefixes. MultiBundleRouter matches URLs against SCHEMA_APP_BUNDLE.
 */
package me.ele.saas.retail.router.core;

public class Schemes {
    public static final String SCHEMA_APP_BUNDLE = "saasretail://rn";

    public static final String SCHEME_REACT = "saasretail://react?";
    public static final String SCHEME_APP = "saasretail://native?";
}
