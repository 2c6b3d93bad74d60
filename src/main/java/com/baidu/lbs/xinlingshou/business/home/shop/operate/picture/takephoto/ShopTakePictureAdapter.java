/*
 * RecyclerView adapter that shows a row of photos, one per CameraModel, each with a close button.
 * The adapter keeps the caller's list by reference, and a close tap removes that entry from it and
 * hands the shortened list to the registered listener. Rows are added through setData or addData.
 * The constructor's context is cast to Activity for image loading.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.EditPhotoUtils;
import com.baidu.lbs.xinlingshou.widget.image.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.picture.manager.R;

public class ShopTakePictureAdapter extends RecyclerView.Adapter<ShopTakePictureAdapter.ShopTakePictureAdapterViewHolder> {

    private Context context;
    private List<CameraModel> list;
    private OnShopTakePictureClickListener onShopTakePictureClickListener;

    /**
     * The context must be an Activity, because onBindViewHolder casts it to one before loading
     * each image.
     */
    public ShopTakePictureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ShopTakePictureAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_take_picture_image, parent, false);
        return new ShopTakePictureAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopTakePictureAdapterViewHolder holder, int position) {
        final CameraModel cameraModel = list.get(position);
        // With no display path the row's image is cleared, so a recycled holder does not keep
        // the old one. The close listener is bound for every row.
        if (cameraModel.getDisplayPath() != null) {
            EditPhotoUtils.glideLoadImage((Activity) context, context, cameraModel.getDisplayPath(), holder.iv_image);
        } else {
            holder.iv_image.setImageDrawable(null);
        }
        holder.iv_image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound, so the bounds check
                // stops a stale tap from removing past the end.
                if (list != null && list.size() > position) {
                    list.remove(position);
                    // Rebinding every row refreshes each captured position. With three photos,
                    // closing row 1 leaves two, and the former row 2 now removes index 1.
                    notifyDataSetChanged();
                    if (onShopTakePictureClickListener != null) {
                        onShopTakePictureClickListener.onCloseClick(list);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder never reads a missing list.
        return list != null ? list.size() : 0;
    }

    public void setData(List<CameraModel> list) {
        // The list is kept, not copied, so close taps also shrink the caller's list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(CameraModel cameraModel) {
        // The list is created lazily so that addData works before setData has been called.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(cameraModel);
        // The new item sits at the end, so adding to an empty list inserts at index 0.
        notifyItemInserted(list.size() - 1);
    }

    public void setOnShopTakePictureClickListener(OnShopTakePictureClickListener onShopTakePictureClickListener) {
        this.onShopTakePictureClickListener = onShopTakePictureClickListener;
    }

    static class ShopTakePictureAdapterViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView iv_image;
        private ImageView iv_image_close;

        public ShopTakePictureAdapterViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_image_close = itemView.findViewById(R.id.iv_image_close);
        }
    }

    public interface OnShopTakePictureClickListener {
        /**
         * The list passed in is the adapter's own list, after the removal.
         */
        void onCloseClick(List<CameraModel> list);
    }

}
