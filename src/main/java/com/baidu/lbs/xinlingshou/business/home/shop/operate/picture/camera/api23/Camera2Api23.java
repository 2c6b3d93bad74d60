/*
 * Collects the JPEG picture sizes a camera can deliver, converting each Android size into the
 * project's Size and adding it to the caller's SizeMap. High-resolution outputs are added first,
 * then the standard outputs, and the Camera2 parent's collection runs only as a fallback.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api23;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api21.Camera2;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.CameraViewImpl;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.PreviewImpl;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.Size;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.SizeMap;

public class Camera2Api23 extends Camera2 {

    public Camera2Api23(CameraViewImpl.Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview, context);
    }


    @Override
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        // The high-resolution query can return null, so it is checked before the loop that reads
        // it again.
        if (null != map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
            for (android.util.Size size : map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
                sizes.add(new Size(size.getWidth(), size.getHeight()));
            }
        }
        for (android.util.Size size : map.getOutputSizes(ImageFormat.JPEG)) {
            sizes.add(new Size(size.getWidth(), size.getHeight()));
        }
        // The check reads the whole map, so the parent is consulted only when neither query added
        // anything and the map arrived empty.
        if (sizes.isEmpty()) {
            super.collectPictureSizes(sizes, map);
        }
    }
}
