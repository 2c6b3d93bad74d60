/*
 * Shows a debug dialog for picking one bundle to load from a local proxy and for entering that
 * proxy's host. The list starts with main-bundle, followed by the manifest bundles with their
 * prefix removed, and the checkbox listeners keep at most one box checked. The host field saves
 * itself to preferences on every edit. The bundle choice is written as prefix plus name under the
 * selected bundle key only when the positive button is pressed. getCurrentDebugBundle reads that
 * stored name back, and DebugWithMetro compares it with a manifest bundle name.
 */
package com.valravel.ebai.reactnative.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugBundleSelect {
    /**
     * Manifest keys with this prefix become list entries, and the same text is prepended again
     * when a choice is saved.
     */
    private static final String bundlePrefix = "saas-retail-bundles_";

    /**
     * main-bundle is always the first entry. Manifest keys such as saas-retail-bundles_order add
     * order after it in key set iteration order, and a null map leaves only main-bundle.
     */
    private static List<String> getBundleNames() {
        List<String> names = new ArrayList<>();
        names.add("main-bundle");
        Map<String, ?> bundleManifestMap = RnConfigs.mEmbedBundleManifestMap;
        if(bundleManifestMap != null) {
            Set<String> keySet = bundleManifestMap.keySet();
            for(String key : keySet) {
                if(key.startsWith(bundlePrefix)) {
                    names.add(key.substring(bundlePrefix.length()));
                }
            }
        }
        return names;
    }
    
    public static void showDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择调试bundle，并输入本地代理地址（内容可滚动）");
        
        // 获取屏幕高度的50%
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int halfScreenHeight = displayMetrics.heightPixels / 2;
        
        // 创建ScrollView容器
        ScrollView scrollView = new ScrollView(activity);
        
        // 设置ScrollView的最大高度
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Math.min(halfScreenHeight, LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        scrollView.setLayoutParams(scrollParams);
        scrollView.setFillViewport(true);
        
        // 获取保存的配置
        final SharedPreferences prefs = activity.getSharedPreferences(BundleDebugConstant.sBundleNameSpForDebug, Activity.MODE_PRIVATE);
        
        // 创建LinearLayout来放置对话框内容
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);

        // The help text and the host field go above the bundle rows, so they scroll together with
        // the list.
        layout.addView(createHelpText(activity));
        layout.addView(createHostInput(activity, prefs));

        final String[] bundleNameArr = getBundleNames().toArray(new String[0]);
        final CheckBox[] checkBoxes = new CheckBox[bundleNameArr.length];

        // 为每个bundle创建一行，包含复选框和bundle名称
        for (int i = 0; i < bundleNameArr.length; i++) {
            // 创建一个垂直布局用于放置复选框和文本
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.VERTICAL);
            rowLayout.setPadding(10, 15, 10, 15);
            
            // 第一行：复选框和bundle名称
            LinearLayout checkBoxRow = new LinearLayout(activity);
            checkBoxRow.setOrientation(LinearLayout.HORIZONTAL);
            checkBoxRow.setGravity(Gravity.CENTER_VERTICAL);
            
            final CheckBox checkBox = new CheckBox(activity);
            // The tag holds the bundle name so the listener can tell which box was checked without
            // using indexes.
            checkBox.setTag(bundleNameArr[i]);
            checkBoxes[i] = checkBox;
            checkBoxRow.addView(checkBox);
            
            TextView versionText = new TextView(activity);
            versionText.setText(bundleNameArr[i]);
            versionText.setTextSize(16);
            versionText.setTextColor(Color.BLACK);
            versionText.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            textParams.setMargins(15, 0, 0, 0);
            versionText.setLayoutParams(textParams);
            checkBoxRow.addView(versionText);
            rowLayout.addView(checkBoxRow);

            // 加载保存的状态
            String currentSelectedBundle = prefs.getString(BundleDebugConstant.sDebugSelectedBundleName, "");
            boolean isChecked = (BundleDebugConstant.sBundlePrefix + bundleNameArr[i]).equals(currentSelectedBundle);
            // Set before the listener is attached, so restoring the state writes nothing to
            // preferences.
            checkBox.setChecked(isChecked);

            // 设置复选框监听器，保证只有一个bundle被选中
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box sets every box by tag comparison, which unchecks the others.
                    // Each of those fires this listener with false and removes the stored
                    // selection, so the choice exists only in the dialog until the positive button
                    // saves it. The checked box itself does not fire again because its state is
                    // unchanged.
                    if(isChecked) {
                        for(CheckBox c : checkBoxes) {
                            c.setChecked(c.getTag().equals(checkBox.getTag()));
                        }
                    } else {
                        // Unchecking removes the stored selection at once, even if the dialog is
                        // later cancelled.
                        prefs.edit().remove(BundleDebugConstant.sDebugSelectedBundleName).apply();
                    }
                }
            });

            layout.addView(rowLayout);

            // 在每行之间添加分隔线
            if (i < bundleNameArr.length - 1) {
                View divider = new View(activity);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1
                );
                dividerParams.setMargins(0, 15, 0, 15);
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(Color.LTGRAY);
                layout.addView(divider);
            }
        }
        
        scrollView.addView(layout);
        builder.setView(scrollView);
        // The listener is null here because the button's click handler is replaced after show.
        builder.setPositiveButton("确定(需重启app)", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        final AlertDialog dialog = builder.create();
        dialog.show();
        // 自行处理确定按钮的点击，未输入本地代理地址时不关闭对话框
        final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is read from preferences, where createHostInput has already stored the
                // trimmed text. A checked row writes its prefixed name even if the host is empty;
                // in that case warD is set, a prompt is shown and the dialog stays open. With
                // nothing checked, nothing is written and the dialog closes.
                SharedPreferences prefs = activity.getSharedPreferences(BundleDebugConstant.sBundleNameSpForDebug, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                boolean warD = false;
                for (int i = 0; i < bundleNameArr.length; i++) {
                    boolean isChecked = checkBoxes[i].isChecked();
                    if(isChecked) {
                        String host = prefs.getString(BundleDebugConstant.sDebugSelectedBundleHost, null);
                        String selectedBundleName = BundleDebugConstant.sBundlePrefix + bundleNameArr[i];
                        editor.putString(BundleDebugConstant.sDebugSelectedBundleName, selectedBundleName);
                        if(TextUtils.isEmpty(host)) {
                            warD = true;
                            Toast.makeText(activity, "请输入本地代理地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                }
                editor.apply();

                if(!warD) {
                    // 显示保存提示
                    Toast.makeText(activity, "选择已保存，请重启app", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Builds red bold help text explaining how main-bundle and the other bundles are debugged.
     */
    private static TextView createHelpText(Activity activity) {
        TextView helpText = new TextView(activity);
        helpText.setText("main-bundle：表示主bundle，选中保存后(不需要输入本地代理地址)，重启app，进入首页，执行 adb shell input keyevent 82，即可唤起调试框。\n 其他bundle：均为子bundle，选中后，输入本地代理地址，重启即可（路由跳转时会自动拦截处理，无需其他操作）。");
        helpText.setTextSize(12);
        helpText.setTextColor(Color.RED);
        helpText.setTypeface(null, Typeface.BOLD);
        return helpText;
    }

    /**
     * Prefills the field with the saved host and, through afterTextChanged, stores the trimmed
     * text on every edit, so the host is kept even if the dialog is cancelled.
     */
    private static EditText createHostInput(Activity activity, SharedPreferences prefs) {
        EditText editText = new EditText(activity);

        // 加载上次保存的内容（如果有）
        String savedContent = prefs.getString(BundleDebugConstant.sDebugSelectedBundleHost, "");
        editText.setText(savedContent);

        // 设置布局参数
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(activity, 60)
        );
        editText.setLayoutParams(params);

        // 设置样式
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setHint("请输入本地代理地址(eg: 1.1.1.1:8080)");

        // 添加文本变化监听器，实现实时保存
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不需要实现
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当文本内容改变时保存
                prefs.edit()
                        .putString(BundleDebugConstant.sDebugSelectedBundleHost, s.toString().trim())
                        .apply();
            }
        });

        return editText;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; for example, 60 dp
     * at density 2.0 gives 120.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Returns the stored prefixed bundle name from the application context's preferences, or an
     * empty string when none is selected.
     */
    public static String getCurrentDebugBundle() {
        return AppUtils.getApplicationContext().getSharedPreferences(BundleDebugConstant.sBundleNameSpForDebug, Context.MODE_PRIVATE).
                getString(BundleDebugConstant.sDebugSelectedBundleName, "");
    }
}
