/*
 * Implements IIMManagerService as a thin facade: init, login, conversation list, keyword search,
 * event listening and chat window each forward to a static manager. Logout and the login check
 * call LIMManager directly. Methods that take BaseParam or IMEvent cast it to the manager's own
 * param class, so passing another subclass fails with ClassCastException before any manager runs.
 */
package com.valravel.retail.im.impl;

import com.valravel.retail.im.impl.manager.chatwindow.ChatManager;
import com.valravel.retail.im.impl.manager.chatwindow.ChatParam;
import com.valravel.retail.im.impl.manager.conversation.ConversationManager;
import com.valravel.retail.im.impl.manager.conversation.ConversationParam;
import com.valravel.retail.im.impl.manager.event.EventListenManager;
import com.valravel.retail.im.impl.manager.event.EventParam;
import com.valravel.retail.im.impl.manager.init.InitManager;
import com.valravel.retail.im.impl.manager.init.InitParam;
import com.valravel.retail.im.impl.manager.login.LoginManager;
import com.valravel.retail.im.impl.manager.login.LoginParam;
import com.valravel.retail.im.impl.manager.search.SearchManager;
import com.valravel.retail.im.impl.manager.search.SearchParam;
import com.valravel.retail.im.service.IIMManagerService;
import com.valravel.retail.im.service.model.BaseParam;
import com.valravel.retail.im.service.model.IMEvent;

import me.ele.im.base.user.EIMUserId;
import me.ele.im.limoo.LIMManager;

public class IMManager implements IIMManagerService {

  @Override
  public void init(BaseParam param) {
    InitManager.init((InitParam) param);
  }

  @Override
  public void login(BaseParam param) {
    LoginManager.login((LoginParam) param);
  }

  @Override
  public void getConversationList(BaseParam param) {
    ConversationManager.getConversationList((ConversationParam) param);
  }

  @Override
  public void searchChatByKeyword(BaseParam param) {
    SearchManager.searchChatByKeyword((SearchParam) param);
  }

  @Override
  public void listenEvent(IMEvent event) {
    EventListenManager.listenEvent((EventParam) event);
  }

  @Override
  public void openChatWindow(ChatParam param) {
    ChatManager.launch(param);
  }

  @Override
  public void logout(LoginParam param) {
    // Logout checks login state first so disconnect runs only for a logged-in user; otherwise it
    // does nothing, and the request callback is not passed anywhere.
    boolean loginSate = LIMManager.isLogin(param.getUseId());
    if (loginSate) {
      // The same user id string is wrapped in EIMUserId for disconnect, while isLogin takes it as
      // a plain string.
      LIMManager.disconnect(new EIMUserId(param.getUseId()), param.getContext(), param.getEimRequestCallback());
    }
  }

  @Override
  public boolean isLogin(String userId) {
    return LIMManager.isLogin(userId);
  }

}
