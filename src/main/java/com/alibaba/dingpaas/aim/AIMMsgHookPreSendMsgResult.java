package com.alibaba.dingpaas.aim;

/**
 * 发送前处理的结果
 */
public final class AIMMsgHookPreSendMsgResult implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 1977176468225448306L;

    /**
     * Null after the no-argument constructor; the class does not check it.
     */
    public AIMMsgSendMessage sendMsg;

    public AIMMsgHookPreSendMsgResult(
            AIMMsgSendMessage sendMsg) {
        this.sendMsg = sendMsg;
    }

    public AIMMsgHookPreSendMsgResult() {
    }

    public AIMMsgSendMessage getSendMsg() {
        return sendMsg;
    }

    @Override
    public String toString() {
        return "AIMMsgHookPreSendMsgResult{" +
                "sendMsg=" + sendMsg +
                "}";
    }
}
