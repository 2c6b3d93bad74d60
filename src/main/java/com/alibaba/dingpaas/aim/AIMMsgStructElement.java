package com.alibaba.dingpaas.aim;

/**
 * 结构化消息元素
 */
public final class AIMMsgStructElement implements java.io.Serializable {
    private static final long serialVersionUID = 1418760509532956549L;

    /**
     * Nothing here ties elementType to the payload: textContent, uidElement and atElement can all
     * be set or all null regardless of the type.
     */
    public AIMMsgStructElementType elementType;
    public AIMMsgTextContent textContent;
    public AIMMsgStructElementUid uidElement;
    public AIMMsgStructElementAt atElement;

    public AIMMsgStructElement(
            AIMMsgStructElementType elementType,
            AIMMsgTextContent textContent,
            AIMMsgStructElementUid uidElement,
            AIMMsgStructElementAt atElement) {
        // The constructor stores all four arguments as given and validates none of them.
        this.elementType = elementType;
        this.textContent = textContent;
        this.uidElement = uidElement;
        this.atElement = atElement;
    }

    public AIMMsgStructElement() {
    }

    public AIMMsgStructElementType getElementType() {
        return elementType;
    }

    public AIMMsgTextContent getTextContent() {
        return textContent;
    }

    public AIMMsgStructElementUid getUidElement() {
        return uidElement;
    }

    public AIMMsgStructElementAt getAtElement() {
        return atElement;
    }

    @Override
    public String toString() {
        return "AIMMsgStructElement{" +
                "elementType=" + elementType +
                ",textContent=" + textContent +
                ",uidElement=" + uidElement +
                ",atElement=" + atElement +
                "}";
    }
}
