/*
 * Query cursor for messages: a message id plus creation time, serializable.
 */
package me.ele.im.base.message;

import java.io.Serializable;

public interface EIMMessageQueryArgs extends Serializable {
    /*
        服务端消息id
     */
    public String getId();

    /*
        消息创建时间
     */
    public long getCreateTime();
}
