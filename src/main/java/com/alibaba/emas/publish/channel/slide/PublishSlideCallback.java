package com.alibaba.emas.publish.channel.slide;

/**
 * Slide订阅回调
 */
public interface PublishSlideCallback {
    /**
     * 回调响应Slide订阅结果
     * @param response 响应结果
     * @throws Exception 异常
     */
    void callback(PublishSlideResponse response) throws Exception;
}
