/*
 * Binds a list of BeanImageCanAdd items to photo tiles in a RecyclerView-style adapter. An item
 * flagged lastForAdd becomes an add tile: tapping it opens a bottom dialog that starts the camera
 * or the album through ManageGetPhotoFromCameraOrAlbum. Any other item gets a delete callback,
 * which removes it from the shared mData, tells the XListener and rebinds every row. The setters
 * store state that only takes effect at the next bind, so they should run before the data is
 * shown. The row count is capped at maxSize, which hides the add tile once the list is full.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.bq_adapter.BaseViewHolder;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.OnCancelClickListener;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.niceuilib.photo.ManageGetPhotoFromCameraOrAlbum;
import com.valravel.ebai.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterViewPhotoCombination extends BaseQuickAdapter<BeanImageCanAdd, BaseViewHolder> {
    private boolean canEdit;
    private int maxSize;
    /**
     * Created on the first add-tile tap and reused on later taps.
     */
    private NiceDialog dialog;
    /**
     * Forwarded unchanged to both the camera and the album helpers.
     */
    private int viewId;
    private XListener listener;
    private int width;
    private int height;
    /**
     * A non-zero value switches both the add tile and the photo tiles to rectangle rendering with
     * width and height.
     */
    private int imageResource;
    private int imageResourceForHolder;
    private int imageSize;
    private boolean canSeeBig;

    public AdapterViewPhotoCombination(boolean canEdit, int imageSize, boolean canSeeBig) {
        super(R.layout.photo_item_photo_combination);
        this.canEdit = canEdit;
        this.imageSize = imageSize;
        this.canSeeBig = canSeeBig;
    }

    /**
     * Sets the cap that getItemCount and the album-count calculation both read.
     */
    public void setParamsForAddPhoto(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setListener(XListener listener) {
        this.listener = listener;
    }

    /**
     * Copies every rectangle setting at once, including canEdit, so it overrides the canEdit
     * passed to the constructor.
     */
    public void setParamsForAddPhotoRectangle(BeanForRectangleParams params) {
        this.canEdit = params.isCanEdit();
        this.maxSize = params.getMaxSize();
        this.height = params.getHeight();
        this.width = params.getWidth();
        this.imageResource = params.getImageResouse();
        this.imageResourceForHolder = params.getImageResouseForHoler();
    }

    @Override
    public int getItemCount() {
        // With maxSize 3 and mData holding 3 photos plus the add item (size 4), this returns 3 and
        // the add tile is not shown. maxSize starts at 0, so any non-empty list shows no rows
        // until it is set.
        if (mData.size() > maxSize) {
            return maxSize;
        }
        return mData.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, BeanImageCanAdd item) {
        ViewImageItem itemImage = helper.getView(R.id.item_image);
        // Add tile: uses the custom rectangle image if one was given, otherwise the default camera
        // icon at imageSize.
        if (item.isLastForAdd()) {//是集合中最后一个 ，是添加图片的按钮
            if (imageResource != 0) {
                itemImage.setRectangleData(imageResource, width, height, false, false);
            } else {
                itemImage.setData(R.drawable.photo_icon_to_take, false, imageSize, false);
            }
            showOptionDialog(itemImage);
        }
        if (!item.isLastForAdd()) {
            // BeanImageCanAdd does not override equals, so the loop below removes only this exact
            // instance, even if another item has the same URLs.
            itemImage.register(new ViewImageItem.OnClickItemListener() {
                @Override
                public void onClickCustomItem() {
                    if (!item.isLastForAdd()) {
                        Iterator<BeanImageCanAdd> iterator = mData.iterator();
                        while (iterator.hasNext()) {
                            BeanImageCanAdd itt = iterator.next();
                            if (itt.equals(item)) {
                                iterator.remove();
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onItemDelete(item);
                    }
                    notifyDataSetChanged();
                }
            });
            //如果可编辑 就将最后一个按钮去掉
            List<BeanImageCanAdd> list = new ArrayList<>();
            list.addAll(mData);
            if (canEdit) {
                list.remove(mData.size() - 1);
            }

            if (imageResource != 0) {
                // The rectangle branch passes the full mData and a params object whose main image
                // resource is 0, while the other branch passes the trimmed copy.
                itemImage.setRectangleData(new BeanImageItemParams(item, new BeanImageItemTrueParams(helper.getAdapterPosition(), mData, canEdit, imageSize, canSeeBig)), new BeanForRectangleParams(canEdit, maxSize, width, height, 0, imageResourceForHolder));
            } else {
                itemImage.setData(new BeanImageItemParams(item, new BeanImageItemTrueParams(helper.getAdapterPosition(), list, canEdit, imageSize, canSeeBig)));
            }
        }

        // A single slot with a custom size is centred in its RelativeLayout parent instead of
        // using the layout's default position.
        if (maxSize == 1 && width != 0 && height != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemImage.setLayoutParams(params);
        }
    }


    /**
     * The option rows and dividers are built again on every tap; mContext must be an Activity,
     * because both actions cast it to one.
     */
    private void showOptionDialog(final ViewImageItem view) {
        view.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //照相机
                View parentViews = View.inflate(mContext, R.layout.photo_dialog_option, null);
                LinearLayout container = parentViews.findViewById(R.id.container);
                LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(50));
                pams.gravity = Gravity.CENTER;
                TextView textView1 = new TextView(mContext);
                textView1.setText("拍照");
                textView1.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                textView1.setLayoutParams(pams);
                textView1.setGravity(Gravity.CENTER);
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ManageGetPhotoFromCameraOrAlbum.toCamera((Activity) mContext, viewId);
                    }
                });
                View line = new View(mContext);
                LinearLayout.LayoutParams pams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(1));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.gray_F5F7FA));
                line.setLayoutParams(pams2);
                //相册
                TextView textView2 = new TextView(mContext);
                textView2.setText("从相册选择");
                textView2.setLayoutParams(pams);
                textView2.setGravity(Gravity.CENTER);
                textView2.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Remaining slots, not counting the add item: with maxSize 9 and mData
                        // holding 3 photos plus the add item, the album may return 9 - (4 - 1) = 6
                        // images.
                        ManageGetPhotoFromCameraOrAlbum.toAlbum((Activity) mContext, viewId, maxSize - (mData.size() - 1));
                    }
                });
                View line2 = new View(mContext);
                LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(10));
                line2.setBackgroundColor(mContext.getResources().getColor(R.color.gray_F5F7FA));
                line2.setLayoutParams(line2Params);

                container.addView(textView1);
                container.addView(line);
                container.addView(textView2);
                container.addView(line2);

                ViewHolder holder = new ViewHolder(parentViews);
                NiceDialogBuilder builder = NiceDialog.newDialog(mContext);
                builder.setContentHolder(holder)
                        .setCancelable(true)
                        .setPadding(0, 0, 0, 0)
                        .setMargin(0, 0, 0, 0)
                        .setGravity(Gravity.BOTTOM)
                        .setOnCancelClickListener("取消", R.color.blue_0088FF, new OnCancelClickListener() {
                            @Override
                            public void onCancelClick(NiceDialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });

                // Only the first built dialog is kept, so later taps inflate new rows but show the
                // dialog created on the first tap.
                if (dialog == null) {
                    dialog = builder.create();
                }
                dialog.show();
            }
        });
    }

    /**
     * Callback fired after a photo has already been removed from the adapter's data.
     */
    public interface XListener {
        void onItemDelete(BeanImageCanAdd bean);
    }
}
