package com.valravel.ebai.netdiagnose.definition;

import org.json.JSONObject;

/**
 * Implemented by models that serialise themselves under a node name.
 */
public interface TransformToJSON {
    /**
     * 将实体转换为 JSONObject
     *
     * @return 对应模块数据的 JSONObject 形式
     */
    JSONObject toJSONObj();

    /**
     * 获取节点名称
     */
    String getNodeName();
}
