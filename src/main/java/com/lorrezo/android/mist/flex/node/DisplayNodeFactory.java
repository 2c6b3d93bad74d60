/*
 * Translates template type names into integer node codes and integer codes into concrete
 * DisplayNode subclasses. The builder calls getNodeType first and, for non-addon nodes, passes the
 * code to produce. Name lookup is an exact, case-sensitive HashMap match. Codes with no case in
 * produce, such as NODE, ADDON, LIST_VIEW, COMPONENT and COMPONENT_SLOT, produce a plain
 * DisplayNode.
 */
package com.lorrezo.android.mist.flex.node;

import android.text.TextUtils;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.node.button.DisplayButtonNode;
import com.lorrezo.android.mist.flex.node.container.DisplayContainerNode;
import com.lorrezo.android.mist.flex.node.edit.DisplayInputNode;
import com.lorrezo.android.mist.flex.node.edit.DisplayTextAreaNode;
import com.lorrezo.android.mist.flex.node.edit.DisplayTextInputNode;
import com.lorrezo.android.mist.flex.node.gradient.LinearGradientNode;
import com.lorrezo.android.mist.flex.node.icon.DisplayIconNode;
import com.lorrezo.android.mist.flex.node.image.DisplayImageNode;
import com.lorrezo.android.mist.flex.node.paging.DisplayPagingNode;
import com.lorrezo.android.mist.flex.node.progress.DisplayProgressNode;
import com.lorrezo.android.mist.flex.node.scroll.DisplayScrollNode;
import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;

import java.util.HashMap;

public class DisplayNodeFactory {

    /**
     * Filled once by an instance initializer of an anonymous HashMap subclass. "stack" and
     * "container" share the CONTAINER code, and "text-field" maps to INPUT; "list-view",
     * "component" and "slot" have codes but no matching case in produce.
     */
    private static final HashMap<String, Integer> nodeTypeMap = new HashMap<String, Integer>() {
        {
            this.put("stack", NodeType.CONTAINER);
            this.put("container", NodeType.CONTAINER);
            this.put("scroll", NodeType.SCROLL);
            this.put("text", NodeType.TEXT);
            this.put("button", NodeType.BUTTON);
            this.put("image", NodeType.IMAGE);
            this.put("paging", NodeType.PAGING);
            this.put("line", NodeType.LINE);
            this.put("linear-gradient", NodeType.LINEAR_GRADENT);
            this.put("textarea", NodeType.TEXT_AREA);
            this.put("list-view", NodeType.LIST_VIEW);
            this.put("component", NodeType.COMPONENT);
            this.put("slot", NodeType.COMPONENT_SLOT);
            this.put("text-field", NodeType.INPUT);
            this.put("icon", NodeType.ICON);
            this.put("text-input", NodeType.TEXT_INPUT);
            this.put("progress", NodeType.PROGRESS);
        }
    };

    public DisplayNodeFactory() {
    }

    /**
     * Null, empty and unknown names all return -1; for example "stack" gives 1, while "Stack"
     * gives -1.
     */
    public static int getNodeType(String nodeTypeName) {
        if (TextUtils.isEmpty(nodeTypeName)) {
            return -1;
        } else {
            Integer nodeType = nodeTypeMap.get(nodeTypeName);
            return nodeType != null ? nodeType : -1;
        }
    }

    /**
     * Any unmatched code, including -1, falls to the default case and returns a plain DisplayNode
     * instead of failing.
     */
    public static DisplayNode produce(int nodeType, MistContext mistContext) {
        switch (nodeType) {
            case NodeType.CONTAINER:
                return new DisplayContainerNode(mistContext);
            case NodeType.SCROLL:
                return new DisplayScrollNode(mistContext);
            case NodeType.TEXT:
                return new DisplayTextNode(mistContext);
            case NodeType.BUTTON:
                return new DisplayButtonNode(mistContext);
            case NodeType.IMAGE:
                return new DisplayImageNode(mistContext);
            case NodeType.PAGING:
                return new DisplayPagingNode(mistContext);
            case NodeType.LINE:
                return new DisplayLineNode(mistContext);
            case NodeType.LINEAR_GRADENT:
                return new LinearGradientNode(mistContext);
            case NodeType.TEXT_AREA:
                return new DisplayTextAreaNode(mistContext);
            case DisplayNodeFactory.NodeType.INPUT:
                return new DisplayInputNode(mistContext);
            case DisplayNodeFactory.NodeType.ICON:
                return new DisplayIconNode(mistContext);
            case DisplayNodeFactory.NodeType.TEXT_INPUT:
                return new DisplayTextInputNode(mistContext);
            case DisplayNodeFactory.NodeType.PROGRESS:
                return new DisplayProgressNode(mistContext);
            default:
                return new DisplayNode(mistContext);
        }
    }

    /**
     * Integer node codes; 1 to 18 are distinct, and NODE and ADDON are never returned by name
     * lookup but are assigned by the builder. NOT_EXIST equals the -1 that getNodeType returns on
     * a miss, which the builder compares as a literal.
     */
    public static class NodeType {
        public static final int CONTAINER = 1;

        public static final int SCROLL = 2;

        public static final int TEXT = 3;

        public static final int BUTTON = 4;

        public static final int IMAGE = 5;

        public static final int PAGING = 6;

        public static final int LINE = 7;

        public static final int NODE = 8;

        public static final int ADDON = 9;

        public static final int LINEAR_GRADENT = 10;

        public static final int TEXT_AREA = 11;

        public static final int LIST_VIEW = 12;

        public static final int COMPONENT = 13;

        public static final int COMPONENT_SLOT = 14;

        public static final int NOT_EXIST = -1;

        public static final int INPUT = 15;

        public static final int ICON = 16;

        public static final int TEXT_INPUT = 17;

        public static final int PROGRESS = 18;

        public NodeType() {
        }
    }

}
