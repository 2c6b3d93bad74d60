/*
 * Pairs a RequestBody with a ProgressRequestListener by building a new ProgressRequestBody from
 * both on each call.
 */
package com.valravel.ebai.net.callback;

import okhttp3.RequestBody;

/**
 * 请求附加进度监听的辅助类
 */

public class ProgressHelper {

  public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody,
      ProgressRequestListener listener) {
    return new ProgressRequestBody(requestBody, listener);
  }

}
