/*
 * Starts the picture-taking and picture-editing pages from the application context. Before each
 * launch it keeps the caller's result callback in a static field, which the opened page reads back
 * through getCallback. Each open call replaces the stored callback, so only the most recent caller
 * can be reached. Image lists travel as Gson JSON under "imageBitmapList". The two edit-page
 * entries differ only in the sourceStyle they put in the bundle.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto.ShopTakePictureActivity;
import com.valravel.ebai.util.AppUtils;
import com.google.gson.Gson;

import java.util.List;

public class CameraUtils {

    /**
     * This is shared static state, overwritten by every open method and read through getCallback.
     */
    private static OnHanlderResultCallback mCallback;

    private static int mRequestCode;

    public static void openEditPage(int requestCode, Context context, List<CameraModel> imgPaths, OnHanlderResultCallback callback){
        mCallback = callback;

        Intent intent = new Intent(context, ShopTakeEditPictureActivity.class);
        // The launch goes through the application context rather than an Activity, and Android
        // then requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("imageBitmapList", new Gson().toJson(imgPaths));
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceStyle", ShopTakeEditPictureActivity.SOURCE.WEBEDIT);
        intent.putExtras(bundle);
        intent.putExtra("isFromTakePhoto", false);
        AppUtils.getApplicationContext().startActivity(intent);
    }

    public static void openCamera(int requestCode, Context context, int limit, OnHanlderResultCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, ShopTakePictureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The camera page gets no image list, only the maximum count and a flag marking this as a
        // first capture.
        intent.putExtra("maxLimit", limit);
        intent.putExtra("isSecondphoto", false);
        AppUtils.getApplicationContext().startActivity(intent);
    }

    public static void openAlbum(int requestCode, Context context, List<CameraModel> imgPaths, int limit, OnHanlderResultCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, ShopTakeEditPictureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("imageBitmapList", new Gson().toJson(imgPaths));
        Bundle bundle = new Bundle();
        // This is the only difference from openEditPage: the page is told it was opened for taking
        // pictures, not for editing.
        bundle.putSerializable("sourceStyle", ShopTakeEditPictureActivity.SOURCE.WEBTAKEPICTURE);
        intent.putExtras(bundle);
        intent.putExtra("isFromTakePhoto", false);
        AppUtils.getApplicationContext().startActivity(intent);
    }

    public static int getRequestCode() {
        return mRequestCode;
    }

    public static OnHanlderResultCallback getCallback() {
        return mCallback;
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<CameraModel> result);
        void onHanlderFailure(int requestCode, String errorMsg);
    }

}
