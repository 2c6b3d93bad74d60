/*
 * Static helpers for the prefetch code. They build request keys by MD5-hashing a canonical string,
 * parse page URLs into flat query maps (expanding an args parameter that holds JSON), convert
 * maps, and handle logging and JSON output. getPrefetchKey and getSimpleKey share the lower-cased
 * apiName/version/method prefix, so both identify the same API at different levels of detail.
 */
package com.valravel.ebai.prefetch.utility;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.util.MD5Utils;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Utility {

    /**
     * Header that getPrefetchKey skips, so its presence does not change the key.
     */
    public static final String HEADER_X_PREFETCH="x-prefetch";

    //构建任务指纹 采用md5
    public static String fingerprint(String... args){
        // The args are joined with no separator, so ("ab","c") and ("a","bc") hash the same; a
        // null arg is appended as "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, argsLength = args.length; i < argsLength; i++) {
            String arg = args[i];
            stringBuilder.append(arg);
        }
        return MD5Utils.getMD5String(stringBuilder.toString());
    }

    /**
     * Keeps only String values; any entry with another value type is dropped and logged as an
     * error.
     */
    public static Map<String, String> transformMap(Map<String ,Object> originalMap){
        Map<String,String> map = new HashMap<>();
        if(originalMap!=null && !originalMap.isEmpty()){
            for (Map.Entry<String ,Object> entry:originalMap.entrySet()){
                String key = entry.getKey();
                Object value = entry.getValue();
                if(value instanceof String){
                    map.put(key,(String)value);
                }else{
                    Utility.e("mapFromObject, [%s] get non-string type value !!!!!!", key);
                }
            }
        }
        return map;
    }

    /**
     * Without '?', the whole string is stored as pageName. With it, each '&'-separated pair is
     * split at its first '=', so "a=b=c" gives a -> "b=c". A pair such as "a=" is skipped, because
     * split drops the trailing empty piece.
     */
    public static HashMap<String, String> getQueryParameters(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url != null) {
            int index = url.indexOf("?");
            if(index==-1){
                //不带? 时整个字符串作为 pageName
                params.put("pageName",url);
            }else{
                String queryInfo = url.substring(index + 1);
                Utility.d("getQueryParameters %s",queryInfo);
                if(queryInfo!=null){
                    String[] keyValues = queryInfo.split("&");
                    for(int i=0;i<keyValues.length;i++){
                        if(keyValues[i]!=null){
                            String[] paramArray = keyValues[i].split("=");
                            if(paramArray.length==2){
                                if(paramArray[0]!=null && paramArray[1]!=null){
                                    params.put(paramArray[0],paramArray[1]);
                                }
                            }else if (paramArray.length > 2) {
                                /**
                                 * value 中含有=时, 只按第一个等号拆分
                                 */
                                String queryString = keyValues[i];
                                int keyIndex = queryString.indexOf("=");
                                if (keyIndex > 0) {
                                    params.put(queryString.substring(0, keyIndex), queryString.substring(keyIndex + 1, queryString.length()));
                                }
                            }
                        }
                    }
                }
            }

        }
        // args is URL-decoded and parsed as a JSON object, and its entries are merged in,
        // overwriting any query key of the same name.
        if (params.containsKey("args")) {
            String urlEncodeArgs = params.get("args");
            try {
                Map<String, String> map = JSON.parseObject(URLDecoder.decode(urlEncodeArgs, "utf-8"), Map.class);
                if (map != null) {
                    params.putAll(map);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Unlike getQueryParameters, this relies on Uri, which decodes names and values. A null
     * taskKey throws inside the try, and the method returns an empty map.
     */
    public static Map<String,String> getQueryParams(String taskKey) {
        Map<String, String> map = new HashMap<>();
        try {
            if (!taskKey.contains("?")) {
                // 不带? 时整个字符串作为 pageName
                map.put("pageName", taskKey);
            } else {
                Uri uri = Uri.parse(taskKey);
                Set<String> queryNames = uri.getQueryParameterNames();
                for (String key : queryNames) {
                    String value = uri.getQueryParameter(key);
                    /**
                     * query 参数中的 args 为 JSON 形式的额外参数, 展开后合并
                     */
                    if ("args".equals(key)) {
                        // args is not stored itself; each JSON entry becomes a string through
                        // String.valueOf, JSON null stays null, and later keys may overwrite
                        // earlier ones.
                        try {
                            Map<String, Object> jsonMap = JSON.parseObject(value);
                            if (jsonMap != null) {
                                for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                                    Object jsonValue = entry.getValue();
                                    map.put(entry.getKey(), jsonValue == null ? null : String.valueOf(jsonValue));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Example: apiName "Shop.Get", version "1.0", method "GET" and params {b:"2", a:"10"} give
     * "shop.get/1.0/GET/1:a2:101:b1:2". Header values are then appended in sorted key order, and
     * the whole string is MD5-hashed.
     */
    public static String getPrefetchKey(MtopRequestConfig requestConfig){
        StringBuilder prefetchKey = new StringBuilder();
        prefetchKey.append(requestConfig.getApiName().toLowerCase()).append("/").append(requestConfig.getApiVersion()).append("/").append(requestConfig.getMethod()).append("/");
        if(requestConfig.getParams()!=null && !requestConfig.getParams().isEmpty()){
            // Keys and values are appended length-prefixed in sorted key order so equal params in
            // any map order produce the same key and different params do not.
            TreeSet<String> paramKeys = new TreeSet<>(requestConfig.getParams().keySet());
            for(String key:paramKeys){
                String value = String.valueOf(requestConfig.getParams().get(key));
                prefetchKey.append(key.length()).append(':').append(key).append(value.length()).append(':').append(value);
            }
        }

        if(requestConfig.getHeaders()!=null && !requestConfig.getHeaders().isEmpty()){
            TreeSet<String> paramKeys = new TreeSet<>(requestConfig.getHeaders().keySet());
            for(String key:paramKeys){
                // Only header values are appended, with no key and no length prefix, and
                // x-prefetch is skipped.
                if(HEADER_X_PREFETCH.equals(key))
                    continue;
                prefetchKey.append(requestConfig.getHeaders().get(key));
            }
        }
        String fingerprint = MD5Utils.getMD5String(prefetchKey.toString());
        Utility.d("keygen: [%s->%s] ", prefetchKey.toString(), fingerprint);
        return fingerprint;
    }

    /**
     * The same apiName/version/method prefix as getPrefetchKey, without the trailing slash, params
     * or headers, and not hashed.
     */
    public static String getSimpleKey(MtopRequestConfig requestConfig){
        return new StringBuilder().append(requestConfig.getApiName().toLowerCase()).append("/").append(requestConfig.getApiVersion()).append("/").append(requestConfig.getMethod()).toString();
    }

    /**
     * Sends the formatted message as a count event; formatting or tracking errors are printed and
     * not rethrown.
     */
    public static void sls(String pattern,Object ... args){
        try{
            String message = String.format(pattern, args);
            Trackers.countBuilder("sls_prefetch_log").extra("message",message).log();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void d(String pattern,Object ... args){
    }

    /**
     * Unlike sls, a bad pattern here throws to the caller.
     */
    public static void e(String pattern,Object ... args){
        Log.e("Prefetch",String.format(pattern, args));
    }

    /**
     * Returns pretty-printed Gson JSON that leaves out transient and static fields, or null for a
     * null object.
     */
    public static String toJsonString(Object object) {
        if (object != null) {
            return new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).setPrettyPrinting().create().toJson(object);
        }
        return null;
    }
}
