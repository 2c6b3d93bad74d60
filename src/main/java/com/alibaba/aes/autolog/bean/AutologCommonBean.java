package com.alibaba.aes.autolog.bean;

/**
 * One tracked view of a page's autolog schema with its counts; percentage is per mille.
 */
public class AutologCommonBean {
    public String xpath;
    public int autolog_pv;
    public int autolog_uv;
    /**
     * For example, 125 means 12.5%.
     */
    public int percentage;
}
