package com.alibaba.dingpaas.base;

/**
 * 同步服务
 */
public abstract class DPSSyncService {
}
