/*
 * Relays one photo request: from intent extras it either calls takePhotoManager.capture or one of
 * the ManagerSelectPhoto album calls with the caller's request code, then turns what comes back
 * into its own result and finishes. The capture file is held by takePhotoManager and is carried
 * across recreation in the saved-instance Bundle, so a result that arrives after the activity was
 * rebuilt still finds it. A camera result is wrapped as a JSON list of ImageItem under
 * "imagelist". A logo capture first goes through CropRectangleActivity, and the path list it
 * returns is wrapped the same way.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.crop.CropRectangleActivity;
import com.valravel.ebai.niceuilib.photo.ManagerSelectPhoto;
import com.valravel.ebai.niceuilib.photo.ManagerTakePhoto;
import com.valravel.ebai.util.AppEnvUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来构建拍照界面中转，这里处理拍照和选择图片逻辑.
 *
 * 回调数据，{@link Activity#onActivityResult(int, int, Intent)}
 */
public class ActivityBufferPhoto extends Activity {
    /**
     * Bundle key for the capture File, which is Serializable and is stored as it is.
     */
    private final static String EXTRA_RESTORE_PHOTO = "extra_restore_photo";
    /**
     * Request code given by the caller and used for the capture or album screen; onActivityResult
     * compares against it to tell that result apart from the crop result.
     */
    private int viewRequestCode;
    private File photo;
    private ManagerTakePhoto takePhotoManager;
    private int chooseImageNum;
    private boolean isToCamera;
    private boolean isForLogo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takePhotoManager != null) {
            photo = takePhotoManager.getPhoto();
            if (photo != null) {
                // Stored only when the manager already has a file, so the key is absent before any
                // capture target exists.
                outState.putSerializable(EXTRA_RESTORE_PHOTO, photo);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (takePhotoManager != null) {
            // onRestoreInstanceState runs after onCreate, so the manager built there exists.
            // getSerializable returns null when nothing was saved, and the manager's photo is then
            // set to null.
            photo = (File) savedInstanceState.getSerializable(EXTRA_RESTORE_PHOTO);
            takePhotoManager.setPhoto(photo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buffer_photo);

        Intent intent = getIntent();
        // Defaults when an extra is missing: camera mode, request code 0, one image, not a logo.
        if (null != intent) {
            //进行拍照还是进行选择相机的判断
            isToCamera = getIntent().getBooleanExtra("data_view_is_to_camera", true);
            //回调的时候参数
            viewRequestCode = getIntent().getIntExtra("data_view_for_request_code", 0);
            //一次选择的图片数量
            chooseImageNum = intent.getIntExtra("chooseImageNum", 1);
            //是否是logo类型的选择
            isForLogo = getIntent().getBooleanExtra("data_view_is_for_logo", false);
        }

        if (takePhotoManager == null) {
            ManagerTakePhoto manager = new ManagerTakePhoto(getApplication(), this,
                    AppEnvUtils.getPhotoFolder());
            takePhotoManager = manager;
        }

        // After recreation the camera or album screen is already open; only its result is awaited.
        if (savedInstanceState != null) {
            return;
        }

        // Reached only on a fresh start, because a recreated instance returns above, so each
        // request opens the camera or album only once.
        if (isToCamera) {
            //进行拍照
            takePhotoManager.capture(viewRequestCode);
        } else {
            //从相册选择照片
            if (isForLogo) {
                ManagerSelectPhoto.photoFromAlbumForLogo(viewRequestCode, this, chooseImageNum);
            } else {
                ManagerSelectPhoto.photoFromAlbum(viewRequestCode, this, chooseImageNum);
            }
        }
    }

    /**
     * Every branch ends in finish(), except the logo path, which first waits for the crop screen
     * under request code RESULT_IMAGE_CAMERA_LOGO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read before the result code check because a failed capture still needs this file for
        // cleanup. On a recreated instance this is the file set in onRestoreInstanceState, which
        // Android runs before it delivers results.
        File outputImage = takePhotoManager.getPhoto();

        // In camera mode a non-OK result deletes the file the manager holds. This also happens
        // when the crop screen returns a non-OK result, because isToCamera is still true then.
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK) {
            if (isToCamera) {
                if (outputImage != null && outputImage.exists()) {
                    outputImage.delete();
                }
                finish();
            } else {
                finish();
            }
            return;
        }

        //回调
        if (requestCode == viewRequestCode) {
            if (isToCamera) {
                //如果是照相
                List<ImageItem> imageItems = new ArrayList<>();
                if (null != outputImage) {
                    //拍照成功，返回图片
                    if (!isForLogo) {
                        // Empty id, absolute path and selected true: the same JSON shape that
                        // ActivityPhotoThumbnail returns under "imagelist", so callers can parse
                        // both the same way. One capture gives a one-element array.
                        ImageItem imageItem = new ImageItem("", outputImage.getAbsolutePath(), true);
                        imageItems.add(imageItem);
                        Gson gson = new Gson();
                        Intent backIntent = new Intent();
                        backIntent.putExtra("imagelist", gson.toJson(imageItems));
                        this.setResult(RESULT_OK, backIntent);
                        this.finish();
                    } else {
                        // Logo photos go through CropRectangleActivity first; its result comes
                        // back under RESULT_IMAGE_CAMERA_LOGO and is handled below.
                        Uri imageurl = Uri.fromFile(outputImage);
                        Intent logoIntent = new Intent();
                        logoIntent.putExtra("imageCameraLogo", imageurl);//传递图片的uri
                        // The crop screen is given the request code to pass back.
                        logoIntent.putExtra("data_view_for_request_code", requestCode);
                        logoIntent.setClass(this, CropRectangleActivity.class);
                        this.startActivityForResult(logoIntent, PhotoConstant.RESULT_IMAGE_CAMERA_LOGO);
                    }
                } else {
                    // With no known output file, the returned Intent is passed through unchanged
                    // if there is one.
                    if (null != data) {
                        //直接返回回调数据
                        this.setResult(RESULT_OK, data);
                        this.finish();
                    } else {
                        finish();
                    }
                }
            } else {
                //从相册中选择照片
                if (data != null) {
                    //返回选择结果
                    this.setResult(RESULT_OK, data);
                    this.finish();
                } else {
                    finish();
                }
            }
        }

        // Crop result: the cropped paths arrive as a JSON string array.
        if (requestCode == PhotoConstant.RESULT_IMAGE_CAMERA_LOGO) {
            if (data != null) {
                List<ImageItem> imageItems = new ArrayList<>();
                String push = data.getStringExtra("imageCameraLogosquareSuccess");
                // Gson returns null for a null string, so a missing extra leads to an empty list
                // below.
                List<String> paths = new Gson().fromJson(push,
                        new TypeToken<List<String>>() {
                        }.getType());
                // For example, ["/a.jpg","/b.jpg"] becomes two ImageItems with empty ids, both
                // marked selected. A null or empty list still finishes with RESULT_OK and
                // "imagelist" set to "[]".
                if (paths != null && paths.size() > 0) {
                    for (String str : paths) {
                        ImageItem imageItem = new ImageItem("", str, true);
                        imageItems.add(imageItem);
                    }
                }
                Gson gson = new Gson();
                Intent backIntent = new Intent();
                backIntent.putExtra("imagelist", gson.toJson(imageItems));
                // Passes the original request code back to the caller with the list.
                backIntent.putExtra("data_view_for_request_code", viewRequestCode);
                this.setResult(RESULT_OK, backIntent);
                this.finish();
            } else {
                finish();
            }
        } else {
            fileList();
        }
    }
}
