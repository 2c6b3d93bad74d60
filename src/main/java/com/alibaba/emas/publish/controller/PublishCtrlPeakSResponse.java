/*
 * Passed to a peak-shaving callback, carrying the infos and hash values copied from the matching
 * request.
 */
package com.alibaba.emas.publish.controller;

import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

import java.util.List;

public class PublishCtrlPeakSResponse extends PublishCtrlResponse {

    public List<PublishSlideUpdateInfo> infos;

    public int hashCodeValue;
    public int hitHashBatchValue;
}
