package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.picture.manager.R;

/**
 * Thumbnails of the pictures being edited: a tap selects one, the close button removes one, a
 * drag reorders them. The list is kept by reference, so changes are shared with the caller.
 */
public class ShopPictureEditAdapter extends RecyclerView.Adapter<ShopPictureEditAdapter.ViewHolder>
        implements ItemTouchCallBack.OnItemTouchListener {

    /**
     * Must be an Activity, because onBindViewHolder casts it to load the thumbnails.
     */
    private final Context context;
    private List<CameraModel> list;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnShopTakePictureClickListener onShopTakePictureClickListener;

    public ShopPictureEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list shows no rows. Calling this again with the same list after changing it elsewhere
     * rebinds every row.
     */
    public void setData(List<CameraModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnShopTakePictureClickListener(OnShopTakePictureClickListener listener) {
        this.onShopTakePictureClickListener = listener;
    }

    /**
     * Kept only so it can be passed to OnItemClickListener with each click.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_take_picture_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CameraModel cameraModel = list.get(position);
        // The selected state is set from the model on every bind, so a recycled view never keeps
        // another item's selection.
        holder.itemView.setSelected(cameraModel.isSelect());
        EditPhotoUtils.glideLoadImage((Activity) context, context, cameraModel.getDisplayPath(), holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bind, because removals
                // and drags shift items. NO_POSITION means the item is being removed or is not
                // laid out yet.
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(recyclerView, view, current, list.get(current));
                }
            }
        });
        holder.iv_image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition();
                // The size check also drops a stale position left behind when the shared list was
                // changed outside the adapter.
                if (list != null && current != RecyclerView.NO_POSITION && list.size() > current) {
                    CameraModel removed = list.remove(current);
                    // This is a full refresh rather than notifyItemRemoved, so no remove animation
                    // runs.
                    notifyDataSetChanged();
                    if (onShopTakePictureClickListener != null) {
                        // The listener gets the list with the item already removed, plus the
                        // removed item.
                        onShopTakePictureClickListener.onCloseClick(list, removed);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Drag positions outside the list are ignored, and so is a move when there is no list.
        if (list == null || fromPosition < 0 || toPosition < 0 || fromPosition >= list.size() || toPosition >= list.size()) {
            return;
        }
        // Remove, then insert: moving [A, B, C] from 0 to 2 gives [B, C, A]. The insert index
        // counts after the removal, which is also how notifyItemMoved reads its positions.
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_image;
        private final ImageView iv_image_close;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_image_close = itemView.findViewById(R.id.iv_image_close);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, CameraModel cameraModel);
    }

    public interface OnShopTakePictureClickListener {
        void onCloseClick(List<CameraModel> bitmapList, CameraModel model);
    }
}
