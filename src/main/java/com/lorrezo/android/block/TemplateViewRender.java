/*
 * Chooses and drives the view for one template. For a MistTemplateModelImpl it creates an empty
 * MistContainerView and later renders MistItem node infos into it. Otherwise it creates and
 * initialises a TemplateView and forwards bind calls to it. isMistItemUpdated keeps the last
 * MistItem and its render id so that unchanged items are not rendered again. createView must run
 * before bind, because bind reads templateView.
 */
package com.lorrezo.android.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.MistTemplateModelImpl;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.util.KbdLog;

public class TemplateViewRender{

    protected TemplateModel model;

    protected View templateView;

    /**
     * Last MistItem rendered, compared by identity in isMistItemUpdated.
     */
    protected Object mLastObj;

    /**
     * Render id of mLastObj when it was last rendered, used to detect re-render requests for the
     * same item.
     */
    protected Object mLastObjRenderId;

    protected Performance performance;

    private boolean attachToRoot;

    public TemplateViewRender(TemplateModel model, boolean attachToRoot){
        this.model = model;
        this.attachToRoot = attachToRoot;
    }

    public View createView(Context context){
        // Built once, so later calls return the same view even when given another context.
        if(this.templateView == null){
            if(model.getImplement() instanceof MistTemplateModelImpl){
                this.templateView = new MistContainerView(context);
            } else {
                TemplateView view = createTemplateView(context);
                view.init(model, attachToRoot);
                this.templateView = view;
            }
        }
        return templateView;
    }

    /**
     * Subclasses override this to supply their own TemplateView type.
     */
    protected TemplateView createTemplateView(Context context){
        return new TemplateView(context);
    }

    public void bind(Object nodeInfo){
        // The Mist path needs both conditions; a cross-platform model with another implementation
        // falls through to TemplateView.
        if(model.isCrossplatform() && model.getImplement() instanceof MistTemplateModelImpl){
            KbdLog.d("flex >>> start bind!");
            if(isMistItemUpdated(nodeInfo)){
                MistItem item = (MistItem) nodeInfo;
                if(((MistTemplateModelImpl)model.getImplement()).isAttachLayout()){
                    // In attach-layout mode the container itself is the convert view, rendered
                    // within its own parent.
                    item.renderConvertView(templateView.getContext(), (ViewGroup) templateView.getParent(), templateView);
                } else {
                    ViewGroup parent = (ViewGroup) templateView;
                    // Reuses the container's first child, if any, as the convert view.
                    View subView = item.renderConvertView(templateView.getContext(), parent,
                            parent.getChildCount() > 0 ? parent.getChildAt(0) : null);
                    if(subView != null){
                        MistContainerView.LayoutParams lp = (MistContainerView.LayoutParams) subView.getLayoutParams();
                        // A freshly created subview has no parent and is added; a reused one is
                        // already attached.
                        if(subView.getParent() == null){
                            parent.addView(subView, lp);
                        }
                        // Sizes the container to the rendered outline; the cast expects
                        // MistContainerView.LayoutParams on the subview.
                        templateView.setLayoutParams(new ViewGroup.LayoutParams(lp.getOutlineWidth(), lp.getOutlineHeight()));
                    }
                }
            }else {
                KbdLog.w("bind nothing !!! nodeInfo:"+(nodeInfo!=null?(nodeInfo.getClass().getName()+"@"+nodeInfo.hashCode()):"null"));
            }
        }else if(templateView instanceof TemplateView){
            ((TemplateView)templateView).bind(nodeInfo);
        }else{
            KbdLog.w("bind nothing!!!");
        }
    }


    /**
     * Returns true and records the item when it is new, a different object, or the same object
     * with a changed render id. Example: binding item A twice gives true then false, and after A's
     * render id changes it gives true again. Anything that is not a MistItem returns false and
     * leaves the state unchanged.
     */
    public boolean isMistItemUpdated(Object nodeInfo) {
        if (nodeInfo instanceof MistItem) {
            MistItem item = (MistItem)nodeInfo;
            if (mLastObj == null) {
                mLastObj = nodeInfo;
                this.mLastObjRenderId = item.getRenderId();
                return true;
            }
            if (nodeInfo != mLastObj) {
                mLastObj = nodeInfo;
                this.mLastObjRenderId = item.getRenderId();
                return true;
            }
            // The render id is compared with != against the stored value.
            if (item.getRenderId() != mLastObjRenderId) {
                this.mLastObjRenderId = item.getRenderId();
                return true;
            }
        }
        return false;
    }

}
