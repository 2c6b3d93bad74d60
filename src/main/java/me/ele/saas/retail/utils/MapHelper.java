/*
 * Shows a bottom sheet dialog offering navigation to a point in up to three map apps, using
 * MapUtil for the app list and for launching each one. Rows and dividers are shown to match the
 * names in that list, and each row's click hands the point on to MapUtil's launcher for that app.
 */
package me.ele.saas.retail.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.valravel.ebai.baselib.R;
import com.valravel.ebai.util.AlertMessage;

import java.util.List;

public class MapHelper {

    //高德、百度、腾讯地图导航
    public static void showNavigation(Activity activity, LatLng latlng, String address) {
        List<String> packageList = MapUtil.getMapApkName();
        // With an empty list a toast is shown and no dialog is built.
        if (packageList.size() < 1) {
            AlertMessage.showShort("没有可用的地图软件，请自行下载");
            return;
        }

        Dialog mDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_show_map_navigation, null);

        TextView gaodeView = view.findViewById(R.id.tv_gaode);
        TextView baiduView = view.findViewById(R.id.tv_baidu);
        TextView tengxunView = view.findViewById(R.id.tv_tengxun);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        View line01 = view.findViewById(R.id.v_line01);
        View line02 = view.findViewById(R.id.v_line02);

        // The divider count follows list size: 2 shows only the first, 3 shows both, and any other
        // size, such as 1, hides both.
        switch (packageList.size()) {
            case 2:
                line01.setVisibility(View.VISIBLE);
                line02.setVisibility(View.GONE);
                break;
            case 3:
                line01.setVisibility(View.VISIBLE);
                line02.setVisibility(View.VISIBLE);
                break;
            default:
                line01.setVisibility(View.GONE);
                line02.setVisibility(View.GONE);
                break;
        }

        // Rows are only ever switched to visible here; a row whose name is missing keeps the
        // visibility set in the layout.
        if (packageList.contains("百度地图")) {
            baiduView.setVisibility(View.VISIBLE);
        }

        if (packageList.contains("高德地图")) {
            gaodeView.setVisibility(View.VISIBLE);
        }

        if (packageList.contains("腾讯地图")) {
            tengxunView.setVisibility(View.VISIBLE);
        }

        gaodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with a null point are ignored here and in the Baidu row; choosing an app
                // does not dismiss the dialog, only the cancel row does.
                if (latlng != null) {
                    MapUtil.startToGaodeMap(activity, latlng, "顾客");
                }
            }
        });

        baiduView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latlng != null) {
                    MapUtil.startToBaiduMap(activity, latlng, "顾客", address);
                }
            }
        });

        tengxunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here: a null point reaches startToTengxun, whose catch turns the
                // failure into its not-installed toast.
                MapUtil.startToTengxun(activity, latlng, "顾客");
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        // Without a window the method returns before show(), so no dialog appears.
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The dialog is pinned to the bottom edge, full screen width and as tall as its content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();

    }
}
