package com.valravel.ebai.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valravel.ebai.galleryfinal.model.PhotoInfo;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityPhotoClassify;
import com.valravel.ebai.niceuilib.photo.take_photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's page: it runs the app's album picker (folders, then thumbnails) and turns the
 * pictures chosen there into PhotoInfo for GalleryFinal's callback.
 */
public class PhotoSelectActivity extends Activity {
    static final String EXTRA_MAX = "gallery_max";
    private static final int REQUEST_ALBUM = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is opened only on first creation. After the page is recreated, the picker's
        // result still arrives here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, ActivityPhotoClassify.class);
            // Defaults to one picture when the extra is missing.
            intent.putExtra("chooseImageNum", getIntent().getIntExtra(EXTRA_MAX, 1));
            intent.putExtra("data_view_for_request_code", REQUEST_ALBUM);
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<PhotoInfo> photos = new ArrayList<>();
        // Cancelling, another request code or missing data all deliver an empty list, which the
        // callback receives as a failure.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            // "imagelist" holds ImageItem objects as JSON. Gson returns null for a missing string.
            List<ImageItem> items = new Gson().fromJson(data.getStringExtra("imagelist"),
                    new TypeToken<List<ImageItem>>() {
                    }.getType());
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    // photoId is the picture's position in the chosen list.
                    photos.add(new PhotoInfo(i, items.get(i).getImagePath()));
                }
            }
        }
        GalleryFinal.deliver(photos);
        // The page closes whatever the outcome.
        finish();
    }
}
