package com.lorrezo.android.mist.flex.node;

import android.content.Context;

import com.lorrezo.android.mist.flex.node.container.BaseContainer;

/**
 * A node that can draw into a composite container as a drawable instead of a view.
 */
public interface IContent {
    Object getContent(Context context, BaseContainer parent);

    /**
     * view is earlier content that the implementation may reuse instead of building anew.
     */
    Object getContentWithViewReuse(Context context, BaseContainer parent, Object view);
}
