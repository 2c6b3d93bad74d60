package com.valravel.retail.servicebus.protocol;

/**
 * 定义标准Service相关特征
 */
public interface IService {

}
