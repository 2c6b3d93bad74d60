package com.lorrezo.android.mist.flex.node.pool;

import com.lorrezo.android.mist.flex.node.NodeDrawable;
import com.lorrezo.android.mist.flex.node.icon.IconComponent;
import com.lorrezo.android.mist.flex.node.icon.IconDrawable;
import com.lorrezo.android.mist.flex.node.image.ImageDrawable;
import com.lorrezo.android.mist.flex.node.text.TextDrawable;

/**
 * A kind of drawable that composite containers pool and reuse; one instance per kind.
 */
public class Component {

    /**
     * Protected so only the singleton subclasses make instances; pools key on their identity.
     */
    protected Component() {
    }

    /**
     * The component whose pool takes drawables of this class, or null when they are not pooled.
     */
    public static Component getComponent(Class<?> drawableClass) {
        // Matches the exact class only: a subclass of TextDrawable gets null and is not pooled.
        if (drawableClass == TextDrawable.class) {
            return TextComponent.get();
        } else if (drawableClass == ImageDrawable.class) {
            return ImageComponent.get();
        } else if (drawableClass == IconDrawable.class) {
            return IconComponent.get();
        } else if (drawableClass == NodeDrawable.RestoreClipDrawable.class) {
            return RestoreClipComponent.get();
        } else if (drawableClass == NodeDrawable.class) {
            return ViewComponent.get();
        }
        return null;
    }
}
