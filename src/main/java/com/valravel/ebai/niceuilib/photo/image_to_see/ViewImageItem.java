/*
 * Shows one photo-grid thumbnail with an optional edit badge, and can open a full-screen,
 * swipeable preview of the whole image list when the thumbnail is tapped. Each setData or
 * setRectangleData overload does the same steps: show or hide the badge, size the thumbnail in dp,
 * load it with Glide, and wire the badge to the listener passed to register. Only the two
 * bean-based overloads wire the thumbnail to showBigImage. showBigImage builds a NiceDialog
 * holding a ViewPager; the dialog field keeps that dialog so later taps reuse it, and the dismiss
 * callback clears it.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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

public class ViewImageItem extends RelativeLayout {

    private ImageView mainImage;
    private ImageView editView;

    /**
     * Read only when the badge is clicked, so register must run before the user can tap the badge.
     */
    private OnClickItemListener itemListener;

    private Context context;
    /**
     * Non-null from the first showBigImage until the dialog is dismissed; while it is set, later
     * previews reuse it instead of building a new one.
     */
    private NiceDialog dialog;


    /**
     * These four fields point at the views from the most recent preview layout, and each
     * showBigImage call overwrites them.
     */
    private AdapterImageViewPager adapter;
    private TextView indicator;
    private ImageView backButton;
    private NiceForBigImageViewPager viewPager;

    public ViewImageItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    /**
     * Inflates into this view itself (attachToRoot true), so both image views exist before any
     * setData call.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.photo_image_item, this, true);
        mainImage = (ImageView) findViewById(R.id.item_image_tosee);
        editView = (ImageView) findViewById(R.id.item_edit_view);

    }

    //数据有点乱。。。需要整理。。。。
    public void setRectangleData(int holdImage, int imageWidth, int imageHeight, boolean canEdit, boolean canSeeBig) {

        if (canEdit) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        //设置图片大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (imageWidth * context.getResources().getDisplayMetrics().density + 0.5f), (int) (imageHeight * context.getResources().getDisplayMetrics().density + 0.5f));
        params.gravity = CENTER_IN_PARENT;
        // The sizes above are dp turned into pixels and rounded to nearest: 33 dp at density 1.5
        // gives 49.5 + 0.5 = 50 px.
        mainImage.setLayoutParams(params);

        // With disk and memory caches both off, every bind reloads the image from its source,
        // showing the default icon while loading and on failure.
        Glide.with(context).load(holdImage).centerCrop().error(R.drawable.photo_icon_defult).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.photo_icon_defult).into(mainImage);

        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onClickCustomItem();
            }
        });

    }

    //数据有点乱。。。需要整理。。。。
    public void setData(int holdImage, boolean canEdit, int imageSize, boolean canSeeBig) {

        if (canEdit) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        // A size of 0 keeps the thumbnail size from the inflated layout.
        applyImageSize(imageSize);

        Glide.with(context).load(holdImage).error(R.drawable.photo_icon_defult).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.photo_icon_defult).centerCrop().into(mainImage);


        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onClickCustomItem();
            }
        });

    }

    /**
     * Loads the thumbnail URL from the bean, and when its params allow, a tap opens the preview at
     * the bean's own list position.
     */
    public void setData(final BeanImageItemParams beanImageItemParams) {

        if (beanImageItemParams.getParams().isCanEdit()) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        applyImageSize(beanImageItemParams.getParams().getImageSize());

        // When canSeeBig is false no listener is set, so a listener from an earlier bind or from
        // setOnMyClickListener stays active.
        if (beanImageItemParams.getParams().isCanSeeBig()) {
            mainImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImage(beanImageItemParams.getParams().getList(), beanImageItemParams.getParams().getPosition());
                }
            });

        }

        Glide.with(context).load(beanImageItemParams.getBeanImageCanAdd().getThumbnail_url()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.photo_icon_defult).placeholder(R.drawable.photo_icon_defult).centerCrop().into(mainImage);

        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onClickCustomItem();
            }
        });

    }

    public void setRectangleData(final BeanImageItemParams beanImageItemParams, BeanForRectangleParams beanForRectangleParams) {

        if (beanImageItemParams.getParams().isCanEdit()) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        //设置图片大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (beanForRectangleParams.getWidth() * context.getResources().getDisplayMetrics().density + 0.5f), (int) (beanForRectangleParams.getHeight() * context.getResources().getDisplayMetrics().density + 0.5f));
        params.gravity = CENTER_IN_PARENT;
        mainImage.setLayoutParams(params);

        if (beanImageItemParams.getParams().isCanSeeBig()) {
            mainImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImage(beanImageItemParams.getParams().getList(), beanImageItemParams.getParams().getPosition());
                }
            });
        }

        // The rectangle params supply the drawable used both while loading and on failure, in
        // place of the default icon.
        Glide.with(context).load(beanImageItemParams.getBeanImageCanAdd().getThumbnail_url()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(beanForRectangleParams.getImageResouseForHoler()).placeholder(beanForRectangleParams.getImageResouseForHoler()).centerCrop().into(mainImage);


        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onClickCustomItem();
            }
        });

    }

    public interface OnClickItemListener {
        void onClickCustomItem();
    }

    /**
     * Replaces the thumbnail's click listener, so a tap does whatever this call or a
     * preview-enabling setData set last.
     */
    public void setOnMyClickListener(OnClickListener onClickListener) {
        mainImage.setOnClickListener(onClickListener);
    }


    /**
     * Inflates a new preview layout on every call, shows the dialog, then fills the pager and the
     * counter for the given list and start position.
     */
    private void showBigImage(List<BeanImageCanAdd> list, int position) {

        View contentHolder = View.inflate(context, R.layout.photo_for_big_image, null);

        indicator = (TextView) contentHolder.findViewById(R.id.indicator_i);
        viewPager = (NiceForBigImageViewPager) contentHolder.findViewById(R.id.viewpager);
        backButton = (ImageView) contentHolder.findViewById(R.id.btn_back);

        ViewHolder viewHolder = new ViewHolder(contentHolder);

        NiceDialogBuilder builder = NiceDialog.newDialog(context);
        // Zero padding and margin with centre gravity let the preview fill the dialog; cancelable
        // lets back or an outside tap close it, which runs the dismiss callback.
        builder.setPriority(100).setContentHolder(viewHolder).setPadding(0, 0, 0, 0).setMargin(0, 0, 0, 0).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(NiceDialog dialog) {
                ViewImageItem.this.dialog = null;
            }
        }).setGravity(Gravity.CENTER);

        // An existing dialog is shown again as is; a new one is built only after the dismiss
        // callback has cleared the field.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();


        // Checks the field because the dismiss callback may already have set it to null.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        adapter = null;

        // The adapter gets the full list, including an add-more slot if there is one.
        adapter = new AdapterImageViewPager(context, list);

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        // Call this after setAdapter; ViewPager only moves to a page once an adapter is set.
        viewPager.setCurrentItem(position);

        final int sum;
        // The list must not be empty. When its last entry is the add-more slot it is left out of
        // the total, so four entries ending in that slot, opened at position 0, show 1/3.
        if (list.get(list.size() - 1).isLastForAdd()) {
            sum = list.size() - 1;
        } else {
            sum = list.size();
        }

        indicator.setText((position + 1) + "/" + sum);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the page number changes; the total from above stays fixed for the life of
                // this listener.
                indicator.setText((position + 1) + "/" + sum);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Makes the thumbnail a square of imageSize dp: 80 at density 3 gives 240.5, which becomes 240
     * px on each side; 0 leaves the layout alone.
     */
    private void applyImageSize(int imageSize) {
        if (imageSize != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (imageSize * context.getResources().getDisplayMetrics().density + 0.5f), (int) (imageSize * context.getResources().getDisplayMetrics().density + 0.5f));
            params.gravity = CENTER_IN_PARENT;

            mainImage.setLayoutParams(params);
        }
    }

    /**
     * Keeps a single listener, and a later call replaces it; every badge click set up by the
     * setData overloads calls it.
     */
    public void register(OnClickItemListener onClickItemListener) {
        this.itemListener = onClickItemListener;
    }

}
