package com.valravel.ebai.niceuilib.photo.logo_photo;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valravel.ebai.niceuilib.crop.CropRectangleActivity;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityPhotoClassify;
import com.valravel.ebai.niceuilib.photo.take_photo.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album picker for a logo: the picture chosen is cropped to a square before it goes back to the
 * caller as "imagelist".
 */
public class ActivityPhotoClassifyForLogo extends ActivityPhotoClassify {
    private static final int REQUEST_CROP = 1012;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without data, for example after a cancelled crop, this picker stays open.
        if (data == null) {
            return;
        }
        // The crop result closes this picker and returns the cropped file as a one-item list.
        if (requestCode == REQUEST_CROP) {
            List<String> paths = new Gson().fromJson(data.getStringExtra("imageCameraLogosquareSuccess"),
                    new TypeToken<List<String>>() {
                    }.getType());
            List<ImageItem> imageItems = new ArrayList<>();
            // A missing extra parses to null, and an empty list is still returned with RESULT_OK.
            if (paths != null) {
                for (String path : paths) {
                    imageItems.add(new ImageItem("", path, true));
                }
            }
            Intent back = new Intent();
            back.putExtra("imagelist", new Gson().toJson(imageItems));
            // The request code is forwarded both ways, so the original caller gets its own code
            // back.
            back.putExtra("data_view_for_request_code", getIntent().getIntExtra("data_view_for_request_code", 0));
            setResult(RESULT_OK, back);
            finish();
            return;
        }
        List<ImageItem> chosen = new Gson().fromJson(data.getStringExtra("imagelist"),
                new TypeToken<List<ImageItem>>() {
                }.getType());
        // Only the first picked picture is cropped; any others are dropped.
        if (chosen == null || chosen.isEmpty()) {
            return;
        }
        Intent crop = new Intent(this, CropRectangleActivity.class);
        // The path is turned into a file uri because the crop page opens it through the content
        // resolver.
        crop.putExtra("imageCameraLogo", Uri.fromFile(new File(chosen.get(0).getImagePath())));
        crop.putExtra("data_view_for_request_code", getIntent().getIntExtra("data_view_for_request_code", 0));
        startActivityForResult(crop, REQUEST_CROP);
    }
}
