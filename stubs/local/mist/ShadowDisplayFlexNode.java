// Stand-in for the native library "flexlayout" (the JNI side of DisplayFlexNode): a Robolectric
// shadow that skips System.loadLibrary and routes each native method to the app's
// FlexLayoutEngine, which lays the node tree out in Java.
package local.mist;

import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.FlexLayoutEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.lorrezo.android.mist.flex.node.DisplayFlexNode")
public class ShadowDisplayFlexNode {

    /**
     * This empty body makes Robolectric skip the class's static initializer entirely, so none of
     * the static setup that the real class runs on first use happens here.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static long nativeCreateFlexNode(DisplayFlexNode jflexNode, boolean isLeaf) {
        return FlexLayoutEngine.create(jflexNode, isLeaf);
    }

    @Implementation
    public static void nativeSetupFlexNodeOpt(long flexNode, int[] ids, float[] data) {
        // the engine reads the style from the Java node itself at layout time
    }

    @Implementation
    public static void nativeSetupFlexNodeChildren(long flexNode, long[] children) {
        FlexLayoutEngine.setChildren(flexNode, children);
    }

    @Implementation
    public static void nativeAddChild(long parent, long child, int index) {
        FlexLayoutEngine.addChild(parent, child, index);
    }

    @Implementation
    public static void nativeRemoveChild(long parent, long child) {
        FlexLayoutEngine.removeChild(parent, child);
    }

    @Implementation
    public static void nativeRemoveChildByIndex(long parent, int index) {
        FlexLayoutEngine.removeChildAt(parent, index);
    }

    @Implementation
    public static void nativeLayoutFlexNode(long flexNode, float width, float height, float density) {
        FlexLayoutEngine.layout(flexNode, width, height, density);
    }

    @Implementation
    public static void nativeReleaseJavaNodeRef(long node) {
    }

    @Implementation
    public static void nativeFreeFlexNode(long node) {
        FlexLayoutEngine.free(node);
    }

    @Implementation
    public static float[] nativeGetLayoutResult(long node) {
        return FlexLayoutEngine.result(node);
    }
}
