/*
 * Connects React Native to native photo capture, album selection and photo editing, and returns
 * the chosen image paths to JS as an array of {path} maps. Each entry point stores its promise in
 * the shared mPromise field, so only the most recent call's promise gets settled. Camera and edit
 * flows report through mTakeImageUploadCallback. Album picks first pass through
 * mTakeImageAlumCallback, which filters them and opens a further CameraUtils album step that also
 * reports through mTakeImageUploadCallback. The current activity is cast to
 * BasePermissionActivity, and a missing permission is only requested.
 */
package me.ele.saas.retail.rn.modules;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraUtils;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.EditPhotoUtils;
import com.valravel.ebai.galleryfinal.CoreConfig;
import com.valravel.ebai.galleryfinal.FunctionConfig;
import com.valravel.ebai.galleryfinal.GalleryFinal;
import com.valravel.ebai.galleryfinal.ThemeConfig;
import com.valravel.ebai.galleryfinal.model.PhotoInfo;
import com.valravel.ebai.image.GlideImageLoader;
import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureManager extends ReactContextBaseJavaModule {

    /**
     * 直接调用相机拍照
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    /**
     * 打开相册
     */
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Set by takePhoto, openAlbum and editPhoto and settled only by mTakeImageUploadCallback. A
     * later call replaces the earlier promise.
     */
    private Promise mPromise = null;
    /**
     * The maxCount of the latest album request, kept here because the GalleryFinal callback cannot
     * see the original argument. It caps how many filtered picks may go on to the CameraUtils
     * album step.
     */
    private int albumNum = 0;

    public PictureManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void takePhoto(ReadableMap readableMap, Promise promise) {
        if (readableMap != null) {
            mPromise = promise;
            int maxCount = readableMap.getInt("maxCount");
            Activity activity = getReactApplicationContext().getCurrentActivity();
            // A current activity that is not a BasePermissionActivity makes this cast throw
            // ClassCastException. A null activity casts without error, and the method then does
            // nothing.
            BasePermissionActivity permissionActivity = (BasePermissionActivity) activity;
            if (permissionActivity != null) {
                if (!permissionActivity.isGranted(Manifest.permission.CAMERA)) {
                    // Requests CAMERA and shows the "P_CAMERA" dialog. On this path the camera is
                    // not opened and the promise is not settled.
                    permissionActivity.requestPermissions(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                    permissionActivity.permissionDialog("P_CAMERA");
                } else {
                    CameraUtils.openCamera(REQUEST_CODE_CAMERA, activity, maxCount, mTakeImageUploadCallback);
                }
            }
        }
    }

    @ReactMethod
    public void clearCache(Promise promise) {
        // Resolves with the boolean result of deleting the edit-photo cache path, true or false,
        // and never rejects.
        boolean isSuccess = EditPhotoUtils.deleteFile(EditPhotoUtils.getFilePath());
        promise.resolve(isSuccess);
    }

    @ReactMethod
    public void openAlbum(ReadableMap readableMap, Promise promise) {
        if (readableMap != null) {
            mPromise = promise;
            int maxCount = readableMap.getInt("maxCount");
            BasePermissionActivity permissionActivity = (BasePermissionActivity) getReactApplicationContext().getCurrentActivity();
            if (permissionActivity != null) {
                // Album access needs both storage permissions. The request reuses
                // REQUEST_CODE_CAMERA and the same "P_CAMERA" dialog as takePhoto, and the promise
                // is not settled on this path.
                if (!permissionActivity.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionActivity.requestPermissions(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    permissionActivity.permissionDialog("P_CAMERA");
                } else {
                    // Stored before the picker opens so mTakeImageAlumCallback can compare the
                    // filtered count against it.
                    albumNum = maxCount;
                    // initGalleryFinalConfig sets up GalleryFinal again with maxCount as the
                    // multi-select limit before each opening.
                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, initGalleryFinalConfig(maxCount), mTakeImageAlumCallback);
                }
            }
        }
    }

    @ReactMethod
    public void editPhoto(ReadableMap readableMap, Promise promise) {
        if (readableMap != null) {
            mPromise = promise;
            Activity activity = getReactApplicationContext().getCurrentActivity();
            // data is an array of {path} maps, and entries with a null or empty path are skipped.
            // For example, [{path:"a.jpg"},{path:""}] gives one preview model.
            ReadableArray readableArray = readableMap.getArray("data");
            List<CameraModel> cameraModels = new ArrayList<>();
            for (int i = 0; i < readableArray.size(); i++) {
                ReadableMap photoItem = readableArray.getMap(i);
                String path = photoItem.getString("path");
                if (!TextUtils.isEmpty(path)) {
                    cameraModels.add(new CameraModel(CameraModel.SourceState.PREVIEWPAGE, path));
                }
            }
            // If no usable path remains, the edit page is not opened and the promise is not
            // settled.
            if (cameraModels.size() > 0) {
                CameraUtils.openEditPage(REQUEST_CODE_CAMERA, activity, cameraModels, mTakeImageUploadCallback);
            }
        }
    }

    /**
     * Turns CameraModel results into [{path: displayPath}], skipping null models and empty display
     * paths, then resolves mPromise. On failure it rejects with code "ERROR" and the message
     * "<requestCode> <text>", e.g. requestCode 1000 with text t gives "1000 t".
     */
    private CameraUtils.OnHanlderResultCallback mTakeImageUploadCallback = new CameraUtils.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List resultList) {
            WritableArray writableArray = Arguments.createArray();
            for (int i = 0; i < resultList.size(); i++) {
                CameraModel cameraModel = (CameraModel) resultList.get(i);
                if (cameraModel != null && !TextUtils.isEmpty(cameraModel.getDisplayPath())) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("path", cameraModel.getDisplayPath());
                    writableArray.pushMap(writableMap);
                }
            }
            Log.e("PictureManager", "" + writableArray.toString());
            mPromise.resolve(writableArray);
        }

        @Override
        public void onHanlderFailure(int requestCode, String toastString) {
            mPromise.reject("ERROR",requestCode+" "+toastString);
        }
    };


    /**
     * 初始化图片选择器
     */
    private FunctionConfig initGalleryFinalConfig(int maxSize) {
        // Each call builds a new CoreConfig and passes it to GalleryFinal.init, replacing any
        // earlier setup. Preview, camera and rotation are enabled, and maxSize becomes the
        // multi-select limit.
        ThemeConfig themeConfig = new ThemeConfig.Builder().build();
        GlideImageLoader imageLoader = new GlideImageLoader();
        File cacheFolder = new File("");
        FunctionConfig.Builder functionConfig = new FunctionConfig.Builder();
        functionConfig.setEnablePreview(true);
        functionConfig.setEnableCamera(true);
        functionConfig.setEnableRotate(true);
        functionConfig.setMutiSelectMaxSize(maxSize);
        FunctionConfig function_config = functionConfig.build();
        CoreConfig coreConfig = new CoreConfig.Builder(AppUtils.getApplicationContext(), imageLoader, themeConfig)
                .setFunctionConfig(function_config)
                .setEditPhotoCacheFolder(cacheFolder)
                .build();
        GalleryFinal.init(coreConfig);
        return function_config;
    }

    /**
     * Filters album picks and passes the remaining ones to CameraUtils.openAlbum along with
     * albumNum. A null or empty pick list does nothing, and failures are ignored.
     */
    private GalleryFinal.OnHanlderResultCallback mTakeImageAlumCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List resultList) {
            if (resultList != null && resultList.size() > 0) {
                List<CameraModel> list = new ArrayList<>();

                for (int i = 0; i < resultList.size(); i++) {
                    PhotoInfo photoInfo = (PhotoInfo) resultList.get(i);

                    // Photos without a path are dropped. A GIF is kept only when
                    // EditPhotoUtils.getImageProportion accepts it. Otherwise an alert is shown
                    // and only that GIF is dropped; the other photos carry on.
                    if (!TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                        if (EditPhotoUtils.getImageState(photoInfo.getPhotoPath()) == CameraModel.ImageStyle.GIF) {
                            if (EditPhotoUtils.getImageProportion(photoInfo.getPhotoPath())) {
                                CameraModel cameraModel = new CameraModel(CameraModel.SourceState.ALBUMPAGE,
                                        photoInfo.getPhotoPath(), CameraModel.ImageStyle.GIF);
                                list.add(cameraModel);
                            } else {
                                AlertMessage.show("\u8bf7\u4e0a\u4f20\u4ee5\u4e0b\u683c\u5f0f\u7684\u56fe\u7247\uff1a jpeg, jpg, png, gif(1:1\u6bd4\u4f8b)");
                            }
                        } else {
                            CameraModel cameraModel = new CameraModel(CameraModel.SourceState.ALBUMPAGE,
                                    photoInfo.getPhotoPath());
                            // Non-GIF models also record their original path as the initial path;
                            // GIF models do not.
                            cameraModel.setInitialPath(photoInfo.getPhotoPath());
                            list.add(cameraModel);
                        }
                    }
                }
                // Forwards only when at least one photo remains and their count does not exceed
                // albumNum. For example, albumNum 3 with 4 remaining photos opens nothing and
                // leaves the promise unsettled.
                if(list.size() > 0 && albumNum >= list.size()){
                    // Uses the application context rather than an activity. Results come back
                    // through mTakeImageUploadCallback, which settles mPromise.
                    CameraUtils.openAlbum(REQUEST_CODE_CAMERA, AppUtils.getApplicationContext(), list, albumNum, mTakeImageUploadCallback);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public String getName() {
        return "PictureManager";
    }
}
