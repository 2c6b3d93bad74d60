/*
 * Names the location engines that can be chosen; the third constant is marked deprecated.
 */
package me.ele.hb.superlocation.model;

public enum LocationEngine {
    AMAP,
    SYS,
    @Deprecated
    AMP_SYS
}
