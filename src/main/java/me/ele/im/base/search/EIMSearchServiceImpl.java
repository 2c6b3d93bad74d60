/*
 * Sends each search call to the search service of the engine module registered under the given
 * cid. Both methods look the module up through EIMClient on every call, and they share no state
 * between calls.
 */
package me.ele.im.base.search;

import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchConvByContentListener;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMState;

public class EIMSearchServiceImpl implements EIMSearchService {
    /**
     * Set once by the constructor; neither search method reads it.
     */
    private EIMState mState;

    public EIMSearchServiceImpl(EIMState state) {
        mState = state;
    }

    @Override
    public void SearchConversationByContent(String cid, AIMSearchChatContentParams searchChatContentParams,
                                            AIMSearchConvByContentListener aimSearchConvByContentListener) {
        // The module is resolved again on each call, so a search always uses whatever module is
        // registered for cid at that moment.
        AIMModule module = EIMClient.getAIMModule(cid);
        // When no module is registered for cid, the call returns without doing anything and the
        // listener is never invoked.
        if (null != module) {
            module.getSearchService().searchConversationByContent(searchChatContentParams, aimSearchConvByContentListener);
        }
    }

    @Override
    public void SearchChatContent(String cid, AIMSearchChatContentParams searchChatContentParams, AIMSearchChatContentListener aimSearchChatContentListener) {
        AIMModule module = EIMClient.getAIMModule(cid);
        if (null != module) {
            module.getSearchService().searchChatContent(searchChatContentParams, aimSearchChatContentListener);
        }
    }
}
