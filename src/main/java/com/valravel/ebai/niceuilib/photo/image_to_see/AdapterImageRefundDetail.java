/*
 * Pages through a list of image url strings at full size. Each page inflates an item layout, loads
 * its url as a bitmap with Glide without disk caching or transforms, and wraps the ImageView in a
 * PhotoViewAttacher for zooming. A long press opens a SaveDialog, whose save action writes that
 * page's bitmap through ImageUtils, named from the page's url. Pages are added to and removed from
 * the container by the adapter itself, and each page view serves as its own key.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valravel.ebai.image.ImageUtils;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.photo.take_photo.SaveDialog;

import java.util.List;

public class AdapterImageRefundDetail extends PagerAdapter {
    public Context mContext;
    public List<String> mList;

    public AdapterImageRefundDetail(Context context, List<String> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.photo_for_big_image_item, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_for_big);
        // The attacher is created before the bitmap arrives, so it must be updated once the bitmap
        // is set.
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
        final Bitmap[] pageBitmap = new Bitmap[1];

        // With DiskCacheStrategy.NONE, no disk cache is read or written; the big default icon
        // shows while loading and on error.
        Glide.with(mContext)
                .load(this.mList.get(position))
                .asBitmap()
                .error(R.drawable.photo_icon_defult_big)
                .placeholder(R.drawable.photo_icon_defult_big)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The loaded bitmap is kept for this page, so a save saves the page long
                        // pressed.
                        pageBitmap[0] = bitmap;
                        imageView.setImageBitmap(bitmap);
                        // Updating lets the attacher measure the new drawable for zoom.
                        mAttacher.update();
                    }
                });
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final SaveDialog saveDialog = new SaveDialog(mContext);
                saveDialog.register(new SaveDialog.OnClickItemListener() {
                    @Override
                    public void onSave() {
                        if (saveDialog != null) {
                            saveDialog.dismiss();
                        }
                        // Passes whatever bitmap this page holds, which stays null until
                        // onResourceReady has run.
                        ImageUtils.saveBitmapToFile(mList.get(position), pageBitmap[0]);
                    }

                    @Override
                    public void onCancel() {
                        if (saveDialog != null) {
                            saveDialog.dismiss();
                        }
                    }
                });

                saveDialog.show();

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        // The view is added here and returned as the page key, matched by identity in
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
