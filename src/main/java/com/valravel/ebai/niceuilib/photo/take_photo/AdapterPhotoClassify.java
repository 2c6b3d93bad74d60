/*
 * Binds each ImageBucket to a row with its name, its count and its first image as the thumbnail.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valravel.ebai.data.DataUtils;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.bq_adapter.BaseViewHolder;

import java.io.File;

/**
 * 相册分类
 */
public class AdapterPhotoClassify extends BaseQuickAdapter<ImageBucket, BaseViewHolder> {

    public AdapterPhotoClassify() {
        super(R.layout.photo_item_photo_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBucket imageBucket) {
        helper.setText(R.id.tv_title, imageBucket.getBucketName());
        helper.setText(R.id.tv_count, imageBucket.getCount() + " 张");
        ImageView ivThumbnail = (ImageView) helper.getView(R.id.iv_thumbnail);

        //加载缩略图
        if (!DataUtils.isListEmpty(imageBucket.getImageList())) {
            String image = "";
            if (!TextUtils.isEmpty(imageBucket.getImageList().get(0).getImagePath())) {
                image = imageBucket.getImageList().get(0).getImagePath();
            }
            String builder = Uri.decode(Uri.fromFile(new File(image)).toString());
            Glide.with(mContext).load(
                    builder).into(ivThumbnail);
        } else {
            // Clears the bitmap so a recycled row does not keep another album's thumbnail.
            ivThumbnail.setImageBitmap(null);
        }
    }
}
