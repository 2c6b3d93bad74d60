package com.alibaba.dingpaas.base;

/**
 * 埋点服务
 */
public abstract class DPSUtService {
}
