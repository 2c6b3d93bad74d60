package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 文本消息内容
 */
public final class AIMMsgTextContent implements java.io.Serializable {
    private static final long serialVersionUID = 4442862040984149386L;

    public String text;
    /**
     * Getters return this map and text unchanged; both are null after the no-argument constructor,
     * so check before reading.
     */
    public HashMap<String, String> extension;

    public AIMMsgTextContent(
            String text,
            HashMap<String, String> extension) {
        this.text = text;
        this.extension = extension;
    }

    public AIMMsgTextContent() {
    }

    public String getText() {
        return text;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "AIMMsgTextContent{" +
                "text=" + text +
                ",extension=" + extension +
                "}";
    }
}
