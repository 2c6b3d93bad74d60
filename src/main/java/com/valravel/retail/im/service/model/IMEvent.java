package com.valravel.retail.im.service.model;

/**
 * 监听IM事件
 */
public abstract class IMEvent {
  /******************************************************** 连接事件 ********************************************************/
  /** 连接成功 */
  public String CONNECT_ON_CONNECTED = "connect_onConnected";

  /** 连接断开 */
  public String CONNECT_ON_DISCONNECTED = "connect_onDisconnected";

  /******************************************************** 认证事件 ********************************************************/

  /** 退出登录 */
  public String AUTH_ON_LOGOUT = "auth_on_logout";

  /** 账号被踢下线 */
  public String AUTH_ON_KICK_OUT = "auth_on_kick_out";

  /******************************************************** 会话事件 ********************************************************/

  /** 创建新会话 */
  public String CONVERSATION_ON_CREATE = "conversation_on_create";

  /** 会话状态改变 */
  public String CONVERSATION_ON_REMOTE_EXT_CHANGED = "conversation_on_remote_ext_changed";

  /** 所有会话最新消息改变 */
  public String CONVERSATION_ON_LATEST_MESSAGE_CHANGED = "conversation_on_latest_message_changed";

  /** 所有会话未读数改变 */
  public String CONVERSATION_ON_UNREAD_COUNT_CHANGED = "conversation_on_unread_count_changed";

}
