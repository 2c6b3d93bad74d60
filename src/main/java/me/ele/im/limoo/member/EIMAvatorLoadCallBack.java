/*
 * Receives a loaded avatar bitmap together with the tag its request carried.
 */
package me.ele.im.limoo.member;

import android.graphics.Bitmap;

public interface EIMAvatorLoadCallBack {

    void onLoad(Bitmap avatarBitmap, Object tag);
}
