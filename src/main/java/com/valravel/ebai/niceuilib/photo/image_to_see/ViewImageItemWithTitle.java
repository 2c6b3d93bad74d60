/*
 * Shows one thumbnail tile that can open a full-screen, swipeable preview of a list of titled
 * images, keeping a title and an n/total counter in step with the page shown. setData sizes the
 * thumbnail, links a tap to showBigImage with the list and position it was given, and loads the
 * image string with Glide. showBigImage builds a NiceDialog around a newly inflated preview
 * layout. The dialog field holds that dialog until its dismiss callback clears it.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.OnDismissListener;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;

import java.util.List;

public class ViewImageItemWithTitle extends RelativeLayout {

    private ImageView mainImage;

    private Context context;
    /**
     * Set while a preview dialog exists, so repeated taps reuse it, and cleared by the dismiss
     * callback.
     */
    private NiceDialog dialog;

    private AdapterImageViewPagerWithTitle adapter;
    private TextView indicator;
    private TextView titleView;
    private ImageView backButton;
    private NiceForBigImageViewPager viewPager;

    public ViewImageItemWithTitle(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewImageItemWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewImageItemWithTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.photo_image_item_with_title, this, true);
        mainImage = (ImageView) findViewById(R.id.item_image_tosee);
    }

    //数据有点乱。。。需要整理。。。。
    public void setData(String result, final int position, final List<BeanImageWithTitle> list, boolean canEdit, int imageSize, boolean canSeeBig) {

        // A size of 0 keeps the layout's own thumbnail size.
        applyImageSize(imageSize);

        // The list and position are captured now, so the preview opens with this bind's data; when
        // canSeeBig is false, any earlier listener stays.
        if (canSeeBig) {
            mainImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImage(list, position);
                }
            });

        }

        // Both caches are off, so each bind reloads the image, with the default icon shown while
        // loading and on failure.
        Glide.with(context).load(result).error(R.drawable.photo_icon_defult).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.photo_icon_defult).centerCrop().into(mainImage);

    }


    private void applyImageSize(int imageSize) {
        if (imageSize != 0) {
            // These are RelativeLayout params with no rules, so the thumbnail keeps the default
            // top-left placement within this tile; 80 dp at density 2 gives 160 px.
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int) (imageSize * context.getResources().getDisplayMetrics().density + 0.5f), (int) (imageSize * context.getResources().getDisplayMetrics().density + 0.5f));
            mainImage.setLayoutParams(params);
        }
    }

    private void showBigImage(final List<BeanImageWithTitle> list, int position) {

        View contentHolder = View.inflate(context, R.layout.photo_for_big_image_with_title, null);

        titleView = (TextView) contentHolder.findViewById(R.id.item_title);
        indicator = (TextView) contentHolder.findViewById(R.id.indicator);
        viewPager = (NiceForBigImageViewPager) contentHolder.findViewById(R.id.viewpager);
        backButton = (ImageView) contentHolder.findViewById(R.id.btn_back);

        // Checks for null because the dismiss callback may already have cleared the field.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ViewHolder viewHolder = new ViewHolder(contentHolder);

        NiceDialogBuilder builder = NiceDialog.newDialog(context);
        builder.setPriority(100).setContentHolder(viewHolder).setMargin(0, 0, 0, 0).setPadding(0, 0, 0, 0).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(NiceDialog dialog) {
                ViewImageItemWithTitle.this.dialog = null;
            }
        }).setGravity(Gravity.CENTER);

        // A dialog that is already built is shown again as is; a new one is created only after a
        // dismiss.
        if (dialog == null) {
            dialog = builder.create();
        }

        dialog.show();

        adapter = new AdapterImageViewPagerWithTitle(context, list);

        viewPager.setAdapter(adapter);

        // Keeps one page on each side of the current one loaded, so nearby images are ready before
        // a swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(position);

        // The position must be a valid index. Every entry counts toward the total, so position 2
        // in a list of five shows 3/5.
        titleView.setText(list.get(position).getTitle());
        indicator.setText((position + 1) + "/" + list.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the title from the list captured at open time, so the title and counter
                // move together on each page change.
                titleView.setText(list.get(position).getTitle());
                indicator.setText((position + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
}
