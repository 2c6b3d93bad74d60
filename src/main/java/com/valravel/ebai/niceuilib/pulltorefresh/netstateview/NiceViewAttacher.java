/*
 * Finds where a view sits in its parent and swaps another view into that spot. The constructor
 * resolves the parent ViewGroup and the content to replace from an Activity, a Fragment or a View.
 * attachView then removes that content, inserts the attached view at the same index with the
 * content's layout params, and lets the subclass place the content through onAttachView.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.netstateview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class NiceViewAttacher<T extends View> {
    
    /**** Variables ****/
    
    //被 attach 的 view
    protected T attachedView;
    //被替代的 view
    protected View replacedContent;
    //包装他的 contentparent
    protected ViewGroup contentParent;
    protected Context context;
    protected int indexInGroup;
    protected Object parentObj;
    
    /**** Methods ****/
    
    public NiceViewAttacher(Object parentObj, T attachedView) {
        this.attachedView = attachedView;
        this.parentObj = parentObj;
        resolveContentParent(parentObj);
    }
    
    /**
     * 解决父布局
     *
     * @param parent
     */
    private void resolveContentParent(Object parent) {
        if (parent instanceof Activity) {
            // Activity
            Activity activity = (Activity) parent;
            this.context = activity;
            // This is the 'android.R.id.content' view
            contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else if (parent instanceof Fragment) {
            // Fragment
            Fragment fragment = (Fragment) parent;
            this.context = fragment.getActivity();
            // This is the fragment's parent
            contentParent = (ViewGroup) fragment.getView()
                                                .getParent();
        } else if (parent instanceof View) {
            // View
            View view = (View) parent;
            contentParent = (ViewGroup) view.getParent();
            this.context = view.getContext();
        }
        
        // Any other parent type, or a view that has no parent, leaves contentParent null and fails
        // here.
        if (contentParent == null) {
            throw new IllegalArgumentException("the argument must hava a parent");
        }
        
        final int childCount = contentParent.getChildCount();
        if (parent instanceof View) {
            replacedContent = (View) parent;
            //找到 replacedContent 在 parent 中的位置
            for (int i = 0; i < childCount; i++) {
                if (contentParent.getChildAt(i) == replacedContent) {
                    indexInGroup = i;
                    break;
                }
            }
            
        } else {
            // For an Activity or Fragment the first child is replaced, and indexInGroup stays at
            // its default of 0.
            replacedContent = contentParent.getChildAt(0);
        }
        
    }
    
    /**
     * 其它处理
     */
    protected abstract void onAttachView();
    
    /**
     * 替换
     */
    public void attachView() {
        
        // The content is detached first because a view that still has a parent cannot be added to
        // the attached view in onAttachView.
        contentParent.removeView(replacedContent);
        ViewGroup.LayoutParams lp = replacedContent.getLayoutParams();
        // Reusing the content's layout params gives the wrapper the size and placement rules the
        // content had in this parent.
        contentParent.addView(attachedView, indexInGroup, lp);
        onAttachView();
        replacedContent.requestLayout();
    }
    
    public T getAttachView() {
        return attachedView;
    }
    
    
}
