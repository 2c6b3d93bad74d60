/*
 * Builds the order-picking flow as two dialogs. showOrder fills a bottom sheet with an
 * OrderListAdapter over the bean's orders. Tapping a row closes that sheet and opens
 * showCheckDialog, which shows the chosen order's details with a title and button text picked from
 * the list's scene string through getOrderDialogContent. Confirming passes the order's bizUrl to
 * the message callback from EIMServiceProvider, while cancelling or the close icon only dismisses.
 * getOrderTitle maps the same scene codes to a list heading.
 */
package me.ele.im.uikit.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.R;
import me.ele.im.uikit.bean.OrderBean;
import me.ele.im.uikit.bean.OrderListBean;
import me.ele.im.uikit.internal.Utils;

public class OrderUtils {

    public static void showOrder(Context context, OrderListBean bean) {
        if (bean == null) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context,
            R.style.Theme_Design_Light_BottomSheetDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.im_dialog_orderlist, null);
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvTitle = root.findViewById(R.id.tv_title);
        // Titles longer than nine characters are cut to their first eight plus an ellipsis. For
        // example, a 12-character title shows 8 characters and then "...", and a title of exactly
        // nine characters is shown whole.
        if(!TextUtils.isEmpty(bean.title) && bean.title.length() > 9){
            tvTitle.setText(bean.title.substring(0,8) + "...");
        }else{
            tvTitle.setText(bean.title);
        }

        RecyclerView recyclerView = root.findViewById(R.id.rv_list);
        OrderListAdapter adapter = new OrderListAdapter();
        // The data goes in before setAdapter, because setData does not notify the adapter.
        adapter.setData(bean);
        adapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position, OrderBean item) {
                // The list sheet is dismissed first so that only the confirm dialog stays on
                // screen, and the confirm dialog is built from the row view's context.
                dialog.dismiss();
                OrderUtils.showCheckDialog(view.getContext(), bean.scene, item);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        dialog.setContentView(root);
        dialog.show();

        // When there are no orders, the loading layout on the already inflated root is made
        // visible after the sheet is shown.
        if (bean.orderList == null || bean.orderList.size() == 0) {
            root.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null context or order returns without showing anything. scene feeds getOrderDialogContent
     * and must not be null.
     */
    private static void showCheckDialog(final Context context, String scene, final OrderBean bean) {
        if (context == null || bean == null) {
            return;
        }
        Pair<String, String> contentPair = getOrderDialogContent(scene);
        final AppCompatDialog dialog = new AppCompatDialog(context,
            R.style.Theme_Design_Light_BottomSheetDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.im_dialog_order_confirm, null);
        ImageView ivContent = root.findViewById(R.id.iv_content);
        Button btConfirm = root.findViewById(R.id.bt_confirm);
        TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
        btConfirm.setText(contentPair.second);
        tvDialogTitle.setText(contentPair.first);

        TextView tvTitle = root.findViewById(R.id.tv_title);
        TextView tvPrice = root.findViewById(R.id.tv_price);
        TextView tvTime = root.findViewById(R.id.tv_time);
        TextView tvSize = root.findViewById(R.id.tv_size);
        TextView tvOrderStatus = root.findViewById(R.id.tv_order_status);
        tvTitle.setText(bean.foods);
        tvPrice.setText(bean.amount);
        tvSize.setText(bean.foodSizeDesc);
        tvOrderStatus.setText(bean.orderStatusDesc);
        tvTime.setText(bean.orderCreatedTime);

        // The order image is requested as a 57 dp square, matching the height of the row image in
        // the list.
        int size = Utils.dp2px(context, 57);
        AppUtils.getImageLoader()
            .loadImage(bean.foodImageHash, ivContent, new EIMImageLoaderAdapter.Quality(size, size), 10002);

        // The map is built once per dialog and carries only the order's bizUrl under the key url,
        // which the confirm button hands to the message callback.
        final HashMap params = new HashMap<>();
        params.put("url", bean.bizUrl);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                EIMServiceProvider.getInstance().getMsgCallback().onMsgClick(context, 15, params);
            }
        });

        root.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * scene must not be null, because switching on a null String throws NullPointerException.
     * Unknown codes give an empty title.
     */
    public static String getOrderTitle(String scene) {
        switch (scene) {
            case "0":
                return "选择要改地址的订单";
            case "1":
                return "选择要修改手机号的订单";
            case "11":
                return "选择要开发票的订单";
            case "15":
                return "选择要理赔的订单";
            default:
                return "";
        }
    }

    /**
     * Returns the dialog title as first and the confirm button text as second. The button keeps
     * its shared default text except for scenes "11" and "15". An unknown scene falls back to a
     * generic content word, so neither part is ever null. The title is the content word placed
     * into a fixed sentence by String.format.
     */
    public static Pair<String, String> getOrderDialogContent(String scene) {
        String content = "";
        String btText = "去修改";
        switch (scene) {
            case "0":
                content = "要改地址";
                break;
            case "1":
                content = "要改手机号";
                break;
            case "11":
                content = "要开票";
                btText = "去开票";
                break;
            case "15":
                content = "要理赔";
                btText = "去理赔";
                break;
            default:
                content = "要修改";
                break;
        }
        String dialogTitle = String.format("确认%s的订单", content);
        return new Pair<>(dialogTitle, btText);
    }
}
