/*
 * Shows a debug dialog that lists the embedded bundles found in the React Native manifest map and
 * lets the user tick bundles and type a version for each. Names come from bundleKeys, which is
 * built once from the map, and each row pairs a CheckBox with an EditText by array index. Saved
 * state lives in a private preferences file under the keys name_selected and name_version. It is
 * read when the dialog opens and written only when the positive button is pressed, so cancelling
 * leaves stored values unchanged.
 */
package com.valravel.ebai.reactnative.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravel.ebai.reactnative.RnConfigs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleVersionSelect {
    /**
     * Only manifest keys with this prefix are listed, and they are shown without it.
     */
    private static final String bundlePrefix = "saas-retail-bundles_";
    /**
     * Filled once when the class is initialised, so the list reflects the manifest map as it stood
     * then; it stays empty if the map was null at that moment.
     */
    public static final List<String> bundleKeys = getBundleKeys();
    /**
     * Name of the preferences file this dialog reads and writes; showDialog uses it both when
     * loading rows and when saving.
     */
    public static final String sBundleNameSpForDebug = "sBundleNameSpForDebug";

    /**
     * Strips the prefix from each matching key, so saas-retail-bundles_order becomes order. Keys
     * without the prefix are skipped, a null map yields an empty list, and the order follows the
     * map's key set iteration.
     */
    public static List<String> getBundleKeys() {
        List<String> keys = new ArrayList<>();
        Map<String, ?> bundleManifestMap = RnConfigs.mEmbedBundleManifestMap;
        if(bundleManifestMap != null) {
            Set<String> keySet = bundleManifestMap.keySet();
            for(String key : keySet) {
                if(key.startsWith(bundlePrefix)) {
                    keys.add(key.substring(bundlePrefix.length()));
                }
            }
        }
        return keys;
    }
    
    public static void showDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择调试版本");
        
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
        
        // 创建LinearLayout来放置对话框内容
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        
        // 准备版本列表
        String[] versions = bundleKeys.toArray(new String[0]);
        CheckBox[] checkBoxes = new CheckBox[versions.length];
        EditText[] editTexts = new EditText[versions.length];
        
        // 获取保存的配置
        SharedPreferences prefs = activity.getSharedPreferences(sBundleNameSpForDebug, Activity.MODE_PRIVATE);
        
        // 为每个版本创建一行，包含复选框、版本名称和输入框
        for (int i = 0; i < versions.length; i++) {
            // 创建一个垂直布局用于放置复选框、文本和输入框
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.VERTICAL);
            rowLayout.setPadding(10, 15, 10, 15);
            
            // 第一行：复选框和版本名称
            LinearLayout checkBoxRow = new LinearLayout(activity);
            checkBoxRow.setOrientation(LinearLayout.HORIZONTAL);
            checkBoxRow.setGravity(Gravity.CENTER_VERTICAL);
            
            CheckBox checkBox = new CheckBox(activity);
            checkBoxes[i] = checkBox;
            checkBoxRow.addView(checkBox);
            
            TextView versionText = new TextView(activity);
            versionText.setText(versions[i]);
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
            
            // 第二行：输入框
            EditText editText = new EditText(activity);
            editTexts[i] = editText;
            editText.setHint("请输入版本号 (如: 1.0.0)");
            editText.setEnabled(false); // 默认禁用
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            editParams.setMargins(40, 0, 0, 0); // 分别设置左、上、右、下边距
            editText.setLayoutParams(editParams);
            rowLayout.addView(editText);
            
            // 加载保存的状态
            boolean isChecked = prefs.getBoolean(versions[i] + "_selected", false);
            String version = prefs.getString(versions[i] + "_version", "");

            // The state is set before the listener is attached below, so restoring it does not
            // fire onCheckedChanged.
            checkBox.setChecked(isChecked);
            if(isChecked) {
                editText.setEnabled(true);
                editText.setText(version);
            }
            
            // 设置复选框监听器来启用/禁用输入框
            final int index = i;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    editTexts[index].setEnabled(isChecked);
                    // Unchecking clears the typed version at once, so re-checking starts from an
                    // empty field.
                    if(!isChecked) {
                        editTexts[index].setText("");
                    }
                }
            });
            
            layout.addView(rowLayout);
            
            // 在每行之间添加分隔线
            if (i < versions.length - 1) {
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

        builder.setPositiveButton("确定(需重启app)", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checked flag is written for every row. The version is kept only when the row
                // is checked and its trimmed text is non-empty; otherwise the stored version is
                // removed. For example, a checked row holding only spaces saves name_selected true
                // and no name_version.
                SharedPreferences prefs = activity.getSharedPreferences(sBundleNameSpForDebug, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                
                // 保存所有版本的选择状态和输入框内容
                for (int i = 0; i < versions.length; i++) {
                    boolean isChecked = checkBoxes[i].isChecked();
                    String versionValue = editTexts[i].getText().toString().trim();
                    
                    editor.putBoolean(versions[i] + "_selected", isChecked);
                    if (isChecked && !versionValue.isEmpty()) {
                        editor.putString(versions[i] + "_version", versionValue);
                    } else {
                        editor.remove(versions[i] + "_version");
                    }
                }
                // apply commits the edits in memory and writes them to disk in the background, so
                // the Toast shows without waiting.
                editor.apply();
                
                // 显示保存提示
                Toast.makeText(activity, "版本选择已保存", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
