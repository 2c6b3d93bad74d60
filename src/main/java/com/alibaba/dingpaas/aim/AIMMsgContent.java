package com.alibaba.dingpaas.aim;

/**
 * 消息内容
 */
public final class AIMMsgContent implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 189982085647468577L;

    /**
     * Nothing in this class ties contentType to the content fields below. Any number of them may
     * be set, or none, whatever contentType says.
     */
    public AIMMsgContentType contentType;
    public AIMMsgTextContent textContent;
    public AIMMsgImageContent imageContent;
    public AIMMsgAudioContent audioContent;
    public AIMMsgVideoContent videoContent;
    public AIMMsgGeoContent geoContent;
    public AIMMsgStructContent structContent;
    public AIMMsgLinkContent linkContent;
    public AIMMsgCustomContent customContent;
    public AIMMsgFileContent fileContent;
    public AIMMsgReplyContent replyContent;
    /**
     * A new kind needs a field here, a constructor parameter, a getter and a toString entry.
     */
    public AIMMsgCombineForwardContent combineForwardContent;

    public AIMMsgContent(
            AIMMsgContentType contentType,
            AIMMsgTextContent textContent,
            AIMMsgImageContent imageContent,
            AIMMsgAudioContent audioContent,
            AIMMsgVideoContent videoContent,
            AIMMsgGeoContent geoContent,
            AIMMsgStructContent structContent,
            AIMMsgLinkContent linkContent,
            AIMMsgCustomContent customContent,
            AIMMsgFileContent fileContent,
            AIMMsgReplyContent replyContent,
            AIMMsgCombineForwardContent combineForwardContent) {
        // References are stored as given, so the content objects stay shared with the caller.
        this.contentType = contentType;
        this.textContent = textContent;
        this.imageContent = imageContent;
        this.audioContent = audioContent;
        this.videoContent = videoContent;
        this.geoContent = geoContent;
        this.structContent = structContent;
        this.linkContent = linkContent;
        this.customContent = customContent;
        this.fileContent = fileContent;
        this.replyContent = replyContent;
        this.combineForwardContent = combineForwardContent;
    }

    /**
     * Leaves every field null, including contentType.
     */
    public AIMMsgContent() {
    }

    public AIMMsgContentType getContentType() {
        return contentType;
    }

    public AIMMsgTextContent getTextContent() {
        return textContent;
    }

    public AIMMsgImageContent getImageContent() {
        return imageContent;
    }

    public AIMMsgAudioContent getAudioContent() {
        return audioContent;
    }

    public AIMMsgVideoContent getVideoContent() {
        return videoContent;
    }

    public AIMMsgGeoContent getGeoContent() {
        return geoContent;
    }

    public AIMMsgStructContent getStructContent() {
        return structContent;
    }

    public AIMMsgLinkContent getLinkContent() {
        return linkContent;
    }

    public AIMMsgCustomContent getCustomContent() {
        return customContent;
    }

    public AIMMsgFileContent getFileContent() {
        return fileContent;
    }

    public AIMMsgReplyContent getReplyContent() {
        return replyContent;
    }

    public AIMMsgCombineForwardContent getCombineForwardContent() {
        return combineForwardContent;
    }

    @Override
    public String toString() {
        // Prints every content field whether it is null or not, so all eleven kinds appear each
        // time.
        return "AIMMsgContent{" +
                "contentType=" + contentType +
                ",textContent=" + textContent +
                ",imageContent=" + imageContent +
                ",audioContent=" + audioContent +
                ",videoContent=" + videoContent +
                ",geoContent=" + geoContent +
                ",structContent=" + structContent +
                ",linkContent=" + linkContent +
                ",customContent=" + customContent +
                ",fileContent=" + fileContent +
                ",replyContent=" + replyContent +
                ",combineForwardContent=" + combineForwardContent +
                "}";
    }
}
