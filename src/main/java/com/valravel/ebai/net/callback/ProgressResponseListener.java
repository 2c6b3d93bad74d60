/*
 * Receives bytes read so far, total content length and a done flag.
 */
package com.valravel.ebai.net.callback;

/**
 * 响应进度监听
 */

public interface ProgressResponseListener {
  void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
