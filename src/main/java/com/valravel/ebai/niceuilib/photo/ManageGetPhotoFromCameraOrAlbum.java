/*
 * Starts photo capture or album picking through ActivityBufferPhoto, after checking the camera or
 * storage read permission on the calling activity. Each public to* entry casts the activity to
 * BasePermissionActivity. When the permission is missing, it passes requestPermissions a CallBack
 * that repeats the launch and then calls permissionDialog; otherwise it launches at once. The
 * three launch methods put the camera flag, request code and image count into Intent extras, then
 * start the activity for result with that same request code. The RN variant also registers a
 * one-shot result handler that parses the returned image list from JSON and hands it to a
 * CallBackForRN.
 */
package com.valravel.ebai.niceuilib.photo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valravel.ebai.niceuilib.ActivityResultCallbackRegistry;
import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityBufferPhoto;
import com.valravel.ebai.niceuilib.photo.take_photo.ImageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ManageGetPhotoFromCameraOrAlbum {

  /**
   * 处理照相任务
   *
   * @param activity 当前活动
   */
  public static void toCamera(final Activity activity, final int requestCode) {
    // The cast throws ClassCastException unless the activity extends BasePermissionActivity; every
    // entry method in this class makes the same cast.
    BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;
    if (!basePermissionActivity.isGranted("android.permission.CAMERA")) {
      // The callback runs the same launch as the granted branch below, asking for a single image
      // with isToCamera true.
      basePermissionActivity.requestPermissions(66, new CallBack() {
        @Override
        public void onPermissionCallback() {
          toGetPhoto(activity, requestCode, 1, true);
        }
      }, new String[]{"android.permission.CAMERA"});
      basePermissionActivity.permissionDialog("P_CAMERA");
    } else {
      toGetPhoto(activity, requestCode, 1, true);
    }
  }

  /**
   * Same permission flow as toCamera, but it launches the logo variant, which fixes the count at
   * one and marks the intent for logo use.
   */
  public static void toCameraForLogo(final Activity activity, final int requestCode) {
    BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;
    if (!basePermissionActivity.isGranted("android.permission.CAMERA")) {
      basePermissionActivity.requestPermissions(66, new CallBack() {
        @Override
        public void onPermissionCallback() {
          toGetPhotoForLogo(activity, requestCode, true);
        }
      }, new String[]{"android.permission.CAMERA"});
      basePermissionActivity.permissionDialog("P_CAMERA");
    } else {
      toGetPhotoForLogo(activity, requestCode, true);
    }
  }

  /**
   * 处理照相
   *
   * @param activity 活动
   */
  public static void toCameraForRN(final Activity activity, final int requestCode,
      final CallBackForRN callBackForRN) {
    // callBackForRN is captured by the permission callback, so it reaches toGetPhotoForRN on
    // either branch.
    BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;
    if (!basePermissionActivity.isGranted("android.permission.CAMERA")) {
      basePermissionActivity.requestPermissions(66, new CallBack() {
        @Override
        public void onPermissionCallback() {
          toGetPhotoForRN(activity, requestCode, 1, true, callBackForRN);
        }
      }, new String[]{"android.permission.CAMERA"});
      basePermissionActivity.permissionDialog("P_CAMERA");
    } else {
      toGetPhotoForRN(activity, requestCode, 1, true, callBackForRN);
    }
  }

  /**
   * 处理开启相册的任务
   *
   * @param activity             正在活动
   * @param maxCanChoosePhotoNum 最大可选择图片的数量
   */
  public static void toAlbum(final Activity activity, final int requestCode,
      final int maxCanChoosePhotoNum) {
    BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;
    // The album path checks READ_EXTERNAL_STORAGE rather than CAMERA, and passes isToCamera false
    // with the caller's maximum count.
    if (!basePermissionActivity.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
      CallBack callBack = new CallBack() {
        @Override
        public void onPermissionCallback() {
          toGetPhoto(activity, requestCode, maxCanChoosePhotoNum, false);
        }
      };
      basePermissionActivity.requestPermissions(66, callBack,
          new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
      basePermissionActivity.permissionDialog("P_READ_EXTERNAL_STORAGE");
    } else {
      toGetPhoto(activity, requestCode, maxCanChoosePhotoNum, false);
    }
  }

  /**
   * Album counterpart of toCameraForLogo: it checks the storage permission and passes isToCamera
   * false, and toGetPhotoForLogo fixes the count at one.
   */
  public static void toAlbumForLogo(final Activity activity, final int requestCode) {
    BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;
    if (!basePermissionActivity.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
      CallBack callBack = new CallBack() {
        @Override
        public void onPermissionCallback() {
          toGetPhotoForLogo(activity, requestCode, false);
        }
      };
      basePermissionActivity.requestPermissions(66, callBack,
          new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
      basePermissionActivity.permissionDialog("P_READ_EXTERNAL_STORAGE");
    } else {
      toGetPhotoForLogo(activity, requestCode, false);
    }
  }

  /**
   * 处理开启相册的任务 主要是为RN服务的
   *
   * @param activity             活动
   * @param maxCanChoosePhotoNum 最大可选择图片的数量
   */
  public static void toAlbumForRN(final Activity activity, final int requestCode,
      final int maxCanChoosePhotoNum, final CallBackForRN callBackForRN) {

    BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;

    // Mirrors toAlbum but routes to toGetPhotoForRN, so the picked list is also delivered to
    // callBackForRN.
    if (!basePermissionActivity.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
      CallBack callBack = new CallBack() {
        @Override
        public void onPermissionCallback() {
          toGetPhotoForRN(activity, requestCode, maxCanChoosePhotoNum, false, callBackForRN);
        }
      };
      basePermissionActivity.requestPermissions(66, callBack,
          new String[]{"android.permission.READ_EXTERNAL_STORAGE"});

      basePermissionActivity.permissionDialog("P_READ_EXTERNAL_STORAGE");
    } else {
      toGetPhotoForRN(activity, requestCode, maxCanChoosePhotoNum, false, callBackForRN);
    }
  }

  /**
   * 从相机或者相册获取图片
   *
   * @param activity        当前所处的活动
   * @param requestCode     请求码
   * @param chooseImageNum  可以选择图片的最大数目
   * @param isToCamera      是否是去拍照
   */
  public static void toGetPhoto(Activity activity, int requestCode, int chooseImageNum,
      boolean isToCamera) {
    // The locals below only copy the parameters. The same requestCode is sent both as an extra and
    // as the result request code, and the three keys are the ones every launch method here sets.
    Intent intent = new Intent(activity, ActivityBufferPhoto.class);
    boolean data_view_is_to_camera = isToCamera;
    int data_view_for_request_code = requestCode;
    int chooseImageNum1 = chooseImageNum;
    intent.putExtra("data_view_is_to_camera", data_view_is_to_camera);
    intent.putExtra("data_view_for_request_code", data_view_for_request_code);
    intent.putExtra("chooseImageNum", chooseImageNum1);

    activity.startActivityForResult(intent, requestCode);
  }

  public static void toGetPhotoForLogo(Activity activity, int requestCode, boolean isToCamera) {
    Intent intent = new Intent(activity, ActivityBufferPhoto.class);
    // The logo flag is the only extra the other launch methods do not set; the count is fixed at 1
    // whatever the caller wants.
    intent.putExtra("data_view_is_for_logo", true);
    intent.putExtra("data_view_is_to_camera", isToCamera);
    intent.putExtra("data_view_for_request_code", requestCode);
    intent.putExtra("chooseImageNum", 1);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void toGetPhotoForRN(Activity activity, final int requestCode, int chooseImageNum,
      boolean isToCamera, final CallBackForRN callBackForRN) {
    // The handler is registered before startActivityForResult, so it is in place when the result
    // comes back; the activity must also implement ActivityResultCallbackRegistry, or the cast
    // throws.
    Intent intent = new Intent(activity, ActivityBufferPhoto.class);
    intent.putExtra("data_view_is_to_camera", isToCamera);
    intent.putExtra("data_view_for_request_code", requestCode);
    intent.putExtra("chooseImageNum", chooseImageNum);

    ((ActivityResultCallbackRegistry) activity).register(new ActivityResultCallbackRegistry.CallbackOnce() {
      @Override
      public boolean handleResult(int resultRequestCode, int resultCode, Intent data) {
        // Only a result for this request code with RESULT_OK and non-null data is parsed. For
        // example, a result with code 5 while this handler waits on 7 skips both branches and
        // returns false.
        if (requestCode == resultRequestCode && resultCode == Activity.RESULT_OK && data != null) {
          // The list arrives as a JSON string under imagelist. Gson returns null for a null
          // string, so a missing extra gives a null list, and callBackForRN is still called with
          // it.
          String imgListStr = data.getStringExtra("imagelist");
          Gson gson = new Gson();
          List<ImageItem> imageItemList = gson.fromJson(imgListStr,
              new TypeToken<List<ImageItem>>() {
              }.getType());
          if (imageItemList != null) {
            Log.e("lsw", imageItemList.toString());
          }
          callBackForRN.onPhotoListCallBack(imageItemList);
        } else if (requestCode == resultRequestCode) {
          // A cancel or a result without data hands callBackForRN no list.
          callBackForRN.onPhotoListCallBack(null);
        }

        // True exactly when the result carried this handler's request code, which is also the only
        // case where callBackForRN was invoked above.
        return requestCode == resultRequestCode;
      }
    });
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Receives the picked images from toGetPhotoForRN, or null on cancel, missing data or a missing
   * list.
   */
  public interface CallBackForRN {

    void onPhotoListCallBack(List<ImageItem> imageItemList);
  }

  /**
   * Passed to requestPermissions in the missing-permission branches; every implementation here
   * performs the same launch as the matching granted branch.
   */
  public interface CallBack {

    void onPermissionCallback();
  }
}
