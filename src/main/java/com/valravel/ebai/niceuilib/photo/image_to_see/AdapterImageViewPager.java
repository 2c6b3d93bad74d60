/*
 * Pages through a list of image beans at full size, loading each bean's normal url. getCount hides
 * a trailing add-tile bean, so an edit list can be paged without it. Each page loads its url as a
 * bitmap with Glide, without disk caching or transforms, and wraps the ImageView in a
 * PhotoViewAttacher for zooming. A long press opens a SaveDialog, whose save action writes the
 * page's bitmap through ImageUtils. Pages are added to and removed from the container here, and
 * each page view is its own key.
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

public class AdapterImageViewPager extends PagerAdapter {
    public Context mContext;
    public List<BeanImageCanAdd> mList;

    public AdapterImageViewPager(Context context, List<BeanImageCanAdd> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        if (mList == null || mList.size() < 1) {
            return 0;
        }
        // Only the last bean is checked. For example, three beans whose last is an add tile give 2
        // pages, while three ordinary beans give 3.
        return (mList.get(mList.size() - 1).isLastForAdd() ? mList.size() - 1 : mList.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.photo_for_big_image_item, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_for_big);
        // The attacher wraps the view before any bitmap is loaded, so onResourceReady updates it
        // afterwards.
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
        final Bitmap[] pageBitmap = new Bitmap[1];
        // With DiskCacheStrategy.NONE, no disk cache is read or written; the big default icon
        // shows while loading and on error.
        Glide.with(mContext)
                .load(this.mList.get(position).getNarmal_url())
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
                        // Updating lets the attacher re-measure the drawable for zoom.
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
                        // The file is named from the item's normal url at this position and the
                        // bitmap is the one loaded for this page.
                        ImageUtils.saveBitmapToFile(mList.get(position).getNarmal_url(), pageBitmap[0]);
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
