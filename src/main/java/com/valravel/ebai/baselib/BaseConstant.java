/*
 * Broadcast action names for the network change and IM message receivers.
 */
package com.valravel.ebai.baselib;

public class BaseConstant {

  // 网络变化广播接受者
  public static final String RECEIVER_NET_CHANGE = "com.valravel.ebai.netChangeReceiver";

  public static final String RECEIVER_IM_MSG = "com.valravel.ebai.imMsgReceiver";

}
