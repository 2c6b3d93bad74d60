/*
 * Carries what an image item view needs beyond its own entry: its adapter position, the list it
 * belongs to and the display flags. The adapter passes either its live data list or a copy with
 * the add item removed, so the list may or may not be the adapter's own.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import java.util.List;

/**
 * @describe 传入的数据
 */

public class BeanImageItemTrueParams {
    /**
     * Taken from the holder's adapter position when the row is bound.
     */
    private int position;
    private List<BeanImageCanAdd> list;//全部数据
    private boolean canEdit;//是否可编辑
    private int imageSize;//显示图片大小
    private boolean canSeeBig;//是否可看大图

    public BeanImageItemTrueParams(int position, List<BeanImageCanAdd> list, boolean canEdit, int imageSize, boolean canSeeBig) {
        this.position = position;
        this.list = list;
        this.canEdit = canEdit;
        this.imageSize = imageSize;
        this.canSeeBig = canSeeBig;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<BeanImageCanAdd> getList() {
        return list;
    }

    public void setList(List<BeanImageCanAdd> list) {
        this.list = list;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public boolean isCanSeeBig() {
        return canSeeBig;
    }

    public void setCanSeeBig(boolean canSeeBig) {
        this.canSeeBig = canSeeBig;
    }
}
