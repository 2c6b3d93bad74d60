/*
 * Decides whether a display node may be rasterized. isBaseSupport runs the checks shared by all
 * nodes. isSupport(DisplayNode) runs them, then dispatches by node type to the text and image
 * overloads with their own limits, or accepts a fixed set of exact classes. Any failing check
 * returns false.
 */
package com.lorrezo.android.mist.flex.node;

import android.text.TextUtils;

import com.lorrezo.android.mist.flex.node.container.DisplayContainerNode;
import com.lorrezo.android.mist.flex.node.gradient.LinearGradientNode;
import com.lorrezo.android.mist.flex.node.icon.DisplayIconNode;
import com.lorrezo.android.mist.flex.node.image.DisplayImageNode;
import com.lorrezo.android.mist.flex.node.scroll.DisplayScrollNode;
import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;

public class RasterizeSupport {
    public final static boolean sWarmLayout = true;
    /**
     * While this constant is false, every check here returns false.
     */
    private final static boolean ENABLED = true;

    public static boolean isBaseSupport(DisplayNode displayNode) {
        if (!ENABLED) {
            return false;
        }
        if (displayNode == null) {
            return false;
        }

        if(displayNode.getMistContext().isAccessibilityEnable){
            return false;
        }
        if(!displayNode.rasterize){
            return false;
        }
        //非AppX时，设置了id的节点不做光栅化
        if(!displayNode.getMistContext().isAppX()){
            // In AppX an id does not block rasterizing; TextUtils.isEmpty treats null and "" as no
            // id.
            if(!TextUtils.isEmpty(displayNode.id_2)){
                return false;
            }
        }
        if (displayNode.tag != null) {
            return false;
        }
        if (displayNode.hasAnimator || displayNode.stateInfoList != null
                || displayNode.viewClass != null || displayNode.elevation != 0) {
            return false;
        }

        // Only a non-empty event collection blocks rasterizing; an empty one passes.
        if (displayNode.eventObjects != null && !displayNode.eventObjects.isEmpty()) {
            return false;
        }

        // Only the presence of the key matters, not its value.
        if(displayNode.templateNode!=null && displayNode.templateNode.containsKey("traceLessConfig")){
            return false;
        }
        return true;
    }

    public static boolean isSupport(DisplayTextNode displayTextNode) {
        if (!isBaseSupport(displayTextNode)) {
            return false;
        }
        // More than one raw text or HTML element rules a text node out; null or a single element
        // passes.
        if(displayTextNode.rawText!=null && displayTextNode.rawText.length>1){
            return false;
        }
        if(displayTextNode.rawHtmlText!=null && displayTextNode.rawHtmlText.length>1){
            return false;
        }
        return true;
    }

    public static boolean isSupport(DisplayImageNode displayImageNode) {
        if (!isBaseSupport(displayImageNode)) {
            return false;
        }
        // Image nodes are refused when they have a background color or tint; the GIF test is a
        // case-sensitive suffix match, so ".GIF" passes.
        if(displayImageNode.backgroundColor!=null){
            return false;
        }
        if(displayImageNode.getTintColor()!=null){
            return false;
        }
        if(displayImageNode.getImageExtra()!=null && displayImageNode.getImageExtra().resName!=null && displayImageNode.getImageExtra().resName.endsWith(".gif")){
            return false;
        }
        return true;
    }


    public static boolean isSupport(DisplayNode displayNode) {
        if (!isBaseSupport(displayNode)) {
            return false;
        }
        if(displayNode instanceof DisplayTextNode){
           // The cast selects the DisplayTextNode overload at compile time; without it this call
           // would recurse into itself.
           return isSupport((DisplayTextNode)displayNode);
        }else if(displayNode instanceof DisplayImageNode){
            return isSupport((DisplayImageNode)displayNode);
        }else if(displayNode.getClass() == DisplayNode.class ){
            return true;
        }else if(displayNode.getClass() == DisplayContainerNode.class){
            return true;
        }else if(displayNode.getClass() == DisplayScrollNode.class ){
            return true;
        }else if(displayNode.getClass() == LinearGradientNode.class ){
            return true;
        }else if(displayNode.getClass() == DisplayIconNode.class ){
            return true;
        }
        return false;
    }
}
