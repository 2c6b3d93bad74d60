package com.alibaba.dingpaas.base;

/**
 * 采样率
 */
public interface DPSSettingSamplingRateCallback {
    /**
     * Returns the sampling rate for key as a double.
     */
    double onSamplingRate(String key);

}
