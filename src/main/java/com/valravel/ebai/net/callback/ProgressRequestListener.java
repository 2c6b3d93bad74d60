/*
 * Receives bytes written so far, total content length and a done flag.
 */
package com.valravel.ebai.net.callback;

/**
 * 请求进度监听
 */

public interface ProgressRequestListener {
  void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
