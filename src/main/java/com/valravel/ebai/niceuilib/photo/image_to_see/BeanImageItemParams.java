/*
 * Pairs one image entry with the settings the item view needs to show it, so both travel as a
 * single argument to ViewImageItem.setData.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

/**
 * @describe 传入的数据封装
 */

public class BeanImageItemParams {
    private BeanImageCanAdd beanImageCanAdd;
    private BeanImageItemTrueParams params;

    public BeanImageItemParams(BeanImageCanAdd beanImageCanAdd, BeanImageItemTrueParams params) {
        this.beanImageCanAdd = beanImageCanAdd;
        this.params = params;
    }

    public BeanImageCanAdd getBeanImageCanAdd() {
        return beanImageCanAdd;
    }

    public void setBeanImageCanAdd(BeanImageCanAdd beanImageCanAdd) {
        this.beanImageCanAdd = beanImageCanAdd;
    }

    public BeanImageItemTrueParams getParams() {
        return params;
    }

    public void setParams(BeanImageItemTrueParams params) {
        this.params = params;
    }
}
