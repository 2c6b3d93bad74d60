package com.alibaba.dingpaas.aim;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-side error codes. The 3xx values cover null objects and failed IM operations, and the 5xx
 * values cover search failures.
 */
public enum AIMErrClientCode {
    AIM_CONV_IS_NULL(300),                  // aim 会话对象空指针
    AIM_SEARCH_IS_NULL(301),                // aim 搜索对象空指针
    AIM_MSG_IS_NULL(302),                   // aim 消息对象空指针
    AIM_TRACE_IS_NULL(303),                 // aim 埋点对象空指针
    IM_MSG_IS_NULL(304),                    // im 消息对象空指针
    IM_LIST_MSG_FAILED(305),                // im 查询会话消息失败
    IM_SYNC_READ_FAILED(306),               // im 同步消息已读状态失败
    IM_SYNC_EXT_FAILED(307),                // im 同步消息扩展信息失败
    IM_MSG_MERGE_FAILED(308),               // im 消息合并转发失败
    IM_MSG_TEXT_EMPTY(309),                 // im 消息 text 为空
    IM_CONV_IS_NULL(310),                   // im 会话对象空指针
    IM_GET_CONV_FAILED(311),                // im 获取会话失败
    IM_RECALL_MSG_FAILED(312),              // im 撤回消息失败
    IM_MSG_HOOK_FAILED(313),                // im 消息钩子失败
    IM_UNPCAK_FAILED(314),                  // 下发消息，解包失败
    SEARCH_DB_FAILED(500),                  // 搜索数据库异常
    SEARCH_FTS_FAILED(501),                 // fts 表异常
    SEARCH_PARAMS_FAILED(502),              // 搜索参数异常
    SEARCH_FTS_NOT_INITIALIZED(503),        // fts 未初始化
    ;

    private static final Map<Integer, AIMErrClientCode> ValueToEnumMap = new HashMap<Integer, AIMErrClientCode>();
    /**
     * Returns null for any integer that no constant carries, so callers must check before
     * switching on the result.
     */
    public static AIMErrClientCode forValue (int value) {
        return ValueToEnumMap.get(value);
    }

    static {
        // Each constant's value must stay unique, because a duplicate would overwrite the earlier
        // entry and forValue would return only the last one.
        for (AIMErrClientCode op : EnumSet.allOf(AIMErrClientCode.class)) {
            ValueToEnumMap.put(op.getValue(), op);
        }
    }

    private final int value;

    AIMErrClientCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
