/*
 * Holds the payload of a simple message as nine public, nullable slots, one per content kind, with
 * a field-by-field constructor, getters and a string form but no other logic. Nothing in the class
 * ties the slots to one another, so whoever builds it may set any number of them or leave them
 * null.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 极简消息各种类型内容
 */
public final class AIMMsgSimpleContent implements Serializable {

private static final long serialVersionUID = 5381698275657520350L;

    /**
     * 文本消息内容
     */
    public AIMMsgTextContent textContent;

    /**
     * 图片消息内容
     */
    public AIMMsgImageContent imageContent;

    /**
     * 语音消息内容
     */
    public AIMMsgAudioContent audioContent;

    /**
     * 视频消息内容
     */
    public AIMMsgVideoContent videoContent;

    /**
     * 地理位置消息内容
     */
    public AIMMsgGeoContent geoContent;

    /**
     * 自定义类型消息内容
     */
    public AIMMsgCustomContent customContent;

    /**
     * 结构化消息内容
     */
    public AIMMsgStructContent structContent;

    /**
     * 链接类型消息内容
     */
    public AIMMsgLinkContent linkContent;

    /**
     * 文件类型消息内容
     */
    public AIMMsgFileContent fileContent;

    public AIMMsgSimpleContent(
            AIMMsgTextContent textContent,
            AIMMsgImageContent imageContent,
            AIMMsgAudioContent audioContent,
            AIMMsgVideoContent videoContent,
            AIMMsgGeoContent geoContent,
            AIMMsgCustomContent customContent,
            AIMMsgStructContent structContent,
            AIMMsgLinkContent linkContent,
            AIMMsgFileContent fileContent) {
        // Each argument is stored as passed, with no null check or copy, so the caller keeps
        // sharing any content object it hands in and sees changes made later through this object's
        // public fields.
        this.textContent = textContent;
        this.imageContent = imageContent;
        this.audioContent = audioContent;
        this.videoContent = videoContent;
        this.geoContent = geoContent;
        this.customContent = customContent;
        this.structContent = structContent;
        this.linkContent = linkContent;
        this.fileContent = fileContent;
    }

    /**
     * Leaves every slot null; because the fields are public, callers can fill them in afterwards.
     */
    public AIMMsgSimpleContent() {}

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

    public AIMMsgCustomContent getCustomContent() {
        return customContent;
    }

    public AIMMsgStructContent getStructContent() {
        return structContent;
    }

    public AIMMsgLinkContent getLinkContent() {
        return linkContent;
    }

    public AIMMsgFileContent getFileContent() {
        return fileContent;
    }

    @Override
    public String toString() {
        // Each slot is printed through its own toString, and a null slot prints as the text null
        // instead of throwing, so a value with only textContent set prints eight null entries.
        return "AIMMsgSimpleContent{" +
                "textContent=" + textContent +
                ",imageContent=" + imageContent +
                ",audioContent=" + audioContent +
                ",videoContent=" + videoContent +
                ",geoContent=" + geoContent +
                ",customContent=" + customContent +
                ",structContent=" + structContent +
                ",linkContent=" + linkContent +
                ",fileContent=" + fileContent +
                "}";
    }
}
