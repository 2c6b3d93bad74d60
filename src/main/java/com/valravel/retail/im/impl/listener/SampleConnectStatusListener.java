/*
 * Abstract base for connection-status listeners: the connected, connecting and disconnected
 * callbacks do nothing, and getUserId() returns MangerHelper.getRolePrefixedUserId() on each call.
 */
package com.valravel.retail.im.impl.listener;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import me.ele.im.base.EIMConnectStatusListener;

public abstract class SampleConnectStatusListener implements EIMConnectStatusListener {

  @Override
  public void onConnected(String s) {
  }

  @Override
  public void onConnecting(String s) {
  }

  @Override
  public void onDisconnected(String s) {
  }

  @Override
  public String getUserId() {
    return MangerHelper.getRolePrefixedUserId();
  }
}
