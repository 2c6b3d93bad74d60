/*
 * An ImageView whose drawing is wrapped by a border manager. The clip is applied before the view
 * draws and restored afterwards, and the border is then drawn on top. It also keeps a weak link to
 * the display node mounted on it and the ImageInfo of the image it shows.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;

import java.lang.ref.WeakReference;

public class MistImageView extends ImageView implements IBorderProvider, IViewReusable, ImageInfoHost {

    private WeakReference<DisplayNode> mountedNode;
    private ImageInfo imageInfo = null;
    /**
     * Created eagerly so draw and the border methods never see null; setBorder, setRoundedRadius
     * and clearBorder only forward to it.
     */
    protected BorderManager mBorderManager = new BorderManager();

    public MistImageView(Context context) {
        super(context);
    }

    @Override
    public void setBorder(int[] borderWidth, int[] borderColor, boolean needClip,BorderStyle borderStyle,boolean forceFillColor) {
        mBorderManager.setBorder(borderWidth, borderColor, needClip,borderStyle,forceFillColor);
    }

    @Override
    public void setRoundedRadius(float[] roundedRadius) {
        mBorderManager.setRoundedRadius(roundedRadius);
    }

    @Override
    public void clearBorder() {
        mBorderManager.clearBorder();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // applyClip returns a save count, or null when nothing was saved. The restore comes before
        // applyDraw, so the border is drawn outside that clip.
        Integer restoreCount = mBorderManager.applyClip(canvas);

        super.draw(canvas);
        if (restoreCount != null) {

            canvas.restoreToCount(restoreCount);

        }
        mBorderManager.applyDraw(canvas);
    }

    @Override
    public void setMountedNode(DisplayNode mountedNode) {
        // Held weakly so a reused view does not keep its node alive; passing null clears the link.
        if (mountedNode == null) {
            this.mountedNode = null;
        } else {
            this.mountedNode = new WeakReference<DisplayNode>(mountedNode);
        }
    }

    @Override
    public DisplayNode getMountedNode() {
        return mountedNode != null ? mountedNode.get(): null;
    }

    @Override
    public void bindImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
