/*
 * Sets a single X-Shard header on each request, derived from the shop coordinates stored in shared
 * preferences.
 */
package me.ele.saas.retail.net.interceptor;

import android.text.TextUtils;

import com.valravel.ebai.data.SharedPrefManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ShardKeyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request orig = chain.request();
        Request.Builder builder = orig.newBuilder();
        // Removing the header first keeps exactly one X-Shard value.
        builder.removeHeader("X-Shard").addHeader("X-Shard", getShardKey());
        Request build = builder.build();
        return chain.proceed(build);
    }

    private static String getShardKey() {
        return getGaoDeLocation();
    }

    public static String getGaoDeLocation() {
        // 获取门店经纬度信息
        String shopLatitude = SharedPrefManager.getInstance().getString("shop_latitude", "");
        String shopLongitude = SharedPrefManager.getInstance().getString("shop_longitude", "");
        // Falls back to "shardid=15" unless both coordinates are non-empty.
        String shardKey = "shardid=" + 15;
        if (!TextUtils.isEmpty(shopLongitude) && !TextUtils.isEmpty(shopLatitude)) {
            // Longitude comes first: latitude 31.2 and longitude 121.5 give "loc=121.5,31.2".
            shardKey = "loc=" + shopLongitude + "," + shopLatitude;
        }
        return shardKey;
    }
}
