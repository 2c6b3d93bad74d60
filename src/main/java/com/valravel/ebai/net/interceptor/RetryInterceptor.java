/*
 * OkHttp interceptor that sends a request again when it throws or returns a non-2xx response,
 * sleeping a fixed number of milliseconds between attempts. The retry count and interval come from
 * the nested Builder.
 */
package com.valravel.ebai.net.interceptor;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public long getRetryInterval() {
        return retryInterval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    private int retryCount;

    private int retryInterval;

    public RetryInterceptor(Builder builder) {
        this.retryCount = builder.retryCount;
        this.retryInterval = builder.retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Response response = doRequest(chain, request);
        int i = 0;

        // A thrown attempt is retried while i < retryCount - 1, because a still-null result gets
        // one more try below. A failed response is retried while i < retryCount. With the default
        // of 2, a non-2xx response gets three attempts. Two thrown attempts end the loop, and the
        // final proceed makes the third.
        while ((response == null && i < retryCount - 1) || (response != null && !response.isSuccessful() && i < retryCount)) {
            i++;
            long sleepMills = getRetryInterval();
            try {
                Thread.sleep(sleepMills);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the failure is raised as an IOException,
                // which intercept can throw.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }

            // The failed response is closed before the chain proceeds again.
            if (response != null) {
                response.close();
            }
            response = doRequest(chain, request);
        }

        if (response == null) {
            // Unlike doRequest, this last attempt lets its exception reach the caller.
            return chain.proceed(request);
        }

        return response;
    }

    private Response doRequest(Chain chain, Request request) {

        // Any exception is printed and turned into a null result, which intercept reads as a
        // failed attempt.
        Response response = null;

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static final class Builder {

        private int retryCount = 2;

        private int retryInterval = 300;

        /**
         * Negative values are ignored, so the default of 2 stays.
         */
        public Builder retryCount(int count) {

            if (count >= 0) {
                this.retryCount = count;
            }

            return this;
        }

        public Builder retryInterval(int interval) {

            if (interval >= 0) {
                this.retryInterval = interval;
            }

            return this;
        }

        public RetryInterceptor build() {
            return new RetryInterceptor(this);
        }
    }

}
