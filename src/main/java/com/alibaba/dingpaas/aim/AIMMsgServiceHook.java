package com.alibaba.dingpaas.aim;

/**
 * 消息服务的发送前处理：引擎在发送前交给业务方，业务方通过 listener 交回结果
 */
public interface AIMMsgServiceHook {
    /**
     * Nothing is returned; the outcome is known only after listener is called.
     */
    void onPreSendMessage(AIMMsgSendMessage msg, AIMMsgHookPreSendMsgListener listener);

}
