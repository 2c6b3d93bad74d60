package com.lorrezo.android.mist.flex.node.pool;

/**
 * Pool key of the image drawables.
 */
public class ImageComponent extends Component {

    /**
     * The only instance, used as the image key in ComponentPools.
     */
    private static final ImageComponent INSTANCE = new ImageComponent();

    private ImageComponent() {
    }

    public static ImageComponent get() {
        return INSTANCE;
    }
}
