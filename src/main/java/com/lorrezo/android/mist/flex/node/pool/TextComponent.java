package com.lorrezo.android.mist.flex.node.pool;

/**
 * Pool key of the text drawables.
 */
public class TextComponent extends Component {

    /**
     * The only instance, used as the text key in ComponentPools.
     */
    private static final TextComponent INSTANCE = new TextComponent();

    private TextComponent() {
    }

    public static TextComponent get() {
        return INSTANCE;
    }
}
