/*
 * Shows the order of calls on the IM manager service. It fetches the service from ServiceManager,
 * then calls init, login, listenEvent, openChatWindow and searchChatByKeyword. Each request is
 * built with its own Builder.
 */
package com.valravel;

import android.content.Context;

import com.valravel.retail.im.impl.IMManager;
import com.valravel.retail.im.impl.manager.chatwindow.ChatParam;
import com.valravel.retail.im.impl.manager.event.EventParam;
import com.valravel.retail.im.impl.manager.init.InitParam;
import com.valravel.retail.im.impl.manager.login.LoginParam;
import com.valravel.retail.im.impl.manager.search.SearchParam;
import com.valravel.retail.im.service.IIMManagerService;
import com.valravel.retail.servicebus.manager.ServiceManager;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.industry.IndustryType;

public class Test {

  void test(Context context) {
    // The service is looked up by the IMManager class through the shared ServiceManager instance.
    IIMManagerService mIimManagerService = ServiceManager.getInstance().getService(IMManager.class);

    mIimManagerService
        .init(new InitParam.Builder().context(context)
            .appKey("YOUR_APP_KEY")
            .appNameType(AppNameType.AELOPHY_APP)
            .industryType(IndustryType.RETAIL_SAAS)
            .deviceId("")
            .build());

    mIimManagerService.login(new LoginParam.Builder().context(context).useId("").roleType(null).eIMRequestCallback(null).fetchToken(null).build());

    mIimManagerService.listenEvent(
          new EventParam
              .Builder()
              .authStatusListener(null)
              .connectStatusListener(null)
              .messageListener(null)
              .conversationListener(null)
              .build());

    // The chat window gets the same context used for init and login, plus a subtitle.
    mIimManagerService.openChatWindow(new ChatParam.Builder().context(context).setSubTitle("subTitle").build());

    // The keyword search passes an offset of 10 along with an empty user id and no callback.
    mIimManagerService.searchChatByKeyword(new SearchParam.Builder().keyword("测试").userId("").offset(10).eimCallback(null).build());
  }
}
