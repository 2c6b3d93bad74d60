/*
 * Holds the dimension values for one update-monitoring record, all as strings;
 * PublishUtService.sendData reads each field and puts "-" in place of any that is null, so callers
 * set only the values they know.
 */
package com.alibaba.emas.publish.channel.ut;

public class PublishUtRequest {
    /**
     * 产品id
     */
    public String dimProductIdValue;
    /**
     * 应用id
     */
    public String dimApplicationIdValue;
    /**
     * 批次id
     */
    public String dimBatchIdValue;
    /**
     * 业务类型
     */
    public String dimBizValue;
    /**
     * 消息类型
     */
    public String dimNoticeTypeValue;
    /**
     * 发布阶段
     */
    public String dimStageValue;
    /**
     * 动作
     */
    public String dimActionValue;
    /**
     * 设备hash
     */
    public String dimHashCodeValue;
    /**
     * 是否命中批次
     */
    public String dimHitHashBatchValue;
    /**
     * 发布动作是否成功
     */
    public String dimSuccessValue;
    /**
     * 错误码
     */
    public String dimErrorCodeValue;
    /**
     * 错误信息
     */
    public String dimErrorMsgValue;
}
