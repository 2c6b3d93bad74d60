/*
 * Runs a keyword search over chats through LIMManager. The user id, keyword, offset and result
 * limit come from a SearchParam, and each result list or error is relayed to the param's
 * limCallback.
 */
package com.valravel.retail.im.impl.manager.search;

import java.util.List;

import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.LIMCallback;
import me.ele.im.uikit.search.EIMSearchResult;

public class SearchManager {

    public static void searchChatByKeyword(final SearchParam param) {
        LIMManager.searchChatByKeyword(param.getUserId(),
                param.getKeyword(),
                param.getOffset(),
                param.getMaxNum(),
                new LIMCallback<List<EIMSearchResult>>() {
                    @Override
                    public void onResult(List<EIMSearchResult> eimSearchResults) {
                        // The result list is passed on unchanged.
                        param.getLimCallback().onResult(eimSearchResults);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The error code and message are forwarded as received, so limCallback
                        // must be set for both success and failure paths.
                        param.getLimCallback().onError(code, message);
                    }
                });
    }

}
