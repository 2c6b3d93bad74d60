package com.lorrezo.android.mist.flex.bytecode;

import com.lorrezo.android.mist.flex.template.INodeTemplate;

/**
 * A node of a binary template: value-list indexes of its type, gone and repeat, its pair lists and
 * its children.
 */
public class Node implements INodeTemplate {
    /**
     * type, gone and repeat are value-list indexes. The getters return these arrays as they are,
     * so callers share them.
     */
    int type;
    int gone;
    int repeat;
    Pair[] vars;
    Pair[] style;
    Pair[] properties;
    Pair[] extra;
    Node[] children;

    public int getType() {
        return type;
    }

    public int getGone() {
        return gone;
    }

    public int getRepeat() {
        return repeat;
    }

    public Pair[] getVars() {
        return vars;
    }

    public Pair[] getStyle() {
        return style;
    }

    public Pair[] getProperties() {
        return properties;
    }

    public Pair[] getExtra() {
        return extra;
    }

    public Node[] getChildren() {
        return children;
    }
}
