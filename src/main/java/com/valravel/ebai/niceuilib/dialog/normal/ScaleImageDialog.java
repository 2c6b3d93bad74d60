/*
 * Shows a pager of images, loaded from a list of URL strings and starting at a chosen index,
 * inside a dialog with no padding or margin built through the dialog builder. The layout is
 * inflated and wrapped in a ViewHolder, and the dialog is shown. The pager then receives its
 * adapter and start position, and a counter text tracks the current page as n/total. Each page
 * loads its bitmap through a callback and wraps its ImageView in a PhotoViewAttacher. A long press
 * on a page offers a save dialog that writes that page's bitmap under its URL.
 */
package com.valravel.ebai.niceuilib.dialog.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valravel.ebai.image.BitmapGenerateListener;
import com.valravel.ebai.image.ImageLoader;
import com.valravel.ebai.image.ImageUtils;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.niceuilib.photo.image_to_see.PhotoViewAttacher;
import com.valravel.ebai.niceuilib.photo.take_photo.SaveDialog;

import java.util.List;

/**
 * desc:放大图片显示类
 */
public class ScaleImageDialog {

    /**
     * Private, so instances come only from getInstance.
     */
    private ScaleImageDialog() {
    }

    //单例防止对象过多
    public static ScaleImageDialog getInstance() {

        // Lazily creates the shared instance under a class lock. The object holds no per-call
        // state, so every call of showScaleImageDialog builds its own dialog and views.
        if (instance == null) {

            synchronized (ScaleImageDialog.class) {
                if (instance == null) {
                    instance = new ScaleImageDialog();
                }
            }
        }
        return instance;
    }

    private static ScaleImageDialog instance;


    /**
     * 用来展示放大后的图片
     *
     * @param startIndex 可能是从任意位置开始显示的图片
     */
    public void showScaleImageDialog(final Context context, List<String> urlList, int startIndex) {

        // A fresh layout is inflated on every call, so each dialog owns its own pager, counter and
        // back button.
        View view = View.inflate(context, R.layout.photo_for_big_image, null);

        final TextView indicator_i = view.findViewById(R.id.indicator_i);
        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        ImageView backImage = view.findViewById(R.id.btn_back);

        // The View constructor is used, so the holder places this already inflated layout into the
        // dialog instead of inflating a layout id.
        ViewHolder holder = new ViewHolder(view);
        NiceDialogBuilder niceDialogBuilder = NiceDialog.newDialog(context);
        niceDialogBuilder
                .setContentHolder(holder)
                .setPadding(0, 0, 0, 0)
                .setMargin(0, 0, 0, 0)
                .setCancelable(true)
                .setGravity(Gravity.CENTER);

        final NiceDialog dialog = niceDialogBuilder.create();
        dialog.show();

        // The back button only dismisses this particular dialog.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // urlList must be non-null: the adapter treats null as zero pages, but urlList.size()
        // below would throw.
        viewPager.setAdapter(new MyPagerAdapter(context, urlList));
        //直接跳转到指定位置
        viewPager.setOffscreenPageLimit(0);
        // ViewPager raises the offscreen limit of 0 set above to its minimum of 1, so one page on
        // each side of the current page stays loaded.
        viewPager.setCurrentItem(startIndex);

        final int sum = urlList.size();
        // The counter is 1-based; for example, startIndex 2 with 5 URLs shows 3/5.
        indicator_i.setText((startIndex + 1) + "/" + sum);

        // setOnPageChangeListener replaces any earlier listener rather than adding another, and
        // only onPageSelected does any work.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                indicator_i.setText((i + 1) + "/" + sum);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Non-static inner adapter. Each page is a freshly inflated view that instantiateItem returns
     * as its own key, and isViewFromObject compares that key by reference.
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds whichever page's bitmap arrived last, shared across all pages; saving reads the
         * per-page pageBitmap instead.
         */
        private Bitmap bitmap;
        private List<String> images;
        private Context context;

        public MyPagerAdapter(Context context, List<String> images) {
            this.images = images;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.photo_for_big_image_item, null);
            final ImageView imageView = view
                    .findViewById(R.id.image_for_big);

            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            // One-element array so the callback can store this page's bitmap where the long-click
            // handler can read it; the element stays null until the load completes.
            final Bitmap[] pageBitmap = new Bitmap[1];
            ImageLoader.getBitmap(context, images.get(position), new BitmapGenerateListener() {
                @Override
                public void onBitmapGenerate(Bitmap bitmap) {
                    MyPagerAdapter.this.bitmap = bitmap;
                    pageBitmap[0] = bitmap;
                    imageView.setImageBitmap(MyPagerAdapter.this.bitmap);
                    // update() runs after setImageBitmap, so the attacher works from the newly set
                    // image.
                    attacher.update();
                }
            });


            //加载网络图片实现长按保存图片
            attacher.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A new SaveDialog is made for each long press, and either button dismisses it
                    // before doing anything else.
                    final SaveDialog saveDialog = new SaveDialog(context);
                    saveDialog.register(new SaveDialog.OnClickItemListener() {
                        @Override
                        public void onSave() {
                            saveDialog.dismiss();
                            // Saves this page's own bitmap under its URL; null if nothing has
                            // loaded yet.
                            ImageUtils.saveBitmapToFile(images.get(position), pageBitmap[0]);
                        }

                        @Override
                        public void onCancel() {
                            saveDialog.dismiss();
                        }
                    });

                    saveDialog.show();

                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
            // The page view is added to the container and returned as its key; destroyItem later
            // casts that key back to a View and removes it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
