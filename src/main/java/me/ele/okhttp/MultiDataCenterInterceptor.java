/*
 * Adds an X-Shard header of the form loc=longitude,latitude to outgoing OkHttp requests, unless a
 * value containing loc= is already there. A ShardingHeaderProvider supplies the value; the shared
 * INSTANCE uses the last known coordinates and supplies nothing when either one is zero, and the
 * request then goes on unchanged.
 */
package me.ele.okhttp;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import me.ele.common.BaseValueProvider;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MultiDataCenterInterceptor implements Interceptor {
    private static final String PREFIX = "loc=";
    private static final String SHARDING_KEY = "X-Shard";

    /**
     * Shared by every client that OkHttpFactory builds.
     */
    public static MultiDataCenterInterceptor INSTANCE = new MultiDataCenterInterceptor(new SingleLocationHeaderProvider());

    private ShardingHeaderProvider provider;

    public MultiDataCenterInterceptor(ShardingHeaderProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // already has loc info, do nothing
        List<String> headers = originalRequest.headers(SHARDING_KEY);
        // headers returns an empty list when the header is absent, so the provider is asked. An
        // existing X-Shard value without loc= gets a second X-Shard header beside it, because
        // addHeader appends.
        if (!containsLocation(headers)) {
            String shardingHeader = provider.onGetShardingHeader();
            // If the provider returns null or an empty string, the original request goes on
            // untouched.
            if (!TextUtils.isEmpty(shardingHeader)) {
                builder.addHeader(SHARDING_KEY, shardingHeader);
                return chain.proceed(builder.build());
            }
        }
        return chain.proceed(originalRequest);
    }

    private boolean containsLocation(List<String> headers) {
        for (String item : headers) {
            if (item != null && item.contains(PREFIX)) {
                return true;
            }
        }
        return false;
    }

    static class SingleLocationHeaderProvider implements ShardingHeaderProvider {
        @Override
        public String onGetShardingHeader() {
            float lng = BaseValueProvider.getLastLongitude();
            float lat = BaseValueProvider.getLastLatitude();

            // Example: 121.5 and 31.2 give loc=121.5,31.2; a zero longitude or latitude yields
            // null.
            if (lng != 0 && lat != 0) {
                return PREFIX + lng + "," + lat;
            }

            return null;
        }
    }


    public interface ShardingHeaderProvider {
        String onGetShardingHeader();
    }
}
