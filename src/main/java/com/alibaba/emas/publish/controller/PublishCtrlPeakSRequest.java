/*
 * A peak-shaving request fires once its delay in milliseconds has passed since its timestamp, and
 * its infos and hash values are copied into the callback's response.
 */
package com.alibaba.emas.publish.controller;

import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

import java.util.List;

public class PublishCtrlPeakSRequest extends PublishCtrlRequest {

    public long timestamp;
    public int delayTimeMills;
    public List<PublishSlideUpdateInfo> infos;
    public PublishCtrlCallback callback;

    public int hashCodeValue;
    public int hitHashBatchValue;
}
