/*
 * Stores captured network entries in one static list, newest first, shared by reference with every
 * caller of getDataList.
 */
package com.calriria.debugger.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DebugNetworkDataHelper {
    private static List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * 新数据插入到最前面，超过100条时先移除最旧的一条
     */
    public static void appendData(Map<String, Object> object) {
        // The check runs before inserting, so the list peaks at 101: at 101 entries the oldest
        // one, at the end, is removed and the new one goes to index 0.
        if (dataList.size() > 100) {
            dataList.remove(dataList.size() - 1);
        }
        dataList.add(0, object);
    }

    public static void clearData() {
        dataList.clear();
    }

    public static List<Map<String, Object>> getDataList() {
        return dataList;
    }
}
