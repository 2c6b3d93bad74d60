package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 自定义消息内容
 */
public final class AIMMsgCustomContent implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 1498249303938456864L;

    /**
     * A plain int that is not tied to any enum here; it defaults to 0.
     */
    public int type = 0;
    /**
     * Stored and returned by reference, and never copied by this class.
     */
    public byte[] binaryData;
    public String title;
    public String summary;
    public String degrade;
    public HashMap<String, String> extension;

    public AIMMsgCustomContent(
            int type,
            byte[] binaryData,
            String title,
            String summary,
            String degrade,
            HashMap<String, String> extension) {
        this.type = type;
        this.binaryData = binaryData;
        this.title = title;
        this.summary = summary;
        this.degrade = degrade;
        this.extension = extension;
    }

    public AIMMsgCustomContent() {
    }

    public int getType() {
        return type;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDegrade() {
        return degrade;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // binaryData prints as the array identity, not its contents.
        return "AIMMsgCustomContent{" +
                "type=" + type +
                ",binaryData=" + binaryData +
                ",title=" + title +
                ",summary=" + summary +
                ",degrade=" + degrade +
                ",extension=" + extension +
                "}";
    }
}
