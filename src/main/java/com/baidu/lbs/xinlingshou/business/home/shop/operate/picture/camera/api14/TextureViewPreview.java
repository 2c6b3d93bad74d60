package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api14;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.PreviewImpl;

/**
 * Preview drawn on a TextureView added to the given parent.
 */
public class TextureViewPreview extends PreviewImpl {

    private final TextureView mTextureView;

    public TextureViewPreview(Context context, ViewGroup parent) {
        mTextureView = new TextureView(context);
        // The view fills the parent. It is added in the constructor, so each instance adds one
        // child.
        parent.addView(mTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The size is recorded before dispatch so listeners see the new dimensions.
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The size resets to 0x0. Returning true lets the TextureView release the texture
                // itself.
                setSize(0, 0);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public Surface getSurface() {
        // Wraps the current texture in a new Surface on every call.
        return new Surface(mTextureView.getSurfaceTexture());
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mTextureView.getSurfaceTexture();
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public Class getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        // Rotates the view opposite to the display orientation; for example, 90 turns it by -90
        // degrees.
        mTextureView.setRotation(-displayOrientation);
    }

    @Override
    public boolean isReady() {
        // Ready once a texture has been made available to the view.
        return mTextureView.getSurfaceTexture() != null;
    }
}
