/*
 * Declares content search over the chat engine: one call finds conversations whose messages match
 * the parameters, and the other searches the messages of a single conversation. In both, cid
 * selects the engine module to query, and results arrive only through the supplied listener.
 */
package me.ele.im.base.search;

import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchConvByContentListener;

public interface EIMSearchService {
    /**
     * 搜索会话
     * @param cid
     * @param searchChatContentParams
     * @param aimSearchConvByContentListener
     */
    public void SearchConversationByContent(String cid, AIMSearchChatContentParams searchChatContentParams,
                                            AIMSearchConvByContentListener aimSearchConvByContentListener);

    /**
     * 搜索某个会话下面的聊天记录
     * @param cid
     * @param searchChatContentParams
     * @param aimSearchChatContentListener
     */
    public void SearchChatContent(String cid, AIMSearchChatContentParams searchChatContentParams,
                                  AIMSearchChatContentListener aimSearchChatContentListener);
}
