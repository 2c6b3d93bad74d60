package com.alibaba.dingpaas.aim;

/**
 * 链路追踪服务
 */
public abstract class AIMTraceService {
}
