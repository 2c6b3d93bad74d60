package me.ele.saas.retail;

/**
 * CAUTION: Do not change this file, it is auto-generated from build.
 */
public class DataBindingInfo {
}
