/*
 * Runs a full-screen code scanner on the mPaaS BQC scan service and hands the decoded text back to
 * the caller as a RESULT_OK intent with the extra "result". onCreate builds the service, picks a
 * SurfaceView or texture-view preview, and opens the camera at once if camera permission is
 * already held. The service then reports through bqcCallback.onParametersSetted, which sets
 * bqcServiceSetup and lets configPreviewAndRecognitionEngine bind the display and register the
 * engines. Results come either from the engine callback built in makeScanResultCallback or from
 * album pictures decoded by the top view, and both paths end in setScanResult. The pauseOrResume,
 * firstAutoStarted, scanSuccess and albumRecognizing flags decide when the camera restarts across
 * onPause/onResume and keep scanning off once a result is taken.
 */
package com.valravel.ebai.scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alipay.ma.MaLogger;
import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.scansdk.ScanSdkService;
import com.valravel.ebai.baselib.BaseActivity;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.OnDismissListener;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.permission.PermissionCompat;
import com.valravel.ebai.scan.camera.MPaasScanServiceFactory;
import com.valravel.ebai.scan.camera.ScanHandler;
import com.valravel.ebai.scan.executor.ScanExecutor;
import com.valravel.ebai.scan.util.AutoZoomOperator;
import com.valravel.ebai.scan.util.ImmersionUtils;
import com.valravel.ebai.scan.widget.APTextureView;
import com.valravel.ebai.scan.widget.ScanType;
import com.valravel.ebai.scan.widget.ma.BaseScanTopView;
import com.valravel.ebai.scan.widget.ma.ToolScanTopView;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

/**
 * Implementing ScanResultCallbackProducer lets the ScanHandler ask this activity for engine
 * callbacks through makeScanResultCallback. scanHandler.setContext(this, this) hands it over.
 */
public class ToolsCaptureActivity extends BaseActivity implements ScanHandler.ScanResultCallbackProducer {

  private final String TAG = ToolsCaptureActivity.class.getSimpleName();
  /**
   * Request code for the ACTION_GET_CONTENT picker started in selectPic, and checked again in
   * onActivityResult. Permission requests use code 1, but those come back through
   * onRequestPermissionsResult, so the two values never meet.
   */
  private static final int LOCAL_PICS_REQUEST = 2;
  private BaseScanTopView mScanTopView;// 闪光灯、扫码类型布局
  private APTextureView mTextureView;
  private SurfaceView mSurfaceView;
  private SurfaceHolder mSurfaceHolder;
  protected ScanType mScanType = ScanType.SCAN_MA;// 扫码类型
  private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.DEFAULT;
  private ScanHandler scanHandler;// sdk扫码接口集合
  private MPaasScanService bqcScanService;// mpaas扫码服务
  private CameraHandler cameraScanHandler; // mpaas扫码相机操作的接口
  /**
   * False until onParametersSetted runs on the UI thread. Until then
   * configPreviewAndRecognitionEngine does nothing, so calls made earlier (from initViews or
   * surfaceCreated) are no-ops and the binding happens on the later call.
   */
  private boolean bqcServiceSetup;
  /**
   * True while the top view decodes a picked image. While it is set, startPreview and setScanType
   * leave camera scanning disabled, so the album result and a live result cannot race.
   */
  private boolean albumRecognizing;

  private AutoZoomOperator autoZoomOperator;
  /**
   * Set when onCreate or a permission grant has already started the camera, so the onResume that
   * follows does not start it a second time. onPause clears it, so every later resume restarts the
   * camera.
   */
  private boolean firstAutoStarted = false;
  private boolean isPermissionGranted = false;
  /**
   * 0 before the first resume, 1 after onResume, and -1 after onPause. Service callbacks return
   * early at -1, so they do not touch a camera that onPause has released.
   */
  private int pauseOrResume = 0;// 用来检测生命周期

