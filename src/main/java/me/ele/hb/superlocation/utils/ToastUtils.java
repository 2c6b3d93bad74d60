/*
 * Empty class with no fields or methods.
 */
package me.ele.hb.superlocation.utils;

public class ToastUtils {
}
