/*
 * Parses buffered log records (JSON objects joined by trailing commas) and pairs "network" and
 * "network_business" records that share a request_id, merging their tags, extra and status into
 * one record. mergeNetLogAndUpload and mergeNetLogAndFlushToFile both run splitNetLogs and then
 * collectNetLogs on fresh TreeMaps keyed by log_id. They then send the finished records, either
 * uploaded or written to file behind a five-int LogData header. Finally they pass the records
 * still waiting for a partner to flushNetLogs, which writes them back to the mmap log for a later
 * pass. Null-tolerant JsonObject getters, demote-config readers and log_id filtering helpers
 * support this flow.
 */
package me.ele.wp.apfanswers.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.ele.wp.apfanswers.core.ALog;
import me.ele.wp.apfanswers.core.ApmConfig;
import me.ele.wp.apfanswers.core.CoreFacade;
import me.ele.wp.apfanswers.core.Interceptor.demote.DemoteConfigManager;
import me.ele.wp.apfanswers.core.LogData;
import me.ele.wp.apfanswers.response.DemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志合并、解析的工具类
 */
public class NetLogUtil {

    /**
     * Returns the child object under key, or null when the object is null, the key is empty or
     * missing, or the value is not a JSON object; a getAsJsonObject failure is only logged.
     */
    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    return jsonObject.getAsJsonObject(key);
                } catch (Exception e) {
                    ALog.error(e.toString());
                }
            }
        }
        return null;
    }

    /**
     * Yields null for a null object, an empty or missing key, or a value that getAsString rejects,
     * such as a JSON null or a nested object; the failure is only logged.
     */
    public static String getString(JsonObject jsonObject, String key) {
        String returnStr = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    returnStr = jsonObject.get(key).getAsString();
                } catch (Exception e) {
                    ALog.error(e);
                }
            }
        }
        return returnStr;
    }

    /**
     * Same lookup as the two-argument form, but def is returned in every failure case, which lets
     * callers such as flushNetLogs pass "" instead of getting null.
     */
    public static String getString(JsonObject jsonObject, String key, String def) {
        String returnData = def;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    returnData = jsonObject.get(key).getAsString();
                } catch (Exception e) {
                    ALog.error(e);
                }
            }
        }
        return returnData;
    }

    /**
     * Missing or unconvertible values read as false, so an absent flag cannot be told from an
     * explicit false; collectNetLogs therefore treats records without isMerged as unmerged.
     */
    public static boolean getBoolean(JsonObject jsonObject, String key) {
        boolean returnData = false;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    returnData = jsonObject.get(key).getAsBoolean();
                } catch (Exception e) {
                    ALog.error(e);
                }
            }
        }
        return returnData;
    }

    /**
     * Returns 0L when the value is absent or not numeric; isExpired then measures from a timestamp
     * of 0, which lies far beyond the default 3-second interval, so such a record counts as
     * expired.
     */
    public static long getLong(JsonObject jsonObject, String key) {
        long returnData = 0L;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    returnData = jsonObject.get(key).getAsLong();
                } catch (Exception e) {
                    ALog.error(e);
                }
            }
        }
        return returnData;
    }

    /**
     * Absent or unconvertible values read as 0; callers that must tell a missing log_id apart use
     * the overload with a default, as splitNetLogs does with -1.
     */
    public static int getInt(JsonObject jsonObject, String key) {
        int returnData = 0;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    returnData = jsonObject.get(key).getAsInt();
                } catch (Exception e) {
                    ALog.error(e);
                }
            }
        }
        return returnData;
    }

    public static int getInt(JsonObject jsonObject, String key, int def) {
        int returnData = def;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    returnData = jsonObject.get(key).getAsInt();
                } catch (Exception e) {
                    ALog.error(e);
                }
            }
        }
        return returnData;
    }

    /**
     * 判断键值是否存在
     */
    public static boolean hasKey(JsonObject jsonObject, String key) {
        // Returns true whenever the key exists, even when its value is JSON null.
        boolean returnValue = false;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            returnValue = jsonObject.has(key);
        }
        return returnValue;
    }

    /**
     * Compares whole seconds elapsed since timestamp (milliseconds, compared against
     * currentTimeMillis) with expiredTime seconds; e.g. a record stamped 3500 ms ago gives
     * interval 3 by integer division, not greater than 3, so it is not expired, while 4000 ms
     * gives 4 and is.
     */
    private static boolean isExpired(long timestamp, int expiredTime) {
        long interval = (System.currentTimeMillis() - timestamp) / 1000;
        if (interval > expiredTime) {
            return true;
        }
        return false;
    }

    /**
     * 将单次的日志内容传入，转换成字节数组
     */
    public static byte[] getMergedByteArray(Collection<byte[]> logDatas, LogData logData) throws IOException {
        // Empty input yields null even when logData is given, so a header-only frame is never
        // produced.
        if (logDatas == null || logDatas.size() == 0 || logData == null) {
            return null;
        }
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The header is five big-endian 4-byte ints (20 bytes) in this fixed order: used size,
            // uploading min log id, uploading size, min log id, current log id; the record bytes
            // follow directly after it.
            dataOutputStream.writeInt(logData.getUsedSize());
            dataOutputStream.writeInt(logData.getUploadingMinLogID());
            dataOutputStream.writeInt(logData.getUploadingSize());
            dataOutputStream.writeInt(logData.getMinLogId());
            dataOutputStream.writeInt(logData.getCurrentLogId());

            // Records are appended in the collection's iteration order, which for TreeMap.values()
            // is ascending log_id; null entries are skipped.
            for (byte[] businessLog : logDatas) {
                if (businessLog != null) {
                    dataOutputStream.write(businessLog);
                }
            }
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // Failures are rethrown as a new IOException wrapping the original.
            throw new IOException(e);
        } finally {
            // Only the byte-array stream is closed, after toByteArray has already produced the
            // returned copy.
            FileUtil.closeStream(byteArrayOutputStream);
        }
    }

    /**
     * 从集合中将数据合并为字节数组
     */
    public static byte[] getMergedByteArray(Collection<byte[]> logDatas) throws Throwable {
        // Same concatenation as the framed overload but without a header; null for a null or empty
        // collection.
        if (logDatas == null || logDatas.size() == 0) {
            return null;
        }
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (byte[] businessLog : logDatas) {
                if (businessLog != null) {
                    dataOutputStream.write(businessLog);
                }
            }
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            throw new Throwable(e);
        } finally {
            FileUtil.closeStream(byteArrayOutputStream);
        }
    }

    /**
     * 合并json对象
     */
    private static JsonObject mergeJsonObjects(JsonObject appendJson, JsonObject baseJson) {
        // Copies every entry of appendJson into baseJson, overwriting same-named keys, and returns
        // baseJson itself, mutated, not a new object; e.g. append {a:1} into base {a:2,b:3} gives
        // base {a:1,b:3}. If either side is null the other is returned unchanged.
        if (appendJson == null) {
            return baseJson;
        }
        if (baseJson == null) {
            return appendJson;
        }

        Set<Map.Entry<String, JsonElement>> entrySpma = appendJson.entrySet();
        if (entrySpma != null && entrySpma.size() > 0) {
            for (Map.Entry<String, JsonElement> ets : entrySpma) {
                baseJson.add(ets.getKey(), ets.getValue());
            }
        }
        return baseJson;
    }

    /**
     * 移除json对象
     */
    private static void removeProperty(JsonObject jsonObject, String key) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                jsonObject.remove(key);
            }
        }
    }

    /**
     * 添加json对象
     */
    private static void putJsonObject(JsonObject jsonObject, String key, JsonObject value) {
        // An empty value object is not added, so any existing entry under key is left as it was.
        if (jsonObject != null && !TextUtils.isEmpty(key) && value != null) {
            if (value.size() > 0) {
                jsonObject.add(key, value);
            }
        }
    }

    /**
     * 添加后缀
     */
    public static String appendSuffix(String data) {
        // Null or empty input yields "" without a comma, so it adds nothing to a buffer; otherwise
        // the trailing comma is the record separator that parseLogBytes and parseLogString strip
        // before wrapping in brackets.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data + ",";
    }

    /**
     * Upload path: finished records are concatenated without a header, trimmed and handed to
     * fireUploadData with the caller's type and channelName. Nothing is sent if no ordinary or
     * merged network record remains.
     */
    public static void mergeNetLogAndUpload(byte[] buffer, int type, int channelName) {
        try {
            // 存储二进制数据，内部来区分对应 log_id
            TreeMap<Integer, byte[]> businessLogList = new TreeMap<>();
            // 主要用来做合并用
            TreeMap<String, JsonObject> netLogList = new TreeMap<>();
            // 实际存储逻辑，内部来区分对应 log_id
            TreeMap<Integer, JsonObject> allLogList = new TreeMap<>();
            // The count returned by splitNetLogs covers the bytes of ordinary records;
            // collectNetLogs adds the bytes of each record it moves into businessLogList.
            int logLength = splitNetLogs(buffer, businessLogList, netLogList);
            logLength = collectNetLogs(businessLogList, netLogList, allLogList, logLength);
            if (businessLogList.size() > 0 && logLength > 0) {
                byte[] bytes = NetLogUtil.getMergedByteArray(businessLogList.values());
                if (bytes != null && bytes.length > 0) {
                    // 去除空格后的字符串长度如果为0，不进行发送
                    char[] chars = BytesUtils.getCharsbyTrim(bytes);
                    if (chars != null && chars.length > 0) {
                        CoreFacade.fireUploadData(chars, type, channelName);
                    }
                }
                businessLogList.clear();
            }
            // Runs after the upload step whether or not anything was sent, so records still
            // waiting for a partner go back to the mmap log.
            flushNetLogs(allLogList);
        } catch (Throwable e) {
            // Catches Throwable, including Gson parse failures and the Throwable declared by
            // getMergedByteArray; errors are logged, not rethrown.
            ALog.error(e);
        }
    }

    /**
     * File path: the same split and collect as the upload path, but finished records are framed
     * with a LogData header and passed to flushBufferToFile.
     */
    public static void mergeNetLogAndFlushToFile(LogData logData, byte[] bytes) {
        try {
            // 存储二进制数据，内部来区分对应 log_id
            TreeMap<Integer, byte[]> businessLogList = new TreeMap<>();
            // 主要用来做合并用
            TreeMap<String, JsonObject> netLogList = new TreeMap<>();
            // 实际存储逻辑，内部来区分对应 log_id
            TreeMap<Integer, JsonObject> allLogList = new TreeMap<>();
            int logLength = splitNetLogs(bytes, businessLogList, netLogList);
            logLength = collectNetLogs(businessLogList, netLogList, allLogList, logLength);
            if (businessLogList.size() > 0 && logLength > 0) {
                // Builds a header whose first value is logLength, the byte count of the records
                // written below, with the other four values copied from logData.
                LogData resetLogData = new LogData(
                        logLength,
                        logData.getUploadingMinLogID(),
                        logData.getUploadingSize(),
                        logData.getMinLogId(),
                        logData.getCurrentLogId()
                );
                byte[] logDataBytes = NetLogUtil.getMergedByteArray(businessLogList.values(), resetLogData);
                if (logDataBytes != null && logDataBytes.length > 0) {
                    CoreFacade.flushBufferToFile(resetLogData, logDataBytes);
                }
                businessLogList.clear();
            }
            flushNetLogs(allLogList);
        } catch (Exception e) {
            ALog.error(e);
        }
    }

    /**
     * 拆分网络日志和其他日志，和 collectNetLogs 配合使用
     */
    private static int splitNetLogs(byte[] buffer, TreeMap<Integer, byte[]> businessLogList, TreeMap<String, JsonObject> netLogList) {
        // Fills businessLogList (log_id to record bytes with trailing comma) with every valid
        // record that is not a network record carrying a request_id, and netLogList (request_id to
        // record) with network records, merging pairs that share a request_id. Returns the byte
        // count of businessLogList's records.
        int logLength = 0;
        if (buffer != null && buffer.length > 0 && businessLogList != null && netLogList != null) {
            // Read once per call; the value is in seconds and decides whether a first-seen network
            // record is released without waiting for its partner.
            int expiredTime = NetLogUtil.getNetAppendInterval();
            List<JsonObject> logList = parseLogBytes(buffer);
            // 遍历日志列表
            if (logList != null && logList.size() > 0) {
                int log_id;
                String type;
                for (JsonObject jsonObject : logList) {
                    log_id = NetLogUtil.getInt(jsonObject, "log_id", -1);
                    type = NetLogUtil.getString(jsonObject, "type");
                    // 判断 log_id, type 合法性
                    if (jsonObject != null && log_id != -1 && !TextUtils.isEmpty(type)) {
                        JsonObject params = NetLogUtil.getJsonObject(jsonObject, "params");
                        String requestId = NetLogUtil.getString(params, "request_id");
                        // A network or network_business record without a request_id falls through
                        // to the ordinary-record branch.
                        if (isNetworkType(type) && !TextUtils.isEmpty(requestId)) {
                            // 网络日志
                            JsonObject tags = NetLogUtil.getJsonObject(params, "tags");
                            JsonObject extra = NetLogUtil.getJsonObject(params, "extra");

                            JsonObject existNetLog = netLogList.get(requestId);
                            if (existNetLog == null) {
                                // The first record for a request_id is marked merged only if it is
                                // older than the interval, so an old unpaired record is released
                                // for sending instead of being held again.
                                jsonObject.addProperty("isMerged", isExpired(NetLogUtil.getLong(jsonObject, "timestamp"), expiredTime));
                                // 添加到 netLogList 供跨日志合并使用
                                netLogList.put(requestId, jsonObject);
                            } else {
                                JsonObject existeParams = NetLogUtil.getJsonObject(existNetLog, "params");
                                JsonObject existTags = NetLogUtil.getJsonObject(existeParams, "tags");
                                JsonObject existExtra = NetLogUtil.getJsonObject(existeParams, "extra");
                                // When the new record is "network", it becomes the kept record:
                                // the earlier tags and extra are copied into it, overwriting
                                // same-named keys, and the earlier status is copied over if
                                // present.
                                if ("network".equals(type)) {
                                    // 将 tags 和 extra 合并到新的 jsonObject
                                    JsonObject newTags = NetLogUtil.mergeJsonObjects(existTags, tags);
                                    JsonObject newExtra = NetLogUtil.mergeJsonObjects(existExtra, extra);
                                    NetLogUtil.putJsonObject(params, "tags", newTags);
                                    NetLogUtil.putJsonObject(params, "extra", newExtra);
                                    jsonObject.addProperty("isMerged", true);
                                    if (NetLogUtil.hasKey(existeParams, "status")) {
                                        params.addProperty("status", NetLogUtil.getInt(existeParams, "status"));
                                    }
                                    // Replaces the earlier record, so a second "network" record
                                    // for the same request_id displaces the first.
                                    netLogList.put(requestId, jsonObject);
                                } else if ("network_business".equals(type)) {
                                    // When the new record is "network_business", the earlier
                                    // record is kept and the new tags, extra and status are copied
                                    // into it, with new values winning on clashes.
                                    JsonObject newTags = NetLogUtil.mergeJsonObjects(tags, existTags);
                                    JsonObject newExtra = NetLogUtil.mergeJsonObjects(extra, existExtra);
                                    NetLogUtil.putJsonObject(existeParams, "tags", newTags);
                                    NetLogUtil.putJsonObject(existeParams, "extra", newExtra);
                                    existNetLog.addProperty("isMerged", true);
                                    if (NetLogUtil.hasKey(params, "status")) {
                                        existeParams.addProperty("status", NetLogUtil.getInt(params, "status"));
                                    }
                                    // If the kept record is itself "network_business",
                                    // collectNetLogs discards it despite the merged flag, because
                                    // only merged "network" records are forwarded.
                                    netLogList.put(requestId, existNetLog);
                                }
                            }
                        } else {
                            // 非网络日志
                            byte[] logBytes = NetLogUtil.appendSuffix(jsonObject.toString()).getBytes();
                            // A duplicate log_id overwrites the earlier bytes in the map, but
                            // logLength still counts both.
                            businessLogList.put(log_id, logBytes);
                            logLength += logBytes.length;
                        }
                    }
                }
                logList.clear();
            }
        }
        return logLength;
    }

    /**
     * 将未合并的网络日志和其它日志重新写回 mmap 日志
     */
    private static void flushNetLogs(TreeMap<Integer, JsonObject> jsonObjectMap) {
        // Rewrites each record in ascending log_id order through reWriteMmapLog, passing only
        // sdk_id, sdk_version and type (each defaulting to "") plus params as a map. Fields such
        // as log_id, timestamp and isMerged are therefore not carried over. The map is cleared
        // afterwards.
        if (jsonObjectMap != null && jsonObjectMap.size() > 0) {
            // 开始存储 log 文件
            Set<Map.Entry<Integer, JsonObject>> entrySet = jsonObjectMap.entrySet();
            Gson gson = new Gson();
            for (Map.Entry<Integer, JsonObject> item : entrySet) {
                JsonObject appendItem = item.getValue();
                CoreFacade.reWriteMmapLog(
                        NetLogUtil.getString(appendItem, "sdk_id", ""),
                        NetLogUtil.getString(appendItem, "sdk_version", ""),
                        NetLogUtil.getString(appendItem, "type", ""),
                        NetLogUtil.toHashMap(appendItem, "params", gson)
                );
            }
            jsonObjectMap.clear();
        }
    }

    /**
     * Converts the child object under key into a HashMap via Gson, where numbers become Double
     * under Gson's default Object mapping; returns null when the key is missing or not an object,
     * with failures logged.
     */
    private static HashMap<String, Object> toHashMap(JsonObject jsonObject, String key, Gson gson) {
        HashMap<String, Object> hashMap = null;
        try {
            if (jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key) && gson != null) {
                JsonObject child = jsonObject.getAsJsonObject(key);
                if (child != null) {
                    hashMap = gson.fromJson(child.toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
                }
            }
        } catch (Exception e) {
            ALog.error(e);
        }
        return hashMap;
    }

    /**
     * 从合并后的网络日志集合中提取未拆分的完整网络日志
     */
    private static int collectNetLogs(
            TreeMap<Integer, byte[]> businessLogList,
            TreeMap<String, JsonObject> netLogList,
            TreeMap<Integer, JsonObject> allLogList, int logLength) {
        // Sorts each netLogList record. Merged "network" records lose the isMerged flag and join
        // businessLogList, with their bytes added to logLength. Merged records of other types are
        // discarded. Unmerged records are grouped by type with their byte sizes, and that group is
        // then either kept for rewriting or, when too large, partly sent.
        if (netLogList.size() > 0) {
            TreeMap<Integer, byte[]> netBytesList = new TreeMap<>();
            TreeMap<Integer, JsonObject> netObjectList = new TreeMap<>();
            TreeMap<Integer, JsonObject> bsnObjectList = new TreeMap<>();
            int netLogLength, bsnLogLength;
            netLogLength = bsnLogLength = 0;
            // 将 netLogList 中的数据进行处理
            Set<Map.Entry<String, JsonObject>> entrySet = netLogList.entrySet();
            for (Map.Entry<String, JsonObject> item : entrySet) {
                JsonObject jsonObject = item.getValue();
                if (jsonObject != null) {
                    String type = NetLogUtil.getString(jsonObject, "type");
                    int log_id = NetLogUtil.getInt(jsonObject, "log_id");
                    boolean isMerged = NetLogUtil.getBoolean(jsonObject, "isMerged");
                    if (isMerged) {
                        if ("network".equals(type)) {
                            NetLogUtil.removeProperty(jsonObject, "isMerged");
                            byte[] logBytes = NetLogUtil.appendSuffix(jsonObject.toString()).getBytes();
                            businessLogList.put(log_id, logBytes);
                            logLength += logBytes.length;
                        }
                    } else {
                        // These bytes keep the isMerged property, and they are what
                        // businessLogList receives if the size limit below is exceeded.
                        byte[] logBytes = NetLogUtil.appendSuffix(jsonObject.toString()).getBytes();
                        if ("network".equals(type)) {
                            netLogLength += logBytes.length;
                            netObjectList.put(log_id, jsonObject);
                            netBytesList.put(log_id, logBytes);
                        } else {
                            bsnLogLength += logBytes.length;
                            bsnObjectList.put(log_id, jsonObject);
                        }
                    }
                }
            }
            // 清理 hashmap 中的数据
            netLogList.clear();

            // 根据长度来判断网络和非网络日志数据的插入逻辑
            if (netLogLength + bsnLogLength > ApmConfig.getMaxBufferSize() * 2L / 3L) {
                // 超限则把网络数据放入到 businessLogList 中
                businessLogList.putAll(netBytesList);
                // Reached when the unmerged records exceed two thirds of
                // ApmConfig.getMaxBufferSize(), computed in long arithmetic; e.g. with a
                // 30000-byte maximum the limit is 20000, so 15000 network plus 6000
                // network_business bytes send the network records now instead of rewriting them.
                logLength += netLogLength;
                netBytesList.size();
                // In that case only the network_business records are kept for rewriting, since no
                // bytes were prepared to send them.
                allLogList.putAll(bsnObjectList);
            } else {
                // 没超限，把网络日志和非网络日志全部插入到 allLogList 中，可直接入库
                allLogList.putAll(netObjectList);
                // Under the limit every unmerged record is rewritten to the mmap log by
                // flushNetLogs, where a later pass can pair it again.
                allLogList.putAll(bsnObjectList);
            }

            // 清理对象列表
            netObjectList.clear();
            bsnObjectList.clear();
        }
        return logLength;
    }

    /**
     * 获取网络日志配置
     */
    public static int getIsNetAppend() {
        // Defaults to 1 when no demote config or common section exists; a configured value,
        // including 0 or a negative one, is returned unchanged.
        int isNetAppend = 1;
        DemoteConfig config = DemoteConfigManager.getConfig();
        if (config != null) {
            try {
                if (config.getConfig() != null && config.getConfig().getCommon() != null) {
                    isNetAppend = config.getConfig().getCommon().getIsNetAppend();
                }
            } catch (Exception e) {
                ALog.error(e);
            }
        }
        return isNetAppend;
    }

    /**
     * 获取网络日志合并时长间隔
     */
    public static int getNetAppendInterval() {
        // Defaults to 3 seconds; a configured value replaces it only when positive.
        int networkAppendTime = 3;
        try {
            DemoteConfig config = DemoteConfigManager.getConfig();
            if (config != null && config.getConfig() != null && config.getConfig().getCommon() != null) {
                if (config.getConfig().getCommon().getNetAppendInterval() > 0) {
                    networkAppendTime = config.getConfig().getCommon().getNetAppendInterval();
                }
            }
        } catch (Exception e) {
            ALog.error(e);
        }
        return networkAppendTime;
    }

    /**
     * 按 log_id 过滤日志字符串：保留大于 startId 的日志，startId 不大于 endId 时还须小于 endId
     * @param endId 结束 log_id
     * @param startId 起始 log_id
     * @param str 日志字符串
     */
    public static TreeMap<Integer, byte[]> removeFileContentByEndId(int endId, int startId, String str) {
        // Null or empty input yields null, while input with no matching records yields an empty
        // map.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        TreeMap<Integer, byte[]> treeMap = new TreeMap<>();
        int log_id;
        // Gson parse errors from parseLogString are not caught here and reach the caller.
        List<JsonObject> logList = NetLogUtil.parseLogString(str);
        if (logList != null && logList.size() > 0) {
            // Both bounds are exclusive; e.g. startId 10 and endId 20 keep ids 11 to 19, while
            // startId 20 and endId 10 keep every id above 20. A duplicate id keeps the last
            // record.
            if (startId > endId) {
                for (JsonObject jsonObject : logList) {
                    log_id = NetLogUtil.getInt(jsonObject, "log_id", -1);
                    if (jsonObject != null && log_id != -1 && log_id > startId) {
                        byte[] logBytes = NetLogUtil.appendSuffix(jsonObject.toString()).getBytes();
                        treeMap.put(log_id, logBytes);
                    }
                }
            } else {
                for (JsonObject jsonObject : logList) {
                    log_id = NetLogUtil.getInt(jsonObject, "log_id", -1);
                    if (jsonObject != null && log_id != -1 && log_id > startId && log_id < endId) {
                        byte[] logBytes = NetLogUtil.appendSuffix(jsonObject.toString()).getBytes();
                        treeMap.put(log_id, logBytes);
                    }
                }
            }
        }
        return treeMap;
    }

    /**
     * 判断类型
     */
    private static boolean isNetworkType(String type) {
        // Only these two type strings take part in request_id pairing.
        if ("network".equals(type) || "network_business".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 将二进制数据解析为对象集合
     */
    private static List<JsonObject> parseLogBytes(byte[] bytes) {
        // Wraps the comma-joined records in brackets to parse them as one JSON array, decoding
        // with the platform default charset; e.g. {"a":1},{"b":2}, becomes [{"a":1},{"b":2}]. Only
        // a comma in the very last position is removed.
        if (bytes != null && bytes.length > 0) {
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append("[");
            sbBuilder.append(new String(bytes));
            // 进行尾巴逗号的移除
            if (sbBuilder.lastIndexOf(",") == sbBuilder.length() - 1) {
                sbBuilder.delete(sbBuilder.length() - 1, sbBuilder.length());
            }
            sbBuilder.append("]");
            return new Gson().fromJson(sbBuilder.toString(), new TypeToken<List<JsonObject>>() {}.getType());
        }
        return null;
    }

    /**
     * 将字符串解析为对象集合
     */
    private static List<JsonObject> parseLogString(String str) {
        // Same bracket wrapping as parseLogBytes, applied to text that is already decoded.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("[");
        sbBuilder.append(str);
        // 进行尾巴逗号的移除
        if (sbBuilder.lastIndexOf(",") == sbBuilder.length() - 1) {
            sbBuilder.delete(sbBuilder.length() - 1, sbBuilder.length());
        }
        sbBuilder.append("]");
        return new Gson().fromJson(sbBuilder.toString(), new TypeToken<List<JsonObject>>() {}.getType());
    }

    /**
     * When the config's isUploadLogId is 0, including when no config exists, removes log_id from
     * every object in the top-level "logs" array and returns the re-serialized JSON. Otherwise, or
     * when there is no "logs" key or parsing fails, the input string is returned unchanged.
     */
    public static String removeLogIdFromLogs(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String fLogs = "";
        try {
            int isUploadLogId = 0;
            DemoteConfig demoteConfig = DemoteConfigManager.getConfig();
            if (demoteConfig != null && demoteConfig.getConfig() != null && demoteConfig.getConfig().getCommon() != null) {
                isUploadLogId = demoteConfig.getConfig().getCommon().getIsUploadLogId();
            }
            if (isUploadLogId == 0) {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("logs")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("logs");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        JSONObject logObject;
                        for (int i = 0; i < length; i++) {
                            logObject = jsonArray.getJSONObject(i);
                            if (logObject != null && logObject.has("log_id")) {
                                logObject.remove("log_id");
                            }
                        }
                    }
                    fLogs = jsonObject.toString();
                }
            }
        } catch (Throwable e) {
            ALog.error(e);
        }
        // fLogs stays empty unless the removal succeeded, so the original string is the fallback.
        return !TextUtils.isEmpty(fLogs) ? fLogs : str;
    }

    /**
     * 以 hashMap 的方式返回拷贝数据，map 为 null 时返回空 map
     */
    public static HashMap<String, Object> getSafeHashMap(HashMap<String, Object> map) {
        // Shallow copy: the returned map shares its values with map.
        HashMap<String, Object> tmps = new HashMap<>();
        if (map != null) {
            tmps.putAll(map);
        }
        return tmps;
    }


}
