package com.alibaba.emas.publish.channel.slide;

import java.util.List;

/**
 * Slide拉取结果
 */
public class PublishSlideResponse {
    // pea id
    public long peaId;
    // pea version
    public String version;
    // 是否有更新
    public boolean hasUpdate;
    // pea更新内容
    public List<PublishSlideUpdateInfo> updateInfos;
    // 流控信息
    public PublishSlidePeakShaving peakShaving;
    // 是否成功
    public Boolean success;
    // 客户端返回码
    public String clientRetCode;
    // 客户端返回码描述
    public String clientRetMsg;
}
