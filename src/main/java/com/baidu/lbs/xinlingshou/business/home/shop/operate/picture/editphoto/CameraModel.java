/*
 * Describes one picture moving through the take, album and edit pages. It holds the image's file
 * paths for each stage, a selection flag, a rejection reason and the states of the cutout and
 * watermark-removal steps. Two static helpers read those states to decide what the UI may show or
 * allow. The class is Serializable, and CameraUtils passes lists of it between pages as Gson JSON.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import java.io.Serializable;

public class CameraModel implements Serializable {

    /**
     * No constructor sets this, so it stays null until setInitialPath is called.
     */
    private String initialPath;

    private String originalPath;

    private String displayPath;

    private String uploadPath;

    public SourceState sourceState;

    private String cutoutPath;

    private String waterPath;

    /**
     * Both processing states start at NOCUTOUT, so a new model reads as not busy in the static
     * helpers below.
     */
    public CutoutState cutoutState = CutoutState.NOCUTOUT;

    public WaterState waterState = WaterState.NOCUTOUT;

    public ImageStyle imageStyle;

    private boolean isSelect;

    private String unqualifiedReason;

    private StateType stateType;

    public LargeImageState largeImageState;

    public enum StateType {
        REMOVE_WATER, // 正在去水印
        CUTOUT, // 正在抠图
    }

    public enum LargeImageState {
        NORMAL,
        LOADING,
        UNQUAlIFIED //未通过
    }

    /**
     * Returns false for a null model, for a GIF, or while either cutout or watermark removal is
     * INCUTCOT; otherwise it returns true, including when imageStyle is null. For example, a PNG
     * whose waterState is INCUTCOT gives false, and the same PNG with both states at NOCUTOUT
     * gives true.
     */
    public static boolean isEditButtonCanClick(CameraModel cameraModel) {
        if (cameraModel == null) {
            return false;
        }

        //图片格式为GIF时
        if (cameraModel.imageStyle == ImageStyle.GIF) {
            return false;
        }

        //正在抠图时
        if (cameraModel.cutoutState == CutoutState.INCUTCOT) {
            return false;
        }
        return !(cameraModel.waterState == WaterState.INCUTCOT);
    }


    /**
     * A model busy in either process maps to LOADING, and everything else maps to NORMAL,
     * including null. This helper never returns UNQUAlIFIED.
     */
    public static LargeImageState getLargeImageState(CameraModel cameraModel) {
        if (cameraModel == null) {
            return LargeImageState.NORMAL;
        }
        if (cameraModel.cutoutState == CutoutState.INCUTCOT) {
            return LargeImageState.LOADING;
        }
        if (cameraModel.waterState == WaterState.INCUTCOT) {
            return LargeImageState.LOADING;
        }
        return LargeImageState.NORMAL;

    }

    public enum SourceState {
        TAKEPICTUREPAGE,
        ALBUMPAGE,
        PREVIEWPAGE
    }

    public enum ImageStyle {
        JPG,
        PNG,
        JPEG,
        GIF,
        NOSUPPORT
    }

    public enum CutoutState {
        NOCUTOUT, //未抠图
        INCUTCOT, //正在抠图
        SUCCESSCUTCOT, //抠图成功
        NOTUSECUTCOT //不使用抠图
    }

    /**
     * Mirrors the CutoutState constants one for one, so both processes can be checked the same way
     * against INCUTCOT.
     */
    public enum WaterState {
        NOCUTOUT, //未抠图
        INCUTCOT, //正在抠图
        SUCCESSCUTCOT, //抠图成功
        NOTUSECUTCOT //不使用抠图
    }

    /**
     * The original and display paths start equal, and imageStyle stays null, which
     * isEditButtonCanClick treats as editable.
     */
    public CameraModel(SourceState sourceState, String displaypath) {
        this.sourceState = sourceState;
        this.originalPath = displaypath;
        this.displayPath = displaypath;
    }

    /**
     * Same as the two-argument constructor, but it also records the image format, which decides
     * the GIF check.
     */
    public CameraModel(SourceState sourceState, String path, ImageStyle suffix) {
        this.sourceState = sourceState;
        this.originalPath = path;
        this.displayPath = path;
        this.imageStyle = suffix;
    }

    public ImageStyle getImageStyle() {
        return imageStyle;
    }

    public void setImageStyle(ImageStyle imageStyle) {
        this.imageStyle = imageStyle;
    }

    public SourceState getSourceState() {
        return sourceState;
    }

    public void setSourceState(SourceState sourceState) {
        this.sourceState = sourceState;
    }

    public CutoutState getCutoutState() {
        return cutoutState;
    }

    public WaterState getWaterState() {
        return waterState;
    }

    public void setCutoutState(CutoutState cutoutState) {
        this.cutoutState = cutoutState;
    }

    public void setWaterState(WaterState waterState) {
        this.waterState = waterState;
    }

    public String getInitialPath() {
        return initialPath;
    }

    public void setInitialPath(String initialPath) {
        this.initialPath = initialPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String orginalPath) {
        this.originalPath = orginalPath;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getCutoutPath() {
        return cutoutPath;
    }

    public void setCutoutPath(String cutoutPath) {
        this.cutoutPath = cutoutPath;
    }

    public String getWaterPath() {
        return waterPath;
    }

    public void setWaterPath(String waterPath) {
        this.waterPath = waterPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getUnqualifiedReason() {
        return unqualifiedReason;
    }

    public void setUnqualifiedReason(String unqualifiedReason) {
        this.unqualifiedReason = unqualifiedReason;
    }

    public StateType getStateType() {
        return stateType;
    }

    public void setStateType(StateType stateType) {
        this.stateType = stateType;
    }
}
