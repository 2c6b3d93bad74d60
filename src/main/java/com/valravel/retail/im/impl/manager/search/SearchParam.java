/*
 * Holds the search inputs SearchManager reads: keyword, offset, result limit, user id and
 * callbacks. The nested Builder fills them on one instance. Construction sets userId to
 * MangerHelper's role-prefixed id and maxNum to 30. Offset starts at 0 and the keyword and
 * callbacks at null.
 */
package com.valravel.retail.im.impl.manager.search;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;
import com.valravel.retail.im.service.model.BaseParam;

import java.util.List;

import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.LIMCallback;
import me.ele.im.uikit.search.EIMSearchResult;

public class SearchParam extends BaseParam {
    private String keyword;
    private int offset;
    /**
     * Passed to LIMManager as the result limit.
     */
    private int maxNum;
    private EIMCallback<List<EIMSearchResult>> eimCallback;
    /**
     * The callback SearchManager uses for both results and errors.
     */
    private LIMCallback<List<EIMSearchResult>> limCallback;
    private String userId;

    public LIMCallback<List<EIMSearchResult>> getLimCallback() {
        return limCallback;
    }

    public EIMCallback<List<EIMSearchResult>> getEimCallback() {
        return eimCallback;
    }

    public String getUserId() {
        return userId;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Runs when the Builder is created, so the role-prefixed id must already be stored. Later
     * builder setters override both defaults.
     */
    private SearchParam() {
        userId = MangerHelper.getRolePrefixedUserId();
        maxNum = 30;
    }

    public static class Builder {
        private final SearchParam param = new SearchParam();

        public Builder offset(int offset) {
            param.offset = offset;
            return this;
        }

        public Builder keyword(String keyword) {
            param.keyword = keyword;
            return this;
        }

        /**
         * Without this call the limit stays at the constructor's 30.
         */
        public Builder maxNum(int maxNum) {
            param.maxNum = maxNum;
            return this;
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public Builder eimCallback(EIMCallback<List<EIMSearchResult>> eimCallback) {
            param.eimCallback = eimCallback;
            return this;
        }

        public Builder limCallback(LIMCallback<List<EIMSearchResult>> limCallback) {
            param.limCallback = limCallback;
            return this;
        }

        public SearchParam build() {
            return param;
        }
    }

}
