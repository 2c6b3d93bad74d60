package com.alibaba.dingpaas.base;

/**
 * RPC 服务
 */
public abstract class DPSRpcService {
}
