package me.ele.saas.retail.router.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MultiBundleRouter implements IRouter {
    private final Context context = AppUtils.getApplicationContext();

    @Override
    public void route(String url, ReadableMap params, Promise promise, NavCallback callback, int requestCode) {

        Uri uri = Uri.parse(url);
        // The query is cleared and rebuilt below, so args is always written once, ahead of the
        // original keys.
        Uri.Builder builder = uri.buildUpon().clearQuery();

        final Map<String, Object> argsAggregation = new HashMap<>();
        if (params != null) {
            Map<String, Object> argsParamMap = params.toHashMap();
            argsAggregation.putAll(argsParamMap);
        }
        try {
            String argsQueryValue = uri.getQueryParameter("args");
            if (!TextUtils.isEmpty(argsQueryValue)) {
                Map<String, Object> argsQueryMap = new Gson().fromJson(argsQueryValue, Map.class);
                // putAll after params means keys from the URL's args override caller params. Gson
                // reads JSON numbers as Double, so {"id":1} over params {id:2} gives "id":1.0 in
                // the rebuilt args.
                argsAggregation.putAll(argsQueryMap);
            }
        } catch (Exception exception) {
            if (exception.getMessage() != null) {
                Log.e("MultiBundleRouter", exception.getMessage());
            }
        }
        //pageName 也放入 args 一起传递
        String pageNameQueryValue = uri.getQueryParameter("pageName");
        // Written last, so it overrides any pageName in params or args. The pageName query key is
        // also copied again below.
        argsAggregation.put("pageName", pageNameQueryValue);

        String argsAggregationValue = new Gson().toJson(argsAggregation);
        builder.appendQueryParameter("args", argsAggregationValue);

        // getQueryParameterNames gives each key once and getQueryParameter returns its first
        // value, so a repeated key keeps only its first value.
        for (String key : uri.getQueryParameterNames()) {
            if ("args".equals(key)) {
                continue;
            }
            builder.appendQueryParameter(key, uri.getQueryParameter(key));
        }
        MultiBundleActivity.start(context, builder.toString(), requestCode);
    }

    @Override
    public boolean supportRouteForUrl(String url) {
        // This is only a prefix test, with no parsing.
        return !TextUtils.isEmpty(url) && url.startsWith(Schemes.SCHEMA_APP_BUNDLE);
    }

}
