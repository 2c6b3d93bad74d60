/*
 * Holds one detected sound or notification problem for display: a title, detail lines, an optional
 * gray hint line, a problem category and the related channel id, filled through the constructor or
 * the setters.
 */
package com.valravel.ebai.detection;

import java.util.List;

public class SoundExceptionBean {

    private String title;
    /**
     * SoundSettingHelper passes some lists made by Arrays.asList, which are fixed-size, so adding
     * to them through getSubTitleList throws UnsupportedOperationException.
     */
    private List<String> subTitleList;
    private String grayTitle;
    /**
     * SoundSettingHelper always sets one of its ExceptionType strings here, and leaves channelId
     * empty for anything but CHANNEL items.
     */
    private String exceptionType;
    private String channelId;

    public SoundExceptionBean() {
    }

    public SoundExceptionBean(String title, List<String> subTitleList, String grayTitle, String exceptionType, String channelId) {
        this.title = title;
        this.subTitleList = subTitleList;
        this.grayTitle = grayTitle;
        this.exceptionType = exceptionType;
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSubTitleList() {
        return subTitleList;
    }

    public void setSubTitleList(List<String> subTitleList) {
        this.subTitleList = subTitleList;
    }

    public String getGrayTitle() {
        return grayTitle;
    }

    public void setGrayTitle(String grayTitle) {
        this.grayTitle = grayTitle;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
