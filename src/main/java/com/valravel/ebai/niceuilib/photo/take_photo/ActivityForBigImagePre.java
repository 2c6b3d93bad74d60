/*
 * Shows one ImageItem at full size, read as JSON from "imageForBig", and lets the user flip its
 * selected flag with the check button. However the screen closes, finish() sends the item back as
 * JSON under the same key with RESULT_OK, so the screen that opened it sees the final flag.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.photo.image_to_see.PhotoViewAttacher;
import com.google.gson.Gson;

/**
 * 图片预览
 */
public class ActivityForBigImagePre extends Activity {
    /**
     * Copy of imageItem's flag. The click handler flips from this copy and writes the result to
     * both the item and the button.
     */
    private boolean isSelected;
    private ImageItem imageItem;
    private String imageJson;
    private ImageView bigImage;
    private Button checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_big_image_pre);
        if (getIntent() != null) {
            imageJson = getIntent().getStringExtra("imageForBig");
        }
        // Requires a valid item: a missing extra makes Gson return null, and the lines below read
        // imageItem without a check.
        imageItem = new Gson().fromJson(imageJson, ImageItem.class);
        checkButton = (Button) findViewById(R.id.item_check);
        bigImage = (ImageView) findViewById(R.id.act_for_big);
        isSelected = imageItem.isSelect();
        // The attacher is created for bigImage and no reference to it is kept here.
        new PhotoViewAttacher(bigImage);
        checkButton.setSelected(imageItem.isSelect());
        Glide.with(this)
                .load(imageItem.getImagePath())
                .error(R.drawable.photo_icon_defult)
                .placeholder(R.drawable.photo_icon_defult)
                .fitCenter()
                .into(bigImage);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageItem.setSelect(!isSelected);
                checkButton.setSelected(!isSelected);
                isSelected = !isSelected;
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overridden so that btn_back and the default system back, which calls finish(), both return
     * the current flag.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("imageForBig", new Gson().toJson(imageItem));
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
