/*
 * Sends requests through CommonOkHttpClient after passing the URL through a list of UrlRedirector
 * objects. Redirectors are registered with addRedirector and applied in registration order to one
 * shared StringBuilder, so each one sees the edits of those before it. Of the overrides here, only
 * the overload taking retry and timeout values calls redirectUrl; the others forward the URL to
 * the superclass unchanged. The constructors chain down to the four-argument one, defaulting the
 * builder to null, enableNetCheck to true and timeout to 600L.
 */
package com.valravel.ebai.net;

import android.content.Context;

import com.valravel.ebai.net.callback.UIProgressRequestListener;
import com.valravel.ebai.net.redirect.UrlRedirector;

import java.util.ArrayList;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * 网络请求（带 url 重定向）
 */

public class RedirectHttpClient extends CommonOkHttpClient {

  /**
   * Application order is registration order; the same redirector added twice is kept and applied
   * twice.
   */
  private List<UrlRedirector> redirectors = new ArrayList<>();

  /**
   * Same as passing a null builder with network checking on and the 600L default timeout.
   */
  public RedirectHttpClient(Context context) {
    this(context, null);
  }

  public RedirectHttpClient(Context context, OkHttpClient.Builder builder) {
    this(context, builder, true);
  }

  public RedirectHttpClient(Context context, OkHttpClient.Builder builder,
      boolean enableNetCheck) {
    this(context, builder, enableNetCheck, 600L);
  }

  public RedirectHttpClient(Context context, OkHttpClient.Builder builder,
      boolean enableNetCheck, long timeout) {
    super(context, builder, enableNetCheck, timeout);
  }

  /**
   * No null check is done here, so a null entry makes the next redirectUrl call throw
   * NullPointerException when it invokes it.
   */
  public void addRedirector(UrlRedirector redirector) {
    redirectors.add(redirector);
  }

  /**
   * Each redirector edits the builder in place and returns nothing, so the result is the builder's
   * final text. For example, a host-swapping redirector followed by one that appends a query
   * parameter yields the new host with the parameter added. With no redirectors the input text
   * comes back unchanged; a null url throws from the StringBuilder constructor.
   */
  private String redirectUrl(String url) {
    StringBuilder urlBuilder = new StringBuilder(url);
    for (UrlRedirector redirector : redirectors) {
      redirector.redirect(urlBuilder);
    }
    return urlBuilder.toString();
  }

  @Override
  public Call sendRequest(String url, RequestParams params, RequestParams headers,
      Callback callback) {
    // Every sendRequest overload ends in the last one below, which rewrites the URL once, so no
    // overload can bypass the redirectors.
    return super.sendRequest(url, params, headers, callback);
  }

  /**
   * The URL is passed through as given; this class does no rewriting at this level.
   */
  @Override
  public Call sendRequest(String url, RequestParams params, RequestParams headers,
      Callback callback, String tag, boolean cancelLastCallOfSameTag) {
    return super.sendRequest(url, params, headers, callback, tag,
        cancelLastCallOfSameTag);
  }

  @Override
  public Call sendRequest(String url, RequestParams params, RequestParams headers,
      Callback callback, String tag, boolean cancelLastCallOfSameTag,
      CacheControl cacheControl) {
    return super.sendRequest(url, params, headers, callback, tag, cancelLastCallOfSameTag,
        cacheControl);
  }

  @Override
  public Call sendRequest(String url, RequestParams params, RequestParams headers, Callback callback, int priority, String tag, boolean cancelLastCallOfSameTag, CacheControl cacheControl, int loginFlag, int rebuildParamsfFlag) {
    return super.sendRequest(url, params, headers, callback, priority, tag, cancelLastCallOfSameTag,
            cacheControl, loginFlag, rebuildParamsfFlag);
  }

  @Override
  public Call sendRequest(String url, RequestParams params, RequestParams headers,
      Callback callback, String tag, boolean cancelLastCallOfSameTag,
      UIProgressRequestListener uiProgressRequestListener) {
    return super.sendRequest(url, params, headers, callback, tag, cancelLastCallOfSameTag,
        uiProgressRequestListener);
  }

  @Override
  public Call sendRequest(String url, RequestParams params, RequestParams headers,
      Callback callback, int retryTime, int retryInterval, String tag,
      boolean cancelLastCallOfSameTag, UIProgressRequestListener uiProgressRequestListener,
      CacheControl cacheControl, int readTimeout, int writeTimeout) {
    // The only place in this class where redirectUrl runs before handing off to the superclass.
    return super.sendRequest(redirectUrl(url), params, headers, callback, retryTime, retryInterval,
        tag, cancelLastCallOfSameTag, uiProgressRequestListener, cacheControl, readTimeout, writeTimeout);
  }
}
