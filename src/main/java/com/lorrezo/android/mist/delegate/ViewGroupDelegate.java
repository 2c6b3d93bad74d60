/*
 * Adds child access to the shared delegate: counting children, fetching one by index, clearing
 * them and searching by tag. Views are served by the ViewGroup API and nodes by reflection on the
 * registered group class. A View that is an instance of sAsyncViewClazz is handled through the
 * node returned by its asNode(), so clearing and tag search act on that node tree instead of the
 * View hierarchy. Every child found is wrapped by ViewDelegate.from, so callers get the matching
 * subclass.
 */
package com.lorrezo.android.mist.delegate;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupDelegate extends ViewDelegate {
 
    public ViewGroupDelegate(Object target) {
        super(target);
    }

    public int getChildCount() {
        if (isInstanceOfView()) {
            return ((ViewGroup) mTarget).getChildCount();
        } else {
            return invokeMethod(
                    getMethod(getGroupClass(), "getChildCount")
                    , int.class);
        }
    }

    /**
     * For nodes, the reflective getChildAt(int) result is type-checked against sNodeClazz. A
     * missing method, a failed call or a wrong type gives null, which is returned as null instead
     * of being wrapped.
     */
    public ViewDelegate getChildAt(int index) {
        if (isInstanceOfView()) {
            return ViewDelegate.from(((ViewGroup) mTarget).getChildAt(index));
        } else {
            Object nodeObj = invokeMethod(
                    getMethod(getGroupClass(), "getChildAt", int.class)
                    , sNodeClazz
                    , index);
            return nodeObj != null ? ViewDelegate.from(nodeObj) : null;
        }
    }

    public void removeAllChildren() {
        if (isInstanceOfView()) {
            if (sAsyncViewClazz != null && sAsyncViewClazz.isInstance(getTarget())) {
                Object targetNode = invokeMethod(
                        getMethod(sAsyncViewClazz, "asNode")
                        , sNodeClazz);
                // Nodes are removed only when asNode returns a group node; otherwise nothing is
                // cleared.
                if (sNodeGroupClazz.isInstance(targetNode)) {
                    invokeMethod(
                            targetNode
                            , getMethod(sNodeGroupClazz, "removeAllNodes")
                            , null);
                }
            } else {
                ((ViewGroup) mTarget).removeAllViews();
            }
        } else {
            invokeMethod(
                    getMethod(getGroupClass(), "removeAllNodes")
                    , null);
        }
    }

    /**
     * Returns null when nothing matches. Node trees are searched with findNodeWithTag(Object) and
     * plain ViewGroups with findViewWithTag.
     */
    public ViewDelegate findViewWithTag(Object tag) {
        if (isInstanceOfView()) {
            if (sAsyncViewClazz != null && sAsyncViewClazz.isInstance(getTarget())) {
                Object targetNode = invokeMethod(
                        getMethod(sAsyncViewClazz, "asNode")
                        , sNodeClazz);
                Object resultNode = invokeMethod(
                        targetNode
                        , getMethod(sNodeGroupClazz, "findNodeWithTag", Object.class)
                        , sNodeClazz
                        , tag);
                return resultNode != null ? ViewDelegate.from(resultNode) : null;
            } else {
                View resultView = ((ViewGroup) mTarget).findViewWithTag(tag);
                return resultView != null ? ViewDelegate.from(resultView) : null;
            }
        } else {
            Object node = invokeMethod(
                    getMethod(getGroupClass(), "findNodeWithTag", Object.class)
                    , sNodeClazz
                    , tag);
            return node != null ? ViewDelegate.from(node) : null;
        }
    }

}
