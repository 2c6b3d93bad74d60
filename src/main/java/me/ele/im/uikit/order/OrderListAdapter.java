/*
 * Shows a list of orders in a RecyclerView, one inflated item row per OrderBean. setData takes the
 * list from an OrderListBean, onBindViewHolder fills each row's image and text fields from the
 * bean at that position, and a tap on a row goes to the registered OnItemClickListener with the
 * row view, position and bean. Both the data and the listener must be set before rows are bound,
 * because binding reads them directly.
 */
package me.ele.im.uikit.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.ele.im.base.utils.AppContext;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.bean.OrderBean;
import me.ele.im.uikit.bean.OrderListBean;
import me.ele.im.uikit.internal.Utils;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    private List<OrderBean> dataList;
    private OrderListBean listBean;
    /**
     * Fixed request size for each row's image: 76 by 57 dp, converted to pixels once when the
     * adapter is built.
     */
    private int width = Utils.dp2px(AppContext.singleton().getContext(), 76);
    private int height = Utils.dp2px(AppContext.singleton().getContext(), 57);
    private OnItemClickListener listener;

    /**
     * A null bean is ignored and keeps any earlier list. The adapter is not notified here, so this
     * is meant to be called before the adapter is attached.
     */
    public void setData(OrderListBean bean) {
        if (bean != null) {
            this.dataList = bean.orderList;
            this.listBean = bean;
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_order, parent, false);
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        // position comes from the framework and stays below getItemCount, so an unset list never
        // reaches this line.
        final OrderBean item = dataList.get(position);
        AppUtils.getImageLoader().loadImage(item.foodImageHash, holder.ivContent,
            new EIMImageLoaderAdapter.Quality(width, height), 10002);
        holder.tvTitle.setText(item.foods);
        holder.tvPrice.setText(item.amount);
        holder.tvSize.setText(item.foodSizeDesc);
        holder.tvOrderStatus.setText(item.orderStatusDesc);
        holder.tvTime.setText(item.orderCreatedTime);
        // The click handler is only installed when a listener exists at bind time, and it captures
        // this bind's position and item.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnItemClick(holder.itemView, position, item);
                    }
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivContent;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvSize;
        public TextView tvOrderStatus;
        public TextView tvTime;

        public OrderViewHolder(View view) {
            super(view);
            ivContent = view.findViewById(R.id.iv_content);
            tvTitle = view.findViewById(R.id.tv_title);
            tvPrice = view.findViewById(R.id.tv_price);
            tvSize = view.findViewById(R.id.tv_size);
            tvTime = view.findViewById(R.id.tv_time);
            tvOrderStatus = view.findViewById(R.id.tv_order_status);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position, OrderBean item);
    }
}
