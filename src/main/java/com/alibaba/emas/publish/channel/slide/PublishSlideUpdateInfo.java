package com.alibaba.emas.publish.channel.slide;

/**
 * Slide推送Update信息
 */
public class PublishSlideUpdateInfo {
    // 产品id
    public long productId;
    // 应用id
    public long applicationId;
    // 批次id
    public long batchId;
    // biz type
    public String bizType;
    // version
    public String version;
    // 是否需要发mtop请求
    public Boolean needSendMtop;
}
