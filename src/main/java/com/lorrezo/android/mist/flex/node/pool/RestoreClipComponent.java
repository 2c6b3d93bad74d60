package com.lorrezo.android.mist.flex.node.pool;

/**
 * Pool key of the restore-clip drawables of containers.
 */
public class RestoreClipComponent extends Component {

    /**
     * The only instance, used as the restore-clip key in ComponentPools.
     */
    private static final RestoreClipComponent INSTANCE = new RestoreClipComponent();

    private RestoreClipComponent() {
    }

    public static RestoreClipComponent get() {
        return INSTANCE;
    }
}
