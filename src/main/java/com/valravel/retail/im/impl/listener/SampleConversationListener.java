/*
 * Abstract base for conversation listeners. Every change callback, from title and icon updates to
 * unread counts and deletions, has an empty body, so a subclass overrides only the events it
 * handles and inherits no-ops for the rest. The listener's user id comes from
 * MangerHelper.getRolePrefixedUserId(), which is read again on every getEimUserId() call.
 */
package com.valravel.retail.im.impl.listener;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import java.util.List;

import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.group.EIMGroup;

public abstract class SampleConversationListener implements EIMConversationListener {

  @Override
  public void onTitleChanged(List<EIMConversation> list) {
  }

  @Override
  public void onIconChanged(List<EIMConversation> list) {
  }

  @Override
  public void onTagChanged(List<EIMConversation> list) {
  }

  @Override
  public void onMemberChanged(List<EIMConversation> list) {
  }

  @Override
  public void onTopChanged(List<EIMConversation> list) {
  }

  @Override
  public void onSilenceChange(List<EIMConversation> list) {
  }

  @Override
  public void onNotificationChanged(List<EIMConversation> list) {
  }

  @Override
  public void onCreate(List<EIMConversation> list) {
  }

  @Override
  public void onUpdate(List<EIMConversation> list) {
  }

  @Override
  public void onDelete(List<EIMConversation> list) {
  }

  /**
   * Unlike the other callbacks here, this one receives a list of groups rather than conversations.
   */
  @Override
  public void onDismiss(List<EIMGroup> list) {
  }

  @Override
  public void onClearMessage(List<EIMConversation> list) {
  }

  @Override
  public void onAtMeStatusChanged(List<EIMConversation> list) {
  }

  @Override
  public void onDraftChanged(List<EIMConversation> list) {
  }

  @Override
  public void onUnreadCountChanged(List<EIMConversation> list) {
  }

  @Override
  public void onLatestMessageChanged(List<EIMConversation> list) {
  }

  /**
   * The doubled "On" is kept because the method must match the interface it overrides.
   */
  @Override
  public void onOnRefreshed(List<EIMConversation> list) {
  }

  @Override
  public void onRemoteExtChanged(List<EIMConversation> list) {
  }

  @Override
  public void onRemotePrivateExtChanged(List<EIMConversation> list) {
  }

  @Override
  public void onLocalExtChanged(List<EIMConversation> list) {
  }

  @Override
  public void onStatusChanged(List<EIMConversation> list) {
  }

  /**
   * This is not abstract, so subclasses report the helper's id unless they override it.
   */
  @Override
  public String getEimUserId() {
    return MangerHelper.getRolePrefixedUserId();
  }
}
