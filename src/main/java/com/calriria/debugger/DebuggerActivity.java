/*
 * A developer settings screen that lets a tester switch between the pre-release and production
 * environments and toggle SSL and an FPS overlay. It also shows memory usage and opens network,
 * bundle, scanner and memory-leak screens. Each choice is written into the shared DebugEvent
 * config, and refreshEnvStatus reads that config back to redraw the controls. The confirm button
 * notifies DebuggerHelper listeners and, if the environment was switched, clears the stored bundle
 * manifest. It then finishes the screen and kills the process. initViews must run before
 * refreshEnvStatus, because refreshEnvStatus uses the view fields that initViews fills.
 */
package com.calriria.debugger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.config.NetworkConfigCenter;

import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.reactnative.debug.BundleVersionSelect;
import com.valravel.ebai.reactnative.debug.DebugBundleSelect;
import com.valravel.ebai.reactnative.utils.SharePreferenceUtils;
import com.lzf.easyfloat.EasyFloat;
import com.calriria.debugger.event.DebugEvent;
import com.calriria.debugger.event.DebugEventType;
import com.calriria.debugger.impl.DebuggerHelper;
import com.calriria.debugger.memory.MemoryInfo;
import com.calriria.debugger.network.DebugBundleActivity;
import com.calriria.debugger.network.DebugNetworkActivity;
import com.calriria.debugger.util.FpsHelper;

import java.util.Map;

import me.ele.saas.retai.debugger.R;

public class DebuggerActivity extends BasePermissionActivity {

