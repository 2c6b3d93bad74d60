/*
 * Opens the album browser directly, without a permission check: ActivityPhotoClassify for general
 * picking, or ActivityPhotoClassifyForLogo for logos. Both methods clamp the count to at least 1
 * and reuse the request code as an extra and as the result code.
 */
package com.valravel.ebai.niceuilib.photo;

import android.app.Activity;
import android.content.Intent;

import com.valravel.ebai.niceuilib.photo.logo_photo.ActivityPhotoClassifyForLogo;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityPhotoClassify;

public class ManagerSelectPhoto {

  /**
   * 从相册获取图片
   *
   * @param requestCode          请求码
   * @param activity             当前所处的活动
   * @param maxCanChoosePhotoNum 可以选择图片的最大数目, 不大于1时按1处理
   */
  public static void photoFromAlbum(int requestCode, Activity activity, int maxCanChoosePhotoNum) {
    Intent intent = new Intent(activity, ActivityPhotoClassify.class);
    // Example: 9 passes through unchanged, while 0 or -3 become 1.
    if (maxCanChoosePhotoNum > 1) {
      intent.putExtra("chooseImageNum", maxCanChoosePhotoNum);
    } else {//单选
      intent.putExtra("chooseImageNum", 1);
    }
    intent.putExtra("data_view_for_request_code", requestCode);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void photoFromAlbumForLogo(int requestCode, Activity activity, int maxCanChoosePhotoNum) {
    Intent intent = new Intent(activity, ActivityPhotoClassifyForLogo.class);
    if (maxCanChoosePhotoNum > 1) {
      intent.putExtra("chooseImageNum", maxCanChoosePhotoNum);
    } else {//单选
      intent.putExtra("chooseImageNum", 1);
    }
    intent.putExtra("data_view_for_request_code", requestCode);
    // Only the logo variant sets this flag, on top of switching to the logo activity class.
    intent.putExtra("data_view_is_for_logo", true);
    activity.startActivityForResult(intent, requestCode);
  }
}
