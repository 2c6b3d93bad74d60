package com.taobao.monitor.procedure;

/**
 * A page whose load the monitor follows; DEFAULT_PAGE stands for "no page" so that callers never
 * get null.
 */
public interface IPage {
    /**
     * One shared empty page; compare by identity to tell "no page" from a real one.
     */
    IPage DEFAULT_PAGE = new IPage() {
    };
}
