package com.valravel.retail.im.service;

import com.valravel.retail.im.impl.manager.chatwindow.ChatParam;
import com.valravel.retail.im.impl.manager.login.LoginParam;
import com.valravel.retail.im.service.model.BaseParam;
import com.valravel.retail.im.service.model.IMEvent;
import com.valravel.retail.servicebus.protocol.IService;

/**
 * 数据接口
 */
public interface IIMManagerService extends IService {

  /**
   * 初始化IM sdk
   */
  void init(BaseParam baseParam);

  /**
   * 判断是否登陆
   *
   * @param id 用户id
   * @return true: 已登陆 false: 未登陆
   */
  boolean isLogin(String id);

  /**
   * 登录用户
   */
  void login(BaseParam baseParam);

  /**
   * 退出登录
   */
  void logout(LoginParam baseParam);

  /**
   * 打开聊天框
   */
  void openChatWindow(ChatParam baseParam);

  /**
   * 获取会话列表
   */
  void getConversationList(BaseParam baseParam);

  /**
   * 搜索关键字
   */
  void searchChatByKeyword(BaseParam baseParam);

  /**
   * 监听IM的各种变化
   */
  void listenEvent(IMEvent event);
}
