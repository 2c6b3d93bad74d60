package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 结构化消息内容
 */
public final class AIMMsgStructContent implements java.io.Serializable {
    private static final long serialVersionUID = 832107131855298740L;

    /**
     * Null after the no-argument constructor; getElements returns this list itself, so edits
     * through it change the content.
     */
    public ArrayList<AIMMsgStructElement> elements;

    public AIMMsgStructContent(
            ArrayList<AIMMsgStructElement> elements) {
        this.elements = elements;
    }

    public AIMMsgStructContent() {
    }

    public ArrayList<AIMMsgStructElement> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        return "AIMMsgStructContent{" +
                "elements=" + elements +
                "}";
    }
}
