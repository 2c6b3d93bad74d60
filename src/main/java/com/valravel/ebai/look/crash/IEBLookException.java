/*
 * Lets the caller decide whether crashes caught by the handler are reported.
 */
package com.valravel.ebai.look.crash;

/**
 * 捕获异常上传
 */
public interface IEBLookException {
    boolean isUpload();
}
