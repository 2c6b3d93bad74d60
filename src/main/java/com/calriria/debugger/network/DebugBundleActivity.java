/*
 * Shows one text row per saved React Native bundle manifest from PreloadBundleManager, stacked in
 * a vertical container. onCreate loads the rows first and adds an empty-state label only if the
 * saved manifest map had no keys. buildBundleInfo builds each row from label-value lines and
 * colors every label blue. It also checks whether the bundle is embedded and which bundle the
 * running React Native host has loaded under that name.
 */
package com.calriria.debugger.network;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.reactnative.container.ReactNativeHostManager;
import com.valravel.ebai.reactnative.manager.CopyEmbeddedBundlesManager;
import com.valravel.ebai.reactnative.manager.PreloadBundleManager;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.ele.saas.retai.debugger.R;
import me.ele.saas.retail.utils.Utils;

public class DebugBundleActivity extends BasePermissionActivity {

    private LinearLayout container;
    /**
     * Starts true and is set from the manifest key set in loadBundleList; showEmptyView reads it
     * afterwards.
     */
    private boolean noBundles = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundle_info);
        container = findViewById(R.id.ll_container);

        // Both calls share one try, so an exception while loading also skips the empty-state label
        // and keeps any rows already added.
        try {
            loadBundleList();
            showEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyView() {
        if (noBundles) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(this);
            tv.setText("暂无bundle信息");
            tv.setTextSize(20);
            layoutParams.gravity = Gravity.CENTER;
            container.addView(tv, layoutParams);
        }
    }

    private void loadBundleList() {
        HashMap<String, SavedManifestsModel.ExtBundleManifestModel> manifestsMap = PreloadBundleManager.getInstance().getSavedManifest().manifestsMap;

        Set<String> keySet = manifestsMap.keySet();
        // Decided from the key set before any row is added.
        noBundles = keySet.isEmpty();
        // One LayoutParams instance is shared by every row, and each row sets the same 36 dp
        // bottom margin on it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These bundles are shown first, in this order, when present in the map; the second loop
        // skips them so none appears twice.
        List<String> coreBundleNames = new ArrayList<>();
        coreBundleNames.add("saas-retail-bundles_goods-manage-v2.0");
        coreBundleNames.add("saas-retail-bundles_pub-goods");

        for (String bundleName : coreBundleNames) {
            BundleManifestModel bundleManifestModel = manifestsMap.get(bundleName);
            if (bundleManifestModel == null) {
                continue;
            }
            TextView nameTv = new TextView(this);
            SpannableStringBuilder stringBuilder = buildBundleInfo(bundleManifestModel);
            nameTv.setText(stringBuilder);
            nameTv.setTextSize(20);
            layoutParams.bottomMargin = Utils.dp2px(this, 36);
            container.addView(nameTv, layoutParams);
        }

        // The remaining bundles follow in HashMap iteration order, which follows no sorting.
        for (String bundleName : keySet) {
            BundleManifestModel bundleManifestModel = manifestsMap.get(bundleName);
            if (bundleManifestModel == null) {
                continue;
            }

            if (coreBundleNames.contains(bundleName)) {
                continue;
            }

            TextView nameTv = new TextView(this);
            SpannableStringBuilder stringBuilder = buildBundleInfo(bundleManifestModel);
            nameTv.setText(stringBuilder);
            nameTv.setTextSize(20);
            layoutParams.bottomMargin = Utils.dp2px(this, 36);
            container.addView(nameTv, layoutParams);
        }
    }

    private SpannableStringBuilder buildBundleInfo(BundleManifestModel bundleManifestModel) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // A bundle counts as embedded when CopyEmbeddedBundlesManager holds a manifest under the
        // same name.
        boolean isEmbedded = CopyEmbeddedBundlesManager.getInstance().getBundleManifest(bundleManifestModel.bundleName) != null;
        if (!TextUtils.isEmpty(bundleManifestModel.bundleName)) {
            CopyEmbeddedBundlesManager.getInstance().getBundleManifest(bundleManifestModel.bundleName);
            // Each span covers only the label just appended; here that is the 11 characters of
            // bundleName： from index 0, which holds because the builder is still empty.
            stringBuilder.append("bundleName：").append(bundleManifestModel.bundleName)
                    .setSpan(new ForegroundColorSpan(Color.BLUE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(bundleManifestModel.bundleMd5)) {
            // Later spans count back from the end by the value length and then the label length,
            // so for md5 the range is [length - 4 - md5Length, length - md5Length).
            stringBuilder.append("\n").append("md5：").append(bundleManifestModel.bundleMd5).setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 4 - bundleManifestModel.bundleMd5.length(), stringBuilder.length() - bundleManifestModel.bundleMd5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 是否内置： is 5 characters and the value 是 or 否 is 1, so the colored range is [length - 6,
        // length - 1).
        stringBuilder.append("\n").append("是否内置：").append(isEmbedded ? "是" : "否")
                .setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 5 - 1, stringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(bundleManifestModel.version)) {
            stringBuilder.append("\n").append("version：").append(bundleManifestModel.version).setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 8 - bundleManifestModel.version.length(), stringBuilder.length() - bundleManifestModel.version.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(bundleManifestModel.bundleUrl)) {
            stringBuilder.append("\n").append("bundle环境：").append((bundleManifestModel.bundleUrl.indexOf("//dev.g") > 0) ? "预发" : "线上")
                    .setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 9 - 2, stringBuilder.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(bundleManifestModel.minAppVersion)) {
            stringBuilder.append("\n").append("minAppVersion：").append(bundleManifestModel.minAppVersion).setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 14 - bundleManifestModel.minAppVersion.length(), stringBuilder.length() - bundleManifestModel.minAppVersion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(bundleManifestModel.bundleUrl)) {
            stringBuilder.append("\n").append("本地最新的bundle（如果与运行时bundle不一致需重启）：").append(bundleManifestModel.bundleUrl)
                    .setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 32 - bundleManifestModel.bundleUrl.length(), stringBuilder.length() - bundleManifestModel.bundleUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        try {
            // Looks up the model the React Native host currently holds under this bundle name; a
            // model with an empty version is treated as not loaded.
            BundleManifestModel runtimeModel = ReactNativeHostManager.getInstance().getRNHostBundleMap().get(bundleManifestModel.bundleName);
            if (runtimeModel != null && !TextUtils.isEmpty(runtimeModel.version)) {
                stringBuilder.append("\n").append("运行时bundle：").append(runtimeModel.bundleUrl)
                        .setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 10 - runtimeModel.bundleUrl.length(), stringBuilder.length() - runtimeModel.bundleUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 19 is the length of the placeholder text after the label and 10 the length of
                // 运行时bundle：, so only the label is colored.
                stringBuilder.append("\n").append("运行时bundle：").append("暂未加载，请打开该bundle后再查看")
                        .setSpan(new ForegroundColorSpan(Color.BLUE), stringBuilder.length() - 10 - 19, stringBuilder.length() - 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // A failure in this lookup drops only the runtime line; the lines already built are
            // still returned.
            e.printStackTrace();
        }
        return stringBuilder;
    }
}
