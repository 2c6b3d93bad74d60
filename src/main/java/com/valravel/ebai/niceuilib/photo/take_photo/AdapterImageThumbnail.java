/*
 * Binds ImageItems to grid cells, each a Glide-loaded thumbnail plus a check button drawn from the
 * item's select flag. Check-button taps go to the registered OnSelectChangedListener, which holds
 * the selection rules. Image taps open ActivityForBigImagePre for a result.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.bq_adapter.BaseViewHolder;
import com.google.gson.Gson;

import java.util.HashMap;

public class AdapterImageThumbnail extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    HashMap<String, ImageItem> mPathMapList;
    private OnSelectChangedListener listener;

    public AdapterImageThumbnail(HashMap<String, ImageItem> selectedpathlist) {
        super(R.layout.photo_item_shopadd_thumbnail);
        this.mPathMapList = selectedpathlist;
    }

    /**
     * Must be called before any check button is tapped, because the click handler calls the
     * listener without a null check.
     */
    public void register(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectChangedListener {
        void onSelectChange(int pos, ImageItem item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        //展示小图
        ImageView itemimage = helper.getView(R.id.item_image_combination);
        Button imageToSelect = helper.getView(R.id.item_check);
        String image = "";
        // A null or empty path becomes "", so Glide is never given null.
        if (!TextUtils.isEmpty(item.getImagePath())) {
            image = item.getImagePath();
        }
        // Set on every bind because cells are recycled and would otherwise keep the previous
        // item's state.
        imageToSelect.setSelected(item.isSelect());
        Glide.with(mContext).load(image)
                .error(R.drawable.photo_icon_defult)
                .placeholder(R.drawable.photo_icon_defult)
                .into(itemimage);
        //显示切换
        helper.setOnClickListener(R.id.item_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the index matches the current data
                // even after the cell has moved.
                listener.onSelectChange(helper.getAdapterPosition(), item);
            }
        });
        //图片点击完全展示
        helper.setOnClickListener(R.id.item_image_combination, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so the preview's toggled state returns to the activity under
                // RESULT_CHOOSE_ALBUM_IMG_FROM_BIG.
                showBigImage(item);
            }
        });
    }

    //显示大图展示
    private void showBigImage(ImageItem item) {
        // The adapter's context must be an Activity, and the result then arrives in that
        // Activity's onActivityResult.
        if (item != null) {
            Intent intent = new Intent(mContext, ActivityForBigImagePre.class);
            intent.putExtra("imageForBig", new Gson().toJson(item));
            ((Activity) mContext).startActivityForResult(intent, PhotoConstant.RESULT_CHOOSE_ALBUM_IMG_FROM_BIG);
        }
    }
}
