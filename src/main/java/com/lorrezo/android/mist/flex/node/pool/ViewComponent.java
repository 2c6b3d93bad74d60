package com.lorrezo.android.mist.flex.node.pool;

/**
 * Pool key of the view drawables.
 */
public class ViewComponent extends Component {

    /**
     * The only instance, used as the view key in ComponentPools.
     */
    private static final ViewComponent INSTANCE = new ViewComponent();

    private ViewComponent() {
    }

    public static ViewComponent get() {
        return INSTANCE;
    }
}