    /**
     * The activity itself, kept so the anonymous listeners can pass a Context without qualifying
     * `this`.
     */
    private final Context mContext = this;
    private TextView ppeEnvView;
    private TextView productEnvView;
    private TextView mtopEnvView;
    private CheckBox sslCheckBox;
    private CheckBox fpsCheckBox;
    private TextView bundleDebugView;
    /**
     * Set by either environment button and never cleared, so one switch in this screen's lifetime
     * makes the confirm button drop the bundle manifest and restart.
     */
    private boolean envChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_environment);

        // Listeners are attached before this first refresh, so any checkbox whose state the
        // refresh changes fires its listener and writes the config again.
        initViews();
        refreshEnvStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and initViews also calls it, so on first display the memory
        // figures are computed twice.
        updateMemoryInfo();

        String currentBundleName = DebugBundleSelect.getCurrentDebugBundle();
        String bundleInfo = "选择调试bundle";
        // A null or empty bundle name keeps the prompt text; otherwise the label shows the bundle
        // being debugged.
        if (!TextUtils.isEmpty(currentBundleName)) {
            bundleInfo = "正在调试(点击可取消)：" + currentBundleName;
        }
        bundleDebugView.setText(bundleInfo);
    }

    private void initViews() {
        mtopEnvView = ((TextView) findViewById(R.id.tv_mtop_env));
        productEnvView = ((TextView) findViewById(R.id.btn_product_env));
        ppeEnvView = ((TextView) findViewById(R.id.btn_ppe_env));
        sslCheckBox = (CheckBox) findViewById(R.id.cb_mtop_ssl_enable);
        fpsCheckBox = (CheckBox) findViewById(R.id.cb_fps_enable);
        bundleDebugView = (TextView) findViewById(R.id.tv_bundle_debug);

        ppeEnvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the environment in the shared config and preferences;
                // DebuggerHelper listeners hear about it when the confirm button is pressed.
                DebugEvent.instance(DebugEventType.ENV_CHANGED)
                        .putConfig(DebugEvent.KEY_ENV, DebugEvent.PRE);
                // 更新UI
                refreshEnvStatus();
                Toast.makeText(v.getContext(), "环境切换成功，点击确定后，app会自动重启生效", Toast.LENGTH_LONG).show();
                envChanged = true;
            }
        });

        productEnvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugEvent.instance(DebugEventType.ENV_CHANGED)
                        .putConfig(DebugEvent.KEY_ENV, DebugEvent.PRO);
                refreshEnvStatus();
                Toast.makeText(v.getContext(), "环境切换成功，点击保存后，app重启生效", Toast.LENGTH_SHORT).show();
                envChanged = true;
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instance() returns the shared DebugEvent with its type set, so listeners receive
                // the same config map the environment buttons wrote into.
                DebuggerHelper.getInstance().notifyListeners(
                        DebugEvent.instance(DebugEventType.ENV_CHANGED));

                // 如果切换了环境，本地需要清除bundle缓存
                try {
                    if (envChanged) {
                        SharePreferenceUtils.getInstance().remove("bundle_manifest");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The Handler is created on the UI thread. After 500 ms it finishes the screen,
                // and it kills the process only when an environment was picked here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        if (envChanged) {
                            restartApp();
                        }
                    }
                }, 500);
            }
        });

        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ERouter.route(mContext, "/scan/scanBarcode");
            }
        });

        sslCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the environment switch, the SSL change is sent to listeners right away.
                DebugEvent.instance(DebugEventType.SSL_STATUS_CHANGED)
                        .putConfig(DebugEvent.KEY_SSL_ENABLE, String.valueOf(isChecked));

                DebuggerHelper.getInstance().notifyListeners(DebugEvent.instance(DebugEventType.SSL_STATUS_CHANGED));

                // The refresh sets the box from NetworkConfigCenter.isSSLEnabled(), so after
                // listeners run it shows what the network layer reports.
                refreshEnvStatus();
            }
        });

        fpsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No listeners are notified; refreshEnvStatus reads this stored value back and
                // starts or stops FpsHelper.
                DebugEvent.instance(DebugEventType.FPS_STATUS_CHANGED)
                        .putConfig(DebugEvent.KEY_FPS_ENABLE, String.valueOf(isChecked));

                refreshEnvStatus();
            }
        });
        findViewById(R.id.tv_open_memory_monitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMemoryMonitor();
            }
        });

        findViewById(R.id.tv_network_data_monitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), DebugNetworkActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.route_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((EditText)findViewById(R.id.edit_route)).getText().toString();
                // The prefix check runs on the trimmed text, and empty input falls through to the
                // toast.
                if(!TextUtils.isEmpty(text) && text.trim().startsWith("saasretail://rn")) {
                    MultiBundleActivity.start(mContext, text);
                } else {
                    Toast.makeText(DebuggerActivity.this, "暂时支持多bundle协议...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bundleDebugView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugBundleSelect.showDialog(DebuggerActivity.this);
            }
        });

        updateMemoryInfo();

        findViewById(R.id.tv_bundle_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), DebugBundleActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_download_target_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BundleVersionSelect.showDialog(DebuggerActivity.this);
            }
        });
    }

    private void refreshEnvStatus() {
        // Comes from the in-memory map if it holds any keys; otherwise it is loaded from the JSON
        // stored in preferences.
        Map<String, String> config = DebugEvent.instance(DebugEventType.DEBUG_ENV_INIT).getConfig();
        String env = config.get(DebugEvent.KEY_ENV);

        // For example, env "pre" gives the pre-release label, selects the ppe button and deselects
        // the product button; a value other than pre, pro or null leaves the label unchanged and
        // neither button selected.
        if (DebugEvent.PRO.equals(env)) {
            mtopEnvView.setText("线上");
        }

        if (DebugEvent.PRE.equals(env)) {
            mtopEnvView.setText("预发");
        }

        ppeEnvView.setSelected(DebugEvent.PRE.equals(env));

        productEnvView.setSelected(DebugEvent.PRO.equals(env));
        // With no environment stored yet, production is shown and selected as the default.
        if (env == null) {
            mtopEnvView.setText("线上");
            productEnvView.setSelected(true);
        }

        sslCheckBox.setChecked(NetworkConfigCenter.isSSLEnabled());

        // parseBoolean returns false for a missing key, so the overlay is off until the box is
        // ticked.
        boolean fpsEnable = Boolean.parseBoolean(config.get(DebugEvent.KEY_FPS_ENABLE));
        fpsCheckBox.setChecked(fpsEnable);
        if (fpsEnable) {
            FpsHelper.getInstance().start();
        } else {
            FpsHelper.getInstance().stop();
            // When FPS is off, the floating debug window's label is reset if that window exists.
            if (EasyFloat.getFloatView("debugWindow") != null) {
                ((TextView) EasyFloat.getFloatView("debugWindow").findViewById(R.id.tv_debugger)).setText("调试");
            }
        }
    }

    private void restartApp() {
        // Ends the whole process rather than only this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void openMemoryMonitor() {
        Intent intent = new Intent();
        // Opens the leak screen by explicit package and class name, not through a route.
        intent.setClassName("me.ele.saas.retail", "leakcanary.internal.activity.LeakLauncherActivity");
        startActivity(intent);
    }

    private void updateMemoryInfo() {
        TextView tvMemory = (TextView) findViewById(R.id.tv_memory);
        MemoryInfo.MemoryUsageResult result = MemoryInfo.getMemoryUsage(mContext);
        // Each figure is appended with an "M" suffix; the low-memory flag prints as true or false.
        tvMemory.setText("app当前占用内存：" + result.currentAppHeapMemoryUsage +
                "M；设备可用内存：" + result.availableMemory + "M；设备总内存"
                + result.totalPhysicalMemory + "M；内存是否不足：" + result.isLowMemoryWarning
                + "；触发内存警告阈值" + result.thresholdMemory + "M");
    }
}
