package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 父子会话变化
 */
public interface AIMMultiConversationChangeListener {
    /**
     * One call can report several changed conversations at once.
     */
    void onChanged(ArrayList<AIMConversation> conversations);

}
