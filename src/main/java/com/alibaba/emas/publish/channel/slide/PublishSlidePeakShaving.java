package com.alibaba.emas.publish.channel.slide;

import java.util.List;

/**
 * Slide推送流控信息
 */
public class PublishSlidePeakShaving {
    // 当前时间
    public long currentTimestamp;
    // 流控文件版本
    public String version;
    // 流控文件md5
    public String md5;
    // hash桶个数
    public int bucket_cnt;
    // 批次个数
    public int batch_cnt;
    // 放量比例
    public double rate;
    // 放量间隔时间
    public int interval;
    // 放量批次集合
    public List<Integer> batchs;
}
