package com.valravel.ebai.net.callback;

import okhttp3.Callback;

/**
 * 基础请求回调
 */

public abstract class BaseCallback implements Callback {

}
