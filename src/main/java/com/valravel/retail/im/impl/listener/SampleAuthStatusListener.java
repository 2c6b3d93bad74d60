/*
 * Abstract base for auth-status listeners: the kick-out, logout and login callbacks do nothing,
 * and getUserId() returns MangerHelper.getRolePrefixedUserId() on each call.
 */
package com.valravel.retail.im.impl.listener;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import me.ele.im.base.EIMAuthStatusListener;

public abstract class SampleAuthStatusListener implements EIMAuthStatusListener {

  @Override
  public void onKickOut(String s) {
  }

  @Override
  public void onLogout(String s) {
  }

  @Override
  public void onLogin(String s) {
  }

  @Override
  public String getUserId() {
    return MangerHelper.getRolePrefixedUserId();
  }
}
