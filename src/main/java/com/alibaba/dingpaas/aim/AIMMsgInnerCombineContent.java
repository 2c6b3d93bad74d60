/*
 * Holds one sub-message of a combined message: a content type alongside a simple-content field and
 * a reply-content field. The class is serializable with a fixed version id, the type defaults to
 * CONTENT_TYPE_UNKNOW, and the getters return the public fields directly.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 组合消息子消息内容
 */
public final class AIMMsgInnerCombineContent implements Serializable {
    /**
     * This fixed stream version id must match the one in serialized data, or deserializing that
     * data fails.
     */
    private static final long serialVersionUID = 4855856104119663899L;
    public AIMMsgContentType contentType = AIMMsgContentType.CONTENT_TYPE_UNKNOW;
    public AIMMsgSimpleContent simpleContent;
    public AIMMsgReplyContent replyContent;

    public AIMMsgInnerCombineContent() {
    }

    public AIMMsgInnerCombineContent(
            AIMMsgContentType contentType,
            AIMMsgSimpleContent simpleContent,
            AIMMsgReplyContent replyContent) {
        // A null type is ignored, so the field keeps CONTENT_TYPE_UNKNOW instead of becoming null.
        // Both content objects are stored as given, null included.
        if (contentType != null)
            this.contentType = contentType;
        this.simpleContent = simpleContent;
        this.replyContent = replyContent;
    }

    public AIMMsgContentType getContentType() {
        return contentType;
    }

    public AIMMsgSimpleContent getSimpleContent() {
        return simpleContent;
    }

    public AIMMsgReplyContent getReplyContent() {
        return replyContent;
    }

    /**
     * Calculates <code>String</code> representation.<br>
     *
     * @return <code>String</code> representation.
     */
    @Override
    public String toString() {
        // Builds the text by string concatenation, so null fields print as "null" and nested
        // objects use their own toString.
        return "AIMMsgInnerCombineContent{" +
                "contentType=" + contentType +
                ",simpleContent=" + simpleContent +
                ",replyContent=" + replyContent +
                "}";
    }

}
