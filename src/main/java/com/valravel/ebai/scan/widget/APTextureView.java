package com.valravel.ebai.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Camera preview surface handed to the scan service.
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML.
     */
    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
