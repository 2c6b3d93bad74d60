/*
 * Holds the settings for rectangle photo tiles: whether the tiles can be edited, the maximum
 * count, the pixel size, and the resources for the add tile and for the image holder.
 * AdapterViewPhotoCombination reads it in setParamsForAddPhotoRectangle, and also builds a new one
 * for each photo tile it binds.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

public class BeanForRectangleParams {
    private boolean canEdit;
    private int maxSize;
    private int width;
    private int height;
    /**
     * The adapter treats 0 here as meaning no rectangle mode and falls back to its square,
     * imageSize-based drawing.
     */
    private int imageResouse;
    /**
     * Passed through to each photo tile's rectangle parameters.
     */
    private int imageResouseForHoler;


    public BeanForRectangleParams(boolean canEdit, int maxSize, int width, int height, int imageResouse, int imageResouseForHoler) {
        this.canEdit = canEdit;
        this.maxSize = maxSize;
        this.width = width;
        this.height = height;
        this.imageResouse = imageResouse;
        this.imageResouseForHoler = imageResouseForHoler;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getImageResouse() {
        return imageResouse;
    }

    public void setImageResouse(int imageResouse) {
        this.imageResouse = imageResouse;
    }

    public int getImageResouseForHoler() {
        return imageResouseForHoler;
    }

    public void setImageResouseForHoler(int imageResouseForHoler) {
        this.imageResouseForHoler = imageResouseForHoler;
    }
}