  /**
   * Once true, onResume no longer restarts the camera and setScanType no longer re-enables
   * scanning. Only restartScan sets it back to false.
   */
  private boolean scanSuccess = false;
  private boolean needCollectFrame;
  private boolean hasWritePermission;
  private boolean isCollectFramEnd;
  private long beginTime;
  /**
   * Camera code from onParametersSetted, handed back to cameraScanHandler.release. It stays -1 if
   * the service never reported parameters.
   */
  private long postcode = -1;
  private String collectFramesDir;
  /**
   * Chosen once in onCreate from isSkiaGlOpen. It picks SurfaceView (true) or APTextureView
   * (false) for every later preview, sizing and display call.
   */
  private boolean mUseNewSurface = false;
  /**
   * Computed only on the first initScanRect call and reused after that, even if the preview size
   * changes later.
   */
  private Rect scanRect; // 扫码框区域
  private NiceDialog mPermissionDialog;// 申请权限弹框
  /**
   * Height of the system status bar in pixels, or 0 if the platform resource is not found. It is
   * passed to the v2 scan-rect calculation because the immersive layout draws under the bar.
   */
  protected int statusBarHeight = 0;
  // 是否使用scanUi2.0进行展示
  private boolean scanUiV2 = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the display on and turns the screen on while the scanner is in front.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    try {
      // A failure here is only printed, so the scanner still opens without this SDK
      // initialisation.
      ScanSdkService.getInstance().initScanSdk(this, "mock_oaid");
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 关闭启动动画
    overridePendingTransition(0, 0);
    // Must run before setContentView below, or the theme would not apply to the inflated layout.
    setTheme(android.R.style.Theme_NoTitleBar);
    // 沉浸式状态栏
    if (ImmersionUtils.isSupportImmersion() && Build.VERSION.SDK_INT >= 21) {
      // Lets content draw under a transparent status bar on API 21+. This is why statusBarHeight
      // is measured below and passed on to the scan-rect calculation.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
    setContentView(R.layout.activity_scan);

    Bundle param = getIntent().getExtras();
    if (param != null) {
      // A case-insensitive match, so "YES" also counts. A missing extra or missing bundle leaves
      // needCollectFrame false. Here the flag only controls the toast shown below.
      needCollectFrame = "yes".equalsIgnoreCase(
          param.getString("isCollectFrame"));
    }

    beginTime = System.currentTimeMillis();

    // Looks up the platform's own status_bar_height dimension by name. getIdentifier returns 0
    // when the resource is absent, and the guard then keeps the default of 0.
    int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
    }

    // The surface choice has to be known before the service parameters are set, because it is
    // passed on as scan_use_new_surface.
    mUseNewSurface = isSkiaGlOpen();
    // Paired with ScanExecutor.close in onDestroy.
    ScanExecutor.open();

    autoZoomOperator = new AutoZoomOperator(this);

    // Order matters: the service is initialised and given its parameters before its camera handler
    // is fetched and shared with the new ScanHandler.
    bqcScanService = MPaasScanServiceFactory.getMPaasScanService(this);
    bqcScanService.serviceInit(null);
    Map<String, String> params = new HashMap<>();
    params.put("scan_use_new_surface", mUseNewSurface ? "yes" : "no");
    bqcScanService.setServiceParameters(params);// 配置基础的扫码参数
    cameraScanHandler = bqcScanService.getCameraHandler();
    scanHandler = new ScanHandler();
    scanHandler.setBqcScanService(bqcScanService);
    enableSdkLog();

    // 当前是否有相机权限
    if (PermissionChecker.checkSelfPermission(this,
            Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
      if (needCollectFrame) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(ToolsCaptureActivity.this, "开始录制，采集帧视频最多10s",
                Toast.LENGTH_LONG).show();
          }
        });
      }
      // Both flags are set before the camera starts, so the onResume that comes right after
      // onCreate skips its own autoStartScan.
      isPermissionGranted = true;
      firstAutoStarted = true;
      // A failed camera start is only logged. The activity stays open, and errors the service
      // reports come back through bqcCallback.onError.
      try {
        autoStartScan();
      } catch (Exception e) {
        Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
      }

    }

    // Sends the BQC scan service's log lines to logcat under tags prefixed with "scandev_".
    MPaasLogger.registerBqcLogger(new MPaasLogger.BqcLogger() {

      @Override
      public void i(String tag, StringBuilder msg) {
        Log.i("scandev_" + tag, msg.toString());
      }

      @Override
      public void d(String tag, StringBuilder msg) {
        Log.d("scandev_" + tag, msg.toString());
      }

      @Override
      public void v(String tag, StringBuilder msg) {
        Log.v("scandev_" + tag, msg.toString());
      }

      @Override
      public void w(String tag, StringBuilder msg) {
        Log.w("scandev_" + tag, msg.toString());
      }

      @Override
      public void e(String tag, StringBuilder msg) {
        Log.e("scandev_" + tag, msg.toString());
      }

      @Override
      public void e(String tag, StringBuilder msg, Throwable tr) {

      }

      @Override
      public StringBuilder getLocalStringBuilder() {
        return new StringBuilder();
      }

      @Override
      public boolean checkStringBuilderValid(StringBuilder sb) {
        return true;
      }

      @Override
      public boolean isAppInside() {
        return false;
      }

      @Override
      public boolean isDebuggable() {
        return true;
      }

      @Override
      public void updateAll() {

      }
    });

    // Sends the decode engine's log lines to logcat under tags prefixed with "[MaEngineLOG]".
    // onDestroy calls MaLogger.unRegisterLogger.
    MaLogger.registerLogger(new MaLogger.MaEngineLogger() {
      @Override
      public void v(String tag, String msg) {
        Log.v("[MaEngineLOG]" + tag, msg);
      }

      public void d(String tag, String msg) {
        Log.d("[MaEngineLOG]" + tag, msg);
      }

      public void i(String tag, String msg) {
        Log.i("[MaEngineLOG]" + tag, msg);
      }

      public void w(String tag, String msg) {
        Log.w("[MaEngineLOG]" + tag, msg);
      }

      public void e(String tag, String msg) {
        Log.e("[MaEngineLOG]" + tag, msg);
      }

      public void e(String tag, String msg, Throwable tr) {
        Log.e("[MaEngineLOG]" + tag, msg, tr);
      }

      public boolean isDebuggable() {
        return true;
      }
    });
    // Runs after the camera may already be starting. Binding the preview still waits for
    // bqcServiceSetup, so the order of these two steps does not matter for correctness.
    initViews();
  }

  /**
   * Shows only the preview view that matches mUseNewSurface, then tries to bind it, then builds
   * the top overlay and asks for camera permission if needed.
   */
  private void initViews() {
    Log.d(TAG, "mUseNewSurface= " + mUseNewSurface);
    if (mUseNewSurface) {
      mSurfaceView = findViewById(R.id.surfaceView);
      mSurfaceView.setVisibility(View.VISIBLE);
      // For SurfaceView the holder arrives asynchronously. surfaceCreated stores it and retries
      // the binding, which covers the case where onParametersSetted came before the surface.
      // surfaceDestroyed clears it, so later binds wait for a new surface.
      mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          mSurfaceHolder = holder;
          configPreviewAndRecognitionEngine();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          mSurfaceHolder = null;
        }
      });
    } else {
      mTextureView = findViewById(R.id.textureView);
      mTextureView.setVisibility(View.VISIBLE);
    }
    // For the texture path this binds at once if the service is already set up. For the surface
    // path mSurfaceHolder is normally still null here, so it waits for surfaceCreated.
    configPreviewAndRecognitionEngine();
    initScanTopView();
    initCustomView();
  }

  /**
   * Asks for camera permission with request code 1 and shows an explanation dialog on top. The
   * answer arrives in onRequestPermissionsResult, which starts the camera and dismisses the
   * dialog.
   */
  public void initCustomView() {
    boolean isGrantedCamera = PermissionCompat.isGranted(
            AppUtils.getApplicationContext(), android.Manifest.permission.CAMERA);

    if (!isGrantedCamera) {
      ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},
              1);
      permissionDialog("相机权限使用说明",
              "帮助您实现扫码、拍摄照片并上传");
    }
  }

  /**
   * Builds a cancelable dialog anchored to the top with 52dp side margins and the camera icon,
   * whatever permission is being explained. It is kept in mPermissionDialog so
   * onRequestPermissionsResult can dismiss it, and a second call replaces that reference.
   */
  public void permissionDialog(String title, String des) {
    View permissionView = View.inflate(AppUtils.getApplicationContext(),
            R.layout.base_dialog_permission_description, null);
    View ivPermission = permissionView.findViewById(R.id.iv_permission);
    ivPermission.setBackgroundResource(R.drawable.base_icon_camera);
    TextView tvDes = permissionView.findViewById(R.id.tv_des);
    tvDes.setText(title);
    TextView tvSupplement = permissionView.findViewById(R.id.tv_supplement_des);
    tvSupplement.setText(des);

    ViewHolder permissionHolder = new ViewHolder(permissionView);
    NiceDialogBuilder builder = NiceDialog.newDialog(this);
    builder.setContentHolder(permissionHolder)
            .setCancelable(true)
            .setContentBackgroundResource(R.color.transparent)
            .setPadding(0, 0, 0, 0)
            .setMargin(DisplayUtils.dip2px(52), 0,
                    DisplayUtils.dip2px(52), 0)
            .setGravity(Gravity.TOP)
            .setOnDismissListener(new OnDismissListener() {
              @Override
              public void onDismiss(NiceDialog dialog) {

              }
            });
    mPermissionDialog = builder.create();
    mPermissionDialog.show();
  }

  private void initScanTopView() {
    // With scanUiV2 true, the v2 overlay is used. Both the scan-rect formula in initScanRect and
    // the early camera release in onResultMa follow the same flag.
    if (!scanUiV2) {
      mScanTopView = findViewById(R.id.top_view_v1);
    } else {
      mScanTopView = findViewById(R.id.top_view_v2);
    }

    mScanTopView.setVisibility(View.VISIBLE);
    mScanTopView.setTopViewCallback(topViewCallback);
    mScanTopView.attachActivity(ToolsCaptureActivity.this);

    // Without storage permission, a tap shows the explanation and asks for READ_EXTERNAL_STORAGE
    // with code 1. A grant then opens the picker from onRequestPermissionsResult; with permission
    // already held, the picker opens directly.
    mScanTopView.getAlbumView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (PermissionChecker.checkSelfPermission(ToolsCaptureActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
          permissionDialog("读取存储权限使用说明",
                  "帮助您实现扫码、拍摄照片并上传");
          ActivityCompat.requestPermissions(ToolsCaptureActivity.this,
                  new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
          mScanTopView.getTopViewCallback().selectPic();
        }
      }
    });
  }

  /**
   * 初始化mpaas内置相机预览和识别引擎
   */
  private void configPreviewAndRecognitionEngine() {
    // Both branches need bqcServiceSetup, and each also needs its own view ready: a non-null
    // texture view, or a live SurfaceHolder. It runs from initViews, surfaceCreated and
    // onParametersSetted, and only acts once all of its conditions hold.
    if (!mUseNewSurface) {
      if (mTextureView != null && bqcServiceSetup) {
        bqcScanService.setDisplay(mTextureView);
        cameraScanHandler.onSurfaceViewAvailable();
        if (scanHandler == null) {
          scanHandler = new ScanHandler();
          scanHandler.setBqcScanService(bqcScanService);
        }
        // Engines are registered with the display in place. The type is then forced, so it is
        // applied again even when mScanType has not changed.
        scanHandler.registerAllEngine(false);
        setScanType(mScanType, mEngineType, true);
      }
    } else if (bqcServiceSetup && mSurfaceHolder != null) {
      if (scanHandler == null) {
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
      }
      bqcScanService.setDisplay(mSurfaceView);
      cameraScanHandler.onSurfaceViewAvailable();
      scanHandler.registerAllEngine(false);
      setScanType(mScanType, mEngineType, true);
    }
  }

  /**
   * Scanning is disabled while the type changes, and re-enabled only if no album decode is running
   * and no result has been taken. For example, setScanType(SCAN_MA, type, false) while mScanType
   * is already SCAN_MA returns at once; with force=true it goes through the full cycle.
   */
  public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType, boolean force) {
    if (!force && mScanType == scanType) {
      return;
    }
    if (bqcScanService != null) {
      scanHandler.disableScan();
      mScanType = scanType;
      mEngineType = engineType;
      scanHandler.setScanType(scanType, engineType);
      if (!albumRecognizing && !scanSuccess) {
        scanHandler.enableScan();
      }
    }
  }

  private void autoStartScan() {
    autoStartScan(0);
  }

  /**
   * Type 1 comes only from the front-camera retry dialog and sets the static
   * CameraHandler.mConsiderContext flag. Nothing here resets that flag afterwards.
   */
  private void autoStartScan(int type) {
    if (type == 1) {
      CameraHandler.mConsiderContext = true;
    }

    // The camera handler gets bqcCallback before the camera opens, so onParametersSetted and
    // onError can reach this activity. The ScanHandler gets its context before startPreview.
    cameraScanHandler.init(this, bqcCallback, type);
    scanHandler.setContext(this, this);
    startPreview();
  }

  /**
   * 打开预览.
   */
  public void startPreview() {
    // Frame callbacks are always requested on top of the fixed parameters from
    // initCameraControlParams.
    Map<String, Object> params = initCameraControlParams();
    params.put("key_support_frame_callback", "yes");
    cameraScanHandler.configAndOpenCamera(params);//open camera

    // While an album image is being decoded, the camera opens but camera scanning stays off.
    if (!albumRecognizing) {
      bqcScanService.setScanEnable(true);
    }
  }

  /**
   * 根据业务设置相机参数
   */
  private Map<String, Object> initCameraControlParams() {
    // Fixed option strings passed unchanged to configAndOpenCamera.
    Map<String, Object> configParams = new HashMap<>();
    configParams.put("support_picture_size", "no");
    configParams.put("enable_compatible", "no");
    configParams.put("merge_camera_param", ",,,,yes,,no,wx,,");
    return configParams;
  }

  /**
   * Service callbacks; only a few are handled. They may arrive off the UI thread, which is why the
   * view and state updates below go through runOnUiThread or View.post.
   */
  private BQCScanCallback bqcCallback = new BQCScanCallback() {
    @Override
    public void onParametersSetted(long pcode) {
      if (isFinishing()) {
        return;
      }
      // Moves the state change to the UI thread, so the binding shares a thread with
      // surfaceCreated and the lifecycle methods.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          postcode = pcode;
          bqcServiceSetup = true;
          configPreviewAndRecognitionEngine();
        }
      });
    }

    @Override
    public void onCameraFrameRecognized(boolean success, long timeCost) {
    }

    @Override
    public void onCameraManualFocusResult(boolean success) {

    }

    @Override
    public void onSurfaceAvaliable() {
      if (pauseOrResume == -1) {
        return;
      }
      if (bqcScanService != null) {
        cameraScanHandler.onSurfaceViewAvailable();
      }
    }

    @Override
    public void onOuterEnvDetected(boolean success) {

    }

    @Override
    public void onCameraOpened() {
      // The hook runs before the paused check, so subclasses hear of an open camera even after
      // onPause.
      onScanCameraOpened();

      if (pauseOrResume == -1) {
        return;
      }
    }

    @Override
    public void onPreviewFrameShow() {
      if (pauseOrResume == -1) {
        return;
      }
      if (isFinishing()) {
        return;
      }
      // Posted to the overlay so initScanRect runs after layout, when the preview view's width and
      // height are no longer 0.
      mScanTopView.post(new Runnable() {
        @Override
        public void run() {
          initScanRect();
        }
      });
    }

    @Override
    public void onCameraParametersSetFailed() {

    }

    @Override
    public void onFrameRecognized(byte[] yuv, int rotation) {

    }

    @Override
    public void onError(final BQCScanError bqcScanError) {
      Log.d(TAG, "onError(),error=" + bqcScanError.msg);
      // The subclass hook always runs, even when paused or finishing. The dialogs below appear
      // only for a resumed, live activity.
      onBQCScanError(bqcScanError);

      if (pauseOrResume == -1) {
        return;
      }
      if (isFinishing()) {
        return;
      }
      // An exact message match chooses the front-camera dialog, which can retry via
      // autoStartScan(1). Any other error gets the plain dialog, which closes the page.
      if (bqcScanError != null && TextUtils.equals(bqcScanError.msg, "Requested camera does not exist")) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showFrontCameraScanGuideDialog(getString(R.string.back_camera_error_msg));
          }
        });
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showAlertDialog(getString(R.string.camera_open_error));
          }
        });
      }
    }

    @Override
    public String getBizToken() {
      return null;
    }

    @Override
    public void onStartingPreview() {

    }

    @Override
    public void onParametersConfirmed() {

    }

    @Override
    public void onSurfaceUpdated() {

    }

    @Override
    public void onEngineLoadSuccess() {

    }

    @Override
    public void onCameraAutoFocus(boolean success) {

    }

    @Override
    public void onPreOpenCamera() {

    }

    @Override
    public void onCameraReady() {

    }

    @Override
    public void onCameraErrorResult(int i) {

    }

    @Override
    public void onCameraClose() {

    }

    @Override
    public void onFirstFrameRecognized() {

    }

    @Override
    public void onOperateCameraException(BQCScanError.OperateCameraException operateCameraException) {

    }

    @Override
    public void onSetEnable() {

    }
  };

  private ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
    @Override
    public boolean turnTorch() {
      if (bqcScanService != null) {
        // The torch state is read again after toggling, so the return value reports what the
        // service really holds, not just the intended state.
        boolean isOn = bqcScanService.isTorchOn();
        bqcScanService.setTorch(!isOn);
        isOn = bqcScanService.isTorchOn();
        return isOn;
      }
      return false;
    }

    @Override
    public void selectPic() {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, LOCAL_PICS_REQUEST);
    }

    @Override
    public void clearSurface() {

    }

    @Override
    public void onAlbumResult(MaScanResult[] scanResults) {
      // Marks success and stops scanning before returning the text from the first album result.
      scanSuccess = true;
      albumRecognizing = false;
      if (scanHandler != null) {
        scanHandler.disableScan();
      }
      ToolsCaptureActivity.this.setScanResult(scanResults[0].text);
    }

    @Override
    public void setOnAlbumRecognized(boolean recognizing) {
      // Reported by the top view while it decodes a picked image. setScanType and startPreview
      // read it to keep camera scanning off meanwhile.
      albumRecognizing = recognizing;
    }

    @Override
    public void startPreview() {
      if (scanHandler == null) {
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
      }
      // Restarts only when the service has no open camera, so a repeated call does not open it
      // twice.
      if (bqcScanService != null && bqcScanService.getCamera() == null) {
        autoStartScan();
      }
    }

    @Override
    public void stopPreview(boolean destoryCamera) {
      ToolsCaptureActivity.this.realStopPreview();
    }

    @Override
    public void scanSuccess() {
      // Only the flag is set here; scanning is not disabled by this call.
      ToolsCaptureActivity.this.scanSuccess = true;
    }

    @Override
    public void turnEnvDetection(boolean on) {

    }
  };

  /**
   * Runs the subclass hook first; the dialog, whose button closes the page, is skipped when
   * already finishing.
   */
  void showPermissionDenied() {
    onPermissionDenied();
    if (!isFinishing()) {
      showAlertDialog(getString(R.string.camera_no_permission));
    }
  }

  @Override
  public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
    if (scanType == ScanType.SCAN_MA) {
      return new MaScanCallbackWithDecodeInfoSupport() {
        @Override
        public void onResultMa(final MultiMaScanResult multiMaScanResult) {
          // Success is marked and scanning disabled first, so no further frame can deliver a
          // second result while this one is handled.
          scanSuccess = true;
          if (scanHandler != null) {
            scanHandler.disableScan();
            scanHandler.shootSound();
          }

          if (ToolsCaptureActivity.this == null || ToolsCaptureActivity.this.isFinishing()) {
            return;
          }

          // In v2 the camera is closed and released right away, because the page either finishes
          // or waits for the user to pick among several codes.
          if (ToolsCaptureActivity.this.scanUiV2) {
            ToolsCaptureActivity.this.realStopPreview();
            if (bqcScanService != null) {
              cameraScanHandler.release(ToolsCaptureActivity.this, postcode);
            }
          }

          // A single code is returned directly. With several, the overlay shows them and the
          // chosen one is returned through the select listener.
          if (multiMaScanResult.maScanResults.length == 1) {
            ToolsCaptureActivity.this.setScanResult(multiMaScanResult.maScanResults[0].text);
          } else {
            if (mScanTopView != null) {
              mScanTopView.setOnScanCodeSelectListener(new BaseScanTopView.OnScanCodeSelectListener() {

                @Override
                public void onScanCodeSelect(String result) {
                  ToolsCaptureActivity.this.setScanResult(result);
                }
              });
              mScanTopView.onResultMa(multiMaScanResult.maScanResults, false);
            }
          }
        }

        @Override
        public void onGetMaProportionAndSource(float proportion, int decodeErrorCode, boolean withResult) {
          if (mScanTopView != null) {
            mScanTopView.onGetMaProportionAndSource(proportion, decodeErrorCode, withResult);
          }
        }

        @Override
        public void onGetAvgGray(int grayValue, int overExposurePoint) {
          if (mScanTopView != null) {
            mScanTopView.onGetAvgGray(grayValue);
          }
        }

        @Override
        public int getCodeStatus(String code) {
          return 0;
        }

        @Override
        public String getCurrentActivity() {
          return null;
        }

        @Override
        public String getSourceId() {
          return null;
        }

        @Override
        public boolean isFocusAreaChange() {
          return false;
        }

        @Override
        public void onGetDiagnosedScanScene(Map<String, String> sceneInfo) {
        }

        @Override
        public void onGetMaPosition(int x, int y, int size) {
        }

        @Override
        public void onGetOverExposurePosition(int x, int y, int size) {
        }

        @Override
        public void onGetRecognizeStage(int stage) {
        }

        @Override
        public void onGetWhetherFrameBlur(float blurValue, float threshold, boolean isBlur) {
        }

        @Override
        public void onGetWhetherFrameBlurSVM(boolean isBlur, long startTime, long costTime) {
        }

        @Override
        public void onLostMaPosition() {
        }

        @Override
        public boolean onMaCodeInterceptor(BQCScanResult scanResult) {
          return false;
        }

        @Override
        public MaScanCallback.ScanRecognizeState onScanRecognizeState() {
          return null;
        }

        @Override
        public void onScanResultType(int resultType, MultiMaScanResult scanResult) {
        }

        @Override
        public void updateDeviceInfo(ScanDeviceInfo deviceInfo) {
        }

      };
    }
    return null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Code 1 serves both the camera and the storage request, so each entry is matched by
    // permission name.
    if (requestCode == 1) {
      if (permissions != null && grantResults != null) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
          if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              // A denied camera permission stops the loop, so later entries in the same result are
              // not processed.
              showPermissionDenied();
              break;
            } else {
              // Same flags as the onCreate path, so the next onResume does not start the camera
              // again.
              firstAutoStarted = true;
              isPermissionGranted = true;
              try {
                autoStartScan();
              } catch (Exception e) {
                Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
              }
            }
          } else if (TextUtils.equals(permissions[i],
                  Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              mScanTopView.getTopViewCallback().selectPic();
            }
          }
        }
      }
    }

    // The explanation dialog is dismissed after every permission result, whatever the request code
    // or answer.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (mPermissionDialog != null) {
      mPermissionDialog.dismiss();
    }
  }

  /**
   * 重新开启扫描，适用于业务方需要继续扫码操作的情况
   */
  public void restartScan() {
    // Clears scanSuccess and re-enables recognition, but does not reopen a camera that
    // realStopPreview or release has closed. Nothing happens when scanHandler is null.
    if (scanHandler != null) {
      scanHandler.enableScan();
      scanSuccess = false;
    }
  }

  @Override
  public void onBackPressed() {
    // The overlay gets the back press first, for example to close a multi-code choice; the page
    // finishes only when the overlay does not consume it.
    if (mScanTopView != null) {
      if (mScanTopView.onBackPressed()) {
        return;
      }
    }
    finish();
  }

  /**
   * 初始化扫码区域
   */
  private void initScanRect() {
    // Size comes from whichever preview view is in use. It is read after layout, because
    // initScanRect is reached through View.post.
    int previewF_Width = 0;
    int previewF_Height = 0;
    if (!mUseNewSurface) {
      previewF_Width = mTextureView.getWidth();
      previewF_Height = mTextureView.getHeight();
    } else {
      previewF_Width = mSurfaceView.getWidth();
      previewF_Height = mSurfaceView.getHeight();
    }
    // Missing camera parameters come back as null and become 0 in the v2 calculation below.
    final Integer camWidth = (Integer) bqcScanService.getCameraParam("Preview_Width");
    final Integer camHeight = (Integer) bqcScanService.getCameraParam("Preview_Height");
    final Integer orientation = (Integer) bqcScanService
            .getCameraParam("Camera_Rotate_Orientation");
    mScanTopView.onStartScan();
    // init scanRect
    if (scanRect == null) {// 申请获取扫码区域 可根据camera相机参数和预览区域宽高计算出scanRect 扫码区域
      if (!scanUiV2) {
        scanRect = mScanTopView.getScanRect(bqcScanService.getCamera(), previewF_Width,
                previewF_Height);
      } else {
        scanRect = mScanTopView.getScanRect(camWidth == null ? 0 : camWidth.intValue(),
                camHeight == null ? 0 : camHeight.intValue(),
                previewF_Width, previewF_Height,
                statusBarHeight, orientation == null ? 0 : orientation.intValue());
      }
    }
    // The stored region is applied on every call, and the focus area is taken separately from the
    // overlay's own scan region.
    bqcScanService.setScanRegion(scanRect);
    Rect defaultScanRect = mScanTopView.getScanRegion();
    // 设置对焦区域
    bqcScanService.setFocusArea(defaultScanRect);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Marks the page as resumed, so the service callbacks act again.
    pauseOrResume = 1;
    if (scanHandler == null) {
      scanHandler = new ScanHandler();
      scanHandler.setBqcScanService(bqcScanService);
    }

    // Restarts the camera only if it was stopped by an earlier onPause, no result is held, the
    // overlay exists and camera permission was granted.
    if (!firstAutoStarted && !scanSuccess && mScanTopView != null && isPermissionGranted) {
      try {
        autoStartScan();
      } catch (Exception e) {
        Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Marks the page as paused before teardown, so callbacks that arrive during release return
    // early.
    pauseOrResume = -1;
    firstAutoStarted = false;
    // The camera is only closed when permission was granted, since otherwise it was never opened.
    if (isPermissionGranted) {
      realStopPreview();
    }
    if (bqcScanService != null && cameraScanHandler != null) {
      // Released on every pause. onResume then reopens the camera through autoStartScan.
      cameraScanHandler.release(postcode);
    }
    if (scanHandler != null) {
      scanHandler.reset();
    }
  }

  /**
   * Needs both cameraScanHandler and scanHandler to be non-null; it does not check either.
   */
  private void realStopPreview() {
    cameraScanHandler.closeCamera();
    scanHandler.disableScan();
  }

  @Override
  public void onDestroy() {
    // Takes the service down and detaches the overlay and zoom helper from the activity, then
    // closes the executor opened in onCreate.
    super.onDestroy();
    if (bqcScanService != null) {
      bqcScanService.serviceOut(null);
    }
    MaLogger.unRegisterLogger();
    if (scanHandler != null) {
      scanHandler.removeContext();
      scanHandler.destroy();
    }
    if (mScanTopView != null) {
      mScanTopView.detachActivity();
    }
    if (autoZoomOperator != null) {
      autoZoomOperator.clearActivity();
    }

    ScanExecutor.close();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) {
      return;
    }
    switch (requestCode) {
      case LOCAL_PICS_REQUEST:
        Uri picassoUri = data.getData();
        if (mScanTopView != null) {
          mScanTopView.onPictureSelected(picassoUri);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Cancel closes the page. The positive button retries the camera start with type 1.
   */
  private void showFrontCameraScanGuideDialog(String msg) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(msg)
        .setNegativeButton(getString(R.string.back_camera_error_cancel),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                finish();
              }
            })
        .setPositiveButton(getString(R.string.back_camera_error_btn),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                autoStartScan(1);
              }
            });
    builder.show();
  }

  /**
   * The only button closes the page, so any camera error other than the missing-camera case ends
   * the scan.
   */
  private void showAlertDialog(String msg) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(msg)
        .setPositiveButton(getString(R.string.ok),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                finish();
              }
            });
    builder.show();
  }

  /**
   * 返回扫码结果并关闭页面
   *
   * @param code 扫码结果
   */
  public void setScanResult(String code) {
    // The decoded text goes under the "result" key, with RESULT_OK, and the page finishes at once.
    Intent result = new Intent();
    result.putExtra("result", code);
    setResult(Activity.RESULT_OK, result);
    finish();
  }

  /**
   * 相机或识别服务出错时回调
   */
  protected void onBQCScanError(BQCScanError bqcScanError) {
  }

  /**
   * 相机权限被拒绝时回调
   */
  protected void onPermissionDenied() {
  }

  /**
   * 相机打开成功时回调
   */
  protected void onScanCameraOpened() {
  }

  /**
   * 获取手电灯光状态
   */
  public boolean isTorchOn() {
    // Returns false when there is no service.
    if (bqcScanService != null) {
      return bqcScanService.isTorchOn();
    }
    return false;
  }

  /**
   * 相机变焦，开始匀速变焦，参数为预估的变焦时长
   */
  public void startContinueZoom(int expectDuration) {
    // Passes the expected duration to the zoom helper; does nothing if the helper is absent.
    if (autoZoomOperator != null) {
      autoZoomOperator.startAutoZoom(expectDuration, 0);
    }
  }

  public void setZoom(int value) {
    if (bqcScanService != null) {
      bqcScanService.setZoom(value);
    }
  }

  public void setActualZoomRatio(float zoomRatio, boolean doSetZoom) {
    if (bqcScanService != null) {
      bqcScanService.setActualZoomRatio(zoomRatio, true, doSetZoom);
    }
  }

  public void revertZoom() {
    if (bqcScanService != null) {
      bqcScanService.setZoom(Integer.MIN_VALUE);
    }
  }

  /**
   * 判断启动skiagl和非skiagl
   */
  private static boolean isSkiaGlOpen() {
    // Below API 26 this is false without reading any property, so the texture-view path is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }

    String skiaglEnableResult = null;
    try {
      // Reads the debug.hwui.renderer system property by reflection, with a null receiver because
      // SystemProperties.get is static. Any reflection failure is logged and leaves the value
      // null.
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      Method get = systemProperties.getMethod("get", String.class);
      skiaglEnableResult = (String) PrivacyApi
          .invoke(get, null, "debug.hwui.renderer");
    } catch (IllegalAccessException ex) {
      Log.e("skiaGlUsedDetect", "IllegalAccessException error");
    } catch (InvocationTargetException ex) {
      Log.e("skiaGlUsedDetect", "InvocationTargetException error");
    } catch (ClassNotFoundException ex) {
      Log.e("skiaGlUsedDetect", "ClassNotFoundException error");
    } catch (NoSuchMethodException ex) {
      Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
    }

    // A case-sensitive exact match: "skiagl" gives true, while null, an empty string or any other
    // renderer name gives false.
    if (!TextUtils.isEmpty(skiaglEnableResult) && TextUtils
        .equals(skiaglEnableResult, "skiagl")) {
      return true;
    }
    return false;
  }

  /**
   * Joins both callback interfaces, so the one anonymous object returned by makeScanResultCallback
   * also receives the decode-info calls such as onGetAvgGray.
   */
  interface MaScanCallbackWithDecodeInfoSupport extends IOnMaSDKDecodeInfo, MaScanCallback {

  }

  // Debug {
  private void enableSdkLog() {
    // The trace logger is installed only when the service exists, and its tags are prefixed with
    // "[scan]". The engine logger below is registered either way.
    if (bqcScanService != null) {
      bqcScanService.setTraceLogger(new MPaasLogger.BqcLogger() {
        private final String LocalTAG = "[scan]";

        @Override
        public void i(String tag, StringBuilder msg) {
          Log.i(LocalTAG + tag, msg.toString());
        }

        @Override
        public void d(String tag, StringBuilder msg) {
          Log.d(LocalTAG + tag, msg.toString());
        }

        @Override
        public void v(String tag, StringBuilder msg) {
          Log.v(LocalTAG + tag, msg.toString());
        }

        @Override
        public void w(String tag, StringBuilder msg) {
          Log.w(LocalTAG + tag, msg.toString());
        }

        @Override
        public void e(String tag, StringBuilder msg) {
          Log.e(LocalTAG + tag, msg.toString());
        }

        @Override
        public void e(String tag, StringBuilder msg, Throwable tr) {
          Log.d(LocalTAG + tag, msg.toString(), tr);
        }

        @Override
        public StringBuilder getLocalStringBuilder() {
          return new StringBuilder();
        }

        @Override
        public boolean checkStringBuilderValid(StringBuilder sb) {
          return true;
        }

        @Override
        public boolean isAppInside() {
          return false;
        }

        @Override
        public boolean isDebuggable() {
          return true;
        }

        @Override
        public void updateAll() {

        }
      });
    }

    // Engine logger with the same "[scan]" tag prefix, registered from onCreate before the
    // "[MaEngineLOG]" one.
    MaLogger.registerLogger(new MaLogger.MaEngineLogger() {
      private final String LocalTAG = "[scan]";

      @Override
      public void v(String tag, String msg) {
        Log.v(LocalTAG + tag, msg);
      }

      public void d(String tag, String msg) {
        Log.d(LocalTAG + tag, msg);
      }

      public void i(String tag, String msg) {
        Log.i(LocalTAG + tag, msg);
      }

      public void w(String tag, String msg) {
        Log.w(LocalTAG + tag, msg);
      }

      public void e(String tag, String msg) {
        Log.e(LocalTAG + tag, msg);
      }

      public void e(String tag, String msg, Throwable tr) {
        Log.e(LocalTAG + tag, msg, tr);
      }

      public boolean isDebuggable() {
        return true;
      }
    });
  }

  // Debug }

}
