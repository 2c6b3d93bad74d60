/*
 * Holds the inner content of a reply message: a content type plus one simple-content payload. The
 * class is serializable with a fixed version id, and a null type passed to the constructor leaves
 * the CONTENT_TYPE_UNKNOW default in place.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 引用消息内部内容结构
 */
public final class AIMMsgInnerReplyContent implements Serializable {
    private static final long serialVersionUID = 5046269183712934744L;
    public AIMMsgContentType contentType = AIMMsgContentType.CONTENT_TYPE_UNKNOW;
    public AIMMsgSimpleContent content;

    public AIMMsgInnerReplyContent() {
    }

    public AIMMsgInnerReplyContent(
            AIMMsgContentType contentType,
            AIMMsgSimpleContent content) {
        if (contentType != null)
            this.contentType = contentType;
        this.content = content;
    }

    public AIMMsgContentType getContentType() {
        return contentType;
    }

    public AIMMsgSimpleContent getContent() {
        return content;
    }

    /**
     * Calculates <code>String</code> representation.<br>
     *
     * @return <code>String</code> representation.
     */
    @Override
    public String toString() {
        // The nested content prints through its own toString, and a null content prints as "null".
        return "AIMMsgInnerReplyContent{" +
                "contentType=" + contentType +
                ",content=" + content +
                "}";
    }

}
