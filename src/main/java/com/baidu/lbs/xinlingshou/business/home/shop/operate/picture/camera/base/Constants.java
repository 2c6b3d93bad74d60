package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base;

/**
 * This class provides basic constants.
 */
public interface Constants {

    /**
     * Facing and flash values are plain ints and stay distinct within each group; callers compare
     * against these, so renumbering changes stored or passed settings.
     */
    int FACING_BACK = 0;
    int FACING_FRONT = 1;

    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;

    /** The default preview aspect ratio. */
    AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);

    /**
     * Rotation angles in degrees for the two landscape orientations.
     */
    int LANDSCAPE_90 = 90;

    int LANDSCAPE_270 = 270;

}
