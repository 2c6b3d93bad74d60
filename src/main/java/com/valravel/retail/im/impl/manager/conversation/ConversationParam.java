/*
 * Carries the paging and user settings that ConversationManager reads. The nested Builder writes
 * straight into one private instance and build() returns that same object. Offset and count start
 * at 0, the callback starts as null, and the user id starts from MangerHelper's stored value.
 */
package com.valravel.retail.im.impl.manager.conversation;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;
import com.valravel.retail.im.service.model.BaseParam;

import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.uikit.EIMCallback;

public class ConversationParam extends BaseParam {
    /**
     * Defaults to 0, so a call without offset() starts from the first entry.
     */
    private int offset;
    private int count;
    private String userId;
    private EIMCallback<List<EIMConversation>> eimCallback;

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public String getUserId() {
        return userId;
    }

    public EIMCallback<List<EIMConversation>> getEimCallback() {
        return eimCallback;
    }


    /**
     * Reads MangerHelper's role-prefixed id when the Builder is created, so that id must already
     * be stored. Otherwise userId stays null unless useId() sets it.
     */
    private ConversationParam() {
        userId = MangerHelper.getRolePrefixedUserId();
    }

    public static class Builder {
        /**
         * Created eagerly, so repeated build() calls return the same object, and setters called
         * after build() still change it.
         */
        private ConversationParam param = new ConversationParam();

        public Builder useId(String useId) {
            this.param.userId = useId;
            return this;
        }

        public Builder offset(int offset) {
            this.param.offset = offset;
            return this;
        }

        public Builder count(int count) {
            this.param.count = count;
            return this;
        }

        public Builder eimCallback(EIMCallback<List<EIMConversation>> eimCallback) {
            this.param.eimCallback = eimCallback;
            return this;
        }

        public ConversationParam build(){
            return param;
        }
    }


}
