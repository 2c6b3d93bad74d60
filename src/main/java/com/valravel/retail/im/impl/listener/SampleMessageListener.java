/*
 * Abstract base for message listeners. The callbacks for receiving, sending, send failure and
 * success, read, recall, delete, content change and extension changes all do nothing, so
 * subclasses override only the ones they need. getEimUserId() returns
 * MangerHelper.getRolePrefixedUserId() on each call.
 */
package com.valravel.retail.im.impl.listener;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import java.util.List;

import me.ele.im.base.EIMMessageListener;
import me.ele.im.base.message.EIMMessage;

public abstract class SampleMessageListener implements EIMMessageListener {
  @Override
  public void onMessageLocalExtChanged(List<EIMMessage> list) {
  }

  @Override
  public void onMessageRemoteExtChanged(List<EIMMessage> messages) {
  }

  @Override
  public void onMessageRemotePrivateExtChanged(List<EIMMessage> messages) {
  }

  @Override
  public void onMessageReceive(List<EIMMessage> list) {
  }

  @Override
  public void onMessageSending(List<EIMMessage> list) {
  }

  @Override
  public void onMessageSendFailed(List<EIMMessage> list) {
  }

  @Override
  public void onMessageSendSuccess(List<EIMMessage> list) {
  }

  @Override
  public void onMessageDelete(List<EIMMessage> list) {

  }

  @Override
  public void onMessageBeRead(List<EIMMessage> list) {
  }

  @Override
  public void onContentChanged(List<EIMMessage> list) {
  }

  @Override
  public void onMessageBeRecalled(List<EIMMessage> list) {
  }

  /**
   * Each call asks the helper again rather than caching the id, so it follows whatever the helper
   * returns at that moment.
   */
  @Override
  public String getEimUserId() {
    return MangerHelper.getRolePrefixedUserId();
  }
}
