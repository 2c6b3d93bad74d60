/*
 * Shared dialog margin and padding sizes, kept as non-final statics so any code can change them
 * for all later readers.
 */
package com.valravel.ebai.niceuilib.dialog;

/**
 * 对话框尺寸常量
 */
public class DialogConstant {

    public static int BaseMargin = 55;

    public static int BasePaddingLeft = 20;
    public static int BasePaddingRight = 20;
    public static int BasePaddingTop = 20;
    public static int BasePaddingBottom = 25;
}
