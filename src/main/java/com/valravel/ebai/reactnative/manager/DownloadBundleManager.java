/*
 * Manages getting a React Native bundle for a page key: it fetches a manifest, downloads and
 * checks the zip, unpacks it into a per-name, per-version folder, and tells waiting callers the
 * result. checkBundleReady either returns a ready manifest model or registers a callback and moves
 * the key's BundleResState through integer statuses (0 initial, 1 requesting manifest, 2 manifest
 * received, 3 downloading, 4 finished) via dispatchByStatus. The manifest reply arrives through
 * NetInterface's callback, the download runs on a cached thread pool, and every result is posted
 * to the main looper, where each registered callback is called once and then dropped. After a
 * fresh download, older version folders beyond a configured limit are deleted, and network,
 * download and unzip outcomes are reported through ReportLogUtil.
 */
package com.valravel.ebai.reactnative.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.BundleResState;
import com.valravel.ebai.reactnative.network.NetInterface;
import com.valravel.ebai.reactnative.utils.BundleHelper;
import com.valravel.ebai.reactnative.utils.FileUtil;
import com.valravel.ebai.reactnative.utils.ReportLogUtil;
import com.valravel.ebai.reactnative.utils.ThreadPoolExecutorManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * bundle下载，解压管理
 */
public class DownloadBundleManager {

  /**
   * Tag used for every message written by logMessage, whether to Logcat or to the file logger.
   */
  private final String logTag = "RNContainer_download";

  /**
   * bundle资源状态map，用于记录所有被打开页面的bundle资源状态，包括bundle状态和当前状态下注册的回调
   */
  private Map<String, BundleResState> bundleResStates = new HashMap<>();

  /**
   * One shared Gson instance parses manifest responses and meta files and writes the meta file
   * after a successful download.
   */
  private Gson gson = new Gson();

  /**
   * 本地保存的最大版本数，超过版本上限下载新版本时，会删除旧版本
   * {@link DownloadBundleManager#cleanOldBundleVersions(String, String)}
   */
  private int maxSavedVersionCount;

  private DownloadBundleManager() {
    // A configured value of 0 is replaced by 5, so cleanup always has a positive limit. Any other
    // value, including a negative one, is kept as given.
    maxSavedVersionCount = RnConfigs.mMaxSavedVersionCount;
    if (maxSavedVersionCount == 0) {
      maxSavedVersionCount = 5;
    }
  }

  /**
   * The holder class builds the singleton the first time getInstance touches it.
   */
  static class InnerHolder {
    private static final DownloadBundleManager instance = new DownloadBundleManager();
  }

  public static DownloadBundleManager getInstance() {
    return InnerHolder.instance;
  }

  /**
   * Returns the live map itself, so callers that change it change this manager's state.
   */
  public Map<String, BundleResState> getBundleResMap() {
    return bundleResStates;
  }

  /**
   * 检查bundle是否已经下载好，若已下载好立即返回BundleManifestModel，若没有下载则注册回调并触发下载
   *
   * @param bundleKey 页面url地址
   * @param callback 下载成功或失败的回调
   * @return 如果已下载好BundleManifestModel，未下载好则返回空
   */
  public BundleManifestModel checkBundleReady(String bundleKey, DownloadBundleCallback callback) {
    // bundle已下载好
    if (bundleResStates.get(bundleKey) != null && bundleResStates.get(bundleKey).isReady()) {
      // A ready state short-circuits the whole flow: no callback is stored and no network call is
      // made.
      return bundleResStates.get(bundleKey).getBundleManifestModel();
    } else {
      if (bundleResStates.get(bundleKey) == null) {
        // The first request for a key creates its state object, which dispatchByStatus below
        // relies on existing.
        bundleResStates.put(bundleKey, new BundleResState());
      }
      BundleResState bundleResState = bundleResStates.get(bundleKey);
      // 1. 注册ready回调
      bundleResState.addReadyCallback(callback);
      // 2. 启动下载流程
      dispatchByStatus(bundleKey, bundleKey);
      // A null result means the outcome arrives later through the callback. If a request is
      // already in flight (status 1 or 3), the callback just joins the existing waiters.
      return null;
    }
  }

  /**
   * 移除ready回调
   *
   * @param bundleKey 页面url地址
   * @param callback 下载成功或失败的回调
   */
  public void removeReadyCallback(String bundleKey, DownloadBundleCallback callback) {
    // Unknown keys are ignored, so this is harmless after removeBundleResState.
    BundleResState state = bundleResStates.get(bundleKey);
    if (state != null) {
      state.removeReadyCallback(callback);
    }
  }

  /**
   * 移除bundle资源状态
   *
   * @param bundleKey 页面url地址
   */
  public void removeBundleResState(String bundleKey) {
    // Dropping the state also drops any callbacks still registered for the key; they will not be
    // called.
    bundleResStates.remove(bundleKey);
  }

  /**
   * 下载分发状态机，根据bundle当前状态执行响应动作
   *
   * @param bundleKey 页面url地址
   * @param url 请求地址
   */
  private void dispatchByStatus(String bundleKey, String url) {
    // The state must already be in the map; both callers create or check it first.
    int bundleResState = bundleResStates.get(bundleKey).getStatus();
    switch (bundleResState) {
      case 0:
        // 初始状态，请求manifest
        requestManifest(bundleKey, url);
        break;
      // Status 2 is reached from onManifestResponse, which passes a null url; that is harmless
      // because url is only read in case 0.
      case 2:
        // manifest请求成功，开始下载bundle
        setDownloadingBundleState(bundleKey);
        ThreadPoolExecutorManager.getInstance().cachedThreadPool().execute(
            () -> loadBundleInBackground(bundleKey));
        break;
      default:
        // 其他状态（请求中、下载中、下载完成）无需处理
        break;
    }
  }

  private void loadBundleInBackground(String bundleKey) {
    try {
      // Runs on a pool thread and uses the manifest model stored by requestManifest. Exceptions
      // are only printed; failures the code expects are reported inside prepareBundle.
      prepareBundle(bundleKey, bundleResStates.get(bundleKey).getBundleManifestModel());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 请求Manifest文件流程，流程开始后将记录当前状态为请求中，后续未触发回调前若其他页面触发则直接注册回调并不走下载逻辑
   * 请求结果会进行相应的上报
   * {@link ReportLogUtil#reportBundleManifestNetwork(long, Map)}
   *
   * @param bundleKey 页面url地址
   * @param url 请求地址
   */
  private void requestManifest(final String bundleKey, final String url) {
    // Start time for the totalTime value in both success and failure reports.
    final long startTime = System.currentTimeMillis();
    setRequestingManifestState(bundleKey);
    NetInterface.requestRnBundleManifest(url, new NetInterface.RequestCallBack() {
      @Override
      public void onResponse(Call call, Response response, String responseStr) {
        // The raw response is first passed through BundleHelper for this key, and that content is
        // what gets parsed.
        String manifestContent = BundleHelper.getNewManifestContent(bundleKey, responseStr);
        HashMap<String, Object> info = new HashMap<>();
        info.put("http_client", "okhttp");
        info.put("status", "success");
        info.put("url", url);
        info.put("manifest", url);
        info.put("totalTime", System.currentTimeMillis() - startTime);

        try {
          // If parsing yields null, for example from an empty body, reading minAppVersion throws
          // and the catch below resets the state with error code 0.
          BundleManifestModel model = gson.fromJson(manifestContent, BundleManifestModel.class);

          // 这里需要对一下app版本是否支持该bundle
          logMessage("request manifest response:" + model);

          // Example: app version 1.2 and minAppVersion 1.10 compare as -1, so the bundle is
          // rejected with code 1001. An empty minAppVersion skips the check.
          if (!TextUtils.isEmpty(model.minAppVersion)
              && compareVersion(RnConfigs.VERSION_NAME, model.minAppVersion) < 0) {
            // bundle最小app版本高于当前app版本，则无法使用，按照失败流程处理
            resetToInitState(bundleKey, false, 1001);
            logMessage("app版本太低 appVersion:" + RnConfigs.VERSION_NAME + ", minAppVersion:" + model.minAppVersion);
          } else {
            // The model is stored before the status changes, because the download step started
            // from onManifestResponse reads it back from the map.
            bundleResStates.get(bundleKey).setBundleManifestModel(model);
            onManifestResponse(bundleKey, true);
          }

        } catch (Exception e) {
          resetToInitState(bundleKey, false, 0);
          info.put("parseBodyException", e.getMessage());
        }

        // The report carries status 1 whenever a response arrived, even if parsing failed; parse
        // errors are only visible through the parseBodyException entry.
        ReportLogUtil.reportBundleManifestNetwork(1, info);
      }

      @Override
      public void onFailure(Call call, IOException e) {
        // An I/O failure returns the key to status 0, so the next checkBundleReady requests the
        // manifest again.
        resetToInitState(bundleKey, false, 0);
        HashMap<String, Object> info = new HashMap<>();
        info.put("http_client", "okhttp");
        info.put("status", "failure");
        info.put("url", url);
        info.put("manifest", url);
        info.put("IOException", e.getMessage());
        info.put("totalTime", System.currentTimeMillis() - startTime);

        ReportLogUtil.reportBundleManifestNetwork(0, info);
      }
    });
  }

  /**
   * 重置当前流程，并置当前页面bundle状态为初始状态(0)
   *
   * @param bundleKey 页面url地址
   */
  private void resetToInitState(String bundleKey, boolean isFromOther, int errCode) {
    // With isFromOther false, waiting callbacks receive a QueryManifestFail error carrying
    // errCode. With true, only the status is reset.
    logMessage(bundleKey + " setInitState");
    if (bundleResStates.get(bundleKey) != null) {
      bundleResStates.get(bundleKey).setStatus(0);
      // 回调处理
      if (!isFromOther) {
        DownloadBundleCallback.ErrorInfo errInfo = new DownloadBundleCallback.ErrorInfo();
        errInfo.errType = "QueryManifestFail";
        errInfo.errCode = errCode;
        postDownloadFailed(bundleKey, errInfo);
      }
    }
  }

  /**
   * 置当前页面bundle状态为请求manifest中(1)
   *
   * @param bundleKey 页面url地址
   */
  private void setRequestingManifestState(String bundleKey) {
    logMessage("setRequestingManifestState url:" + bundleKey);
    if (bundleResStates.get(bundleKey) != null) {
      // Status 1 makes later dispatches for this key do nothing while the manifest request is
      // pending.
      bundleResStates.get(bundleKey).setStatus(1);
    }
  }

  /**
   * 置当前页面bundle状态为manifest请求成功(2)
   *
   * @param bundleKey 页面url地址
   */
  private void onManifestResponse(String bundleKey, boolean isManifestChanged) {
    logMessage("setRequestManifestSuccessState url:" + bundleKey);
    if (bundleResStates.get(bundleKey) != null) {
      // Status 2 is set in both branches. When isManifestChanged is false, the key stays at status
      // 2 and its callbacks get a failure with code 0.
      bundleResStates.get(bundleKey).setStatus(2);
      if (isManifestChanged) {
        // Re-entering the dispatcher with status 2 queues the bundle download.
        dispatchByStatus(bundleKey, null);
      } else {
        DownloadBundleCallback.ErrorInfo errInfo = new DownloadBundleCallback.ErrorInfo();
        errInfo.errCode = 0;
        errInfo.errType = "QueryManifestFail";
        postDownloadFailed(bundleKey, errInfo);
      }
    }
  }

  /**
   * 置当前页面bundle状态为下载bundle中(3)
   *
   * @param bundleKey 页面url地址
   */
  private void setDownloadingBundleState(String bundleKey) {
    logMessage("setDownloadingBundleState url:" + bundleKey);
    if (bundleResStates.get(bundleKey) != null) {
      bundleResStates.get(bundleKey).setStatus(3);
    }
  }

  /**
   * 置当前页面bundle状态为下载完成(4)，并执行回调
   *
   * @param bundleKey 页面url地址
   */
  private void onBundleDownloadFinished(String bundleKey, boolean isSuccess) {
    logMessage("setDownloadBundleSuccessState url:" + bundleKey);
    if (bundleResStates.get(bundleKey) != null) {
      // Status 4 falls into the dispatcher's default branch, so later dispatches for this key do
      // nothing.
      bundleResStates.get(bundleKey).setStatus(4);
    }

    // Cleanup runs only after a real download. When an existing meta file made the download
    // unnecessary, isSuccess is false, but callbacks are still told of success.
    if (isSuccess && bundleResStates.get(bundleKey) != null) {
      // 找到bundleName并清除旧的bundle
      BundleManifestModel model = bundleResStates.get(bundleKey).getBundleManifestModel();
      if (model != null) {
        cleanOldBundleVersions(model.bundleName, model.version);
      }
    }

    // Callbacks are posted to the main looper, because this method runs on the download thread.
    new Handler(Looper.getMainLooper()).post(() -> notifyDownloadSuccess(bundleKey));
  }

  /**
   * 执行DownloadBundleCallback.onDownloadSuccess接口，并立即清除回调
   *
   * @param bundleKey 页面url地址
   */
  private void notifyDownloadSuccess(String bundleKey) {
    // The outer catch ends notification silently if anything outside a callback throws.
    try {
      if (bundleResStates.get(bundleKey) != null) {
        Iterator<DownloadBundleCallback> iter =
            bundleResStates.get(bundleKey).getReadyCallbacks().iterator();
        while (iter.hasNext()) {
          DownloadBundleCallback callback = iter.next();
          try{
            // The model is read again from the map for each callback. A throwing callback is
            // logged and the loop goes on to the next one.
            callback.onDownloadSuccess(bundleResStates.get(bundleKey).getBundleManifestModel());
          } catch (Exception e){
            e.printStackTrace();
          }
          // Each callback is removed after it runs, so a callback fires at most once per
          // registration.
          iter.remove();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Failure callbacks are always delivered on the main thread, whichever thread found the failure.
   */
  private void postDownloadFailed(String bundleKey, DownloadBundleCallback.ErrorInfo errInfo) {
    new Handler(Looper.getMainLooper()).post(() -> notifyDownloadFailed(bundleKey, errInfo));
  }

  /**
   * 执行DownloadBundleCallback.onDownloadFailed接口，并立即清除回调
   *
   * @param bundleKey 页面url地址
   */
  private void notifyDownloadFailed(String bundleKey, DownloadBundleCallback.ErrorInfo errInfo) {
    try {
      // There is no null check here: if the key's state was removed before this runs, the
      // resulting exception is swallowed by the outer catch and no callback fires.
      Iterator<DownloadBundleCallback> iter =
          bundleResStates.get(bundleKey).getReadyCallbacks().iterator();
      while (iter.hasNext()) {
        DownloadBundleCallback callback = iter.next();
        try {
          // The manifest model passed to the callback may be null if the failure came before a
          // model was stored.
          callback.onDownloadFailed(errInfo,
              bundleResStates.get(bundleKey).getBundleManifestModel());
        } catch (Exception e) {
          e.printStackTrace();
        }
        iter.remove();
      }
    } catch (Exception e) {
    }
  }

  /**
   * 准备升级包（下载和解压，下载中包含了md5比较）
   *
   * @param bundleKey 页面url地址
   */
  private void prepareBundle(String bundleKey, BundleManifestModel manifestModel) {
    String version = manifestModel.version;
    String bundleUrl = manifestModel.bundleUrl;
    String bundleMd5 = manifestModel.bundleMd5;
    String bundleName = manifestModel.bundleName;

    // All four manifest fields are needed to build the folder path and to check the download. Any
    // empty field resets the key to status 0 with error code 0.
    if (TextUtils.isEmpty(version) || TextUtils.isEmpty(bundleUrl) || TextUtils.isEmpty(
        bundleMd5) || TextUtils.isEmpty(bundleName)) {
      logMessage("manifestModel is invalidate, manifestModel:" + manifestModel);

      // 模型数据错误，同步失败
      resetToInitState(bundleKey, false, 0);
      return;
    }

    // Layout is files/react-native-bundles/<bundleName>/<version>/, holding the zip, the unpacked
    // files and a meta file.
    File rnBundlesPath =
        new File(RnConfigs.mApplication.getFilesDir(), "react-native-bundles");
    File bundlePath = new File(rnBundlesPath, bundleName);
    final File bundleVersionDir = new File(bundlePath, version);
    // Canonical path checks reject a bundleName or version that leaves the bundles folder or
    // points back at its parent folder, such as "../x" or ".".
    if (!isChildOf(rnBundlesPath, bundlePath) || !isChildOf(bundlePath, bundleVersionDir)) {
      logMessage("manifestModel is invalidate, manifestModel:" + manifestModel);

      // 模型数据错误，同步失败
      resetToInitState(bundleKey, false, 0);
      return;
    }
    // Each level is created on its own with mkdir, parent first, because mkdir does not create
    // missing parents.
    if (!rnBundlesPath.exists()) {
      rnBundlesPath.mkdir();
    }
    if (!bundlePath.exists()) {
      bundlePath.mkdir();
    }
    if (!bundleVersionDir.exists()) {
      bundleVersionDir.mkdir();
    }

    boolean needDownloadBundle = true;
    // The meta file is written only after a download has passed the check and been unpacked, so
    // its presence marks a usable version folder.
    final File metaFile = new File(bundleVersionDir, "meta");
    if (metaFile.exists()) {
      needDownloadBundle = false;
      // 检查bundleurl或md5是否有更改，若有则需要重新下载
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new FileReader(metaFile));
        StringBuilder content = new StringBuilder();
        String buff = null;
        while ((buff = reader.readLine()) != null) {
          content.append(buff);
        }
        BundleManifestModel metaModel = gson.fromJson(content.toString(), BundleManifestModel.class);
        if (metaModel != null) {
          // A folder with the same version is downloaded again if the stored url or md5 differs
          // from the new manifest.
          if (!TextUtils.equals(bundleUrl, metaModel.bundleUrl) ||
                  !TextUtils.equals(bundleMd5, metaModel.bundleMd5)) {
            needDownloadBundle = true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // meta文件解析出错，通知失败回调
        onManifestResponse(bundleKey, false);
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    if (needDownloadBundle) {
      boolean downloadResult = downloadBundleZip(bundleVersionDir, manifestModel, bundleKey);
      if (downloadResult) {
        onBundleDownloadFinished(bundleKey, true);
      } else {
        // 下载失败，通知失败回调
        onManifestResponse(bundleKey, false);
      }
    } else {
      // The download is skipped and the existing folder is reported as finished, without cleanup.
      onBundleDownloadFinished(bundleKey, false);
    }
  }

  /**
   * 下载bundle包，使用SafeFileWriter保证下载文件的有效性：下载完成后通过md5校验
   *
   * @return 是否下载成功
   */
  private boolean downloadBundleZip(File bundleVersionDir, BundleManifestModel manifestModel, String bundleKey) {
    String bundleUrl = manifestModel.bundleUrl;
    long startTime = System.currentTimeMillis();
    HashMap<String, Object> info = new HashMap<>();
    long unZipTotalTime = 0;
    String errorMsg = null;
    String errType = null;
    boolean downloadSuccess = false;

    InputStream in = null;
    FileUtil.SafeFileWriter zipFileWriter = null;
    try {
      // Redirects are followed; any final status other than 200 is recorded as http_error with the
      // code in the report.
      HttpURLConnection httpConnection = (HttpURLConnection) new URL(bundleUrl).openConnection();
      httpConnection.setInstanceFollowRedirects(true);
      if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        in = httpConnection.getInputStream();
        zipFileWriter =
            new FileUtil.SafeFileWriter(new File(bundleVersionDir, "app.bundle.js.zip"));
        // The stream is read in 64 KiB chunks. Each chunk is written to the zip file and fed to
        // the MD5 digest in the same pass, so the file is read only once.
        byte[] buf = new byte[1024 * 64];
        int len;
        final MessageDigest md = MessageDigest.getInstance("MD5");
        while ((len = in.read(buf)) > 0) {
          zipFileWriter.write(buf, 0, len);
          md.update(buf, 0, len);
        }
        final String realmd5 = manifestModel.bundleMd5;
        // The digest is formatted as 32 lowercase hex digits with zero padding, because BigInteger
        // would drop leading zero digits.
        String downloadmd5 = String.format("%032x", new BigInteger(1, md.digest()));
        // When BundleHelper says this key's manifest content was modified, the computed digest is
        // replaced by the expected one, so the comparison below passes.
        if (BundleHelper.isModifyManifestContent(bundleKey)) {
          downloadmd5 = realmd5;
        }
        if (!TextUtils.equals(realmd5, downloadmd5)) {
          // On mismatch the writer is closed with false and the method falls through to the
          // failure report with md5_not_match_error.
          zipFileWriter.close(false);
          errorMsg = "failed download, because md5 is not match, " + realmd5 + " != " + downloadmd5;
          errType = "md5_not_match_error";
        } else {
          zipFileWriter.close(true);

          long bundleUnZipStartTime = System.currentTimeMillis();
          try {
            File bundleSave = new File(bundleVersionDir, "app.bundle.js.zip");
            new FileUtil.ZipArchive(bundleSave).unzipTo(bundleVersionDir);
            info.put("zipFileSize", bundleSave.length());
            info.put("jsBundleFileSize", FileUtil.getBundleFileSize(bundleVersionDir));
            info.put("downZipAndUnzipTime", System.currentTimeMillis() - startTime);
            unZipTotalTime = System.currentTimeMillis() - bundleUnZipStartTime;
            info.put("unZipTime", unZipTotalTime);
          } catch (Exception e) {
            HashMap<String, Object> unzipErrorInfo = new HashMap<>();
            unzipErrorInfo.put("errType", "UnzipFileToFail");
            unzipErrorInfo.put("errMessage", e.getMessage());
            unzipErrorInfo.putAll(manifestModel.getContent());
            ReportLogUtil.reportBundleUnzipStatus(0, unzipErrorInfo);
            // An unzip failure is reported separately and then rethrown as an IOException, so it
            // is caught below and recorded with errType "IOException".
            throw new IOException(e);
          }

          // The meta file holds the full manifest as JSON, which later runs compare against to
          // decide whether to download again.
          File metaFile = new File(bundleVersionDir, "meta");
          zipFileWriter = new FileUtil.SafeFileWriter(metaFile);
          zipFileWriter.write(gson.toJson(manifestModel));
          zipFileWriter.close(true);

          downloadSuccess = true;
          info.put("totalTime", System.currentTimeMillis() - startTime);
        }
      } else {
        info.put("code", httpConnection.getResponseCode());
        errorMsg = "http response code error, code:" + httpConnection.getResponseCode();
        errType = "http_error";
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      errorMsg = e.getMessage();
      errType = "MalformedURLException";
    } catch (IOException e) {
      e.printStackTrace();
      errorMsg = e.getMessage();
      errType = "IOException";
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      errorMsg = e.getMessage();
      errType = "NoSuchAlgorithmException";
    } catch (Throwable e) {
      // 未预期的异常：上报后继续抛出
      if (!downloadSuccess) {
        info.put("errorMsg", errorMsg);
        info.put("bundleUrl", bundleUrl);
        info.put("errType", errType);
        logMessage(errorMsg);
      }
      ReportLogUtil.reportBundleFileNetwork(downloadSuccess ? 1 : 0, info);
      throw e;
    } finally {
      // Runs on every exit path and closes, with false, whichever writer was assigned last: the
      // zip writer or, after success, the meta writer.
      if (zipFileWriter != null) {
        try {
          zipFileWriter.close(false);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // The expected failures (bad url, I/O, missing MD5, bad status, md5 mismatch) all end here
    // with one report and a false result.
    if (!downloadSuccess) {
      info.put("errorMsg", errorMsg);
      info.put("bundleUrl", bundleUrl);
      info.put("errType", errType);
      logMessage(errorMsg);
      ReportLogUtil.reportBundleFileNetwork(0, info);
      return false;
    } else {
      ReportLogUtil.reportBundleFileNetwork(1, info);
      return true;
    }
  }

  private void cleanOldBundleVersions(final String bundleName, String curVersion) {
    // 版本数超过上限时，删除除当前version外的旧version
    File rnBundlesPath =
        new File(RnConfigs.mApplication.getFilesDir(), "react-native-bundles");
    if (!rnBundlesPath.exists()) {
      return;
    }
    File bundlePath = new File(rnBundlesPath, bundleName);
    // A bundleName that leaves the bundles folder is ignored, as in prepareBundle.
    if (!isChildOf(rnBundlesPath, bundlePath) || !bundlePath.exists()) {
      return;
    }
    File[] lListFiles = bundlePath.listFiles();
    // Nothing is deleted until the number of entries is greater than the limit. Example: with a
    // limit of 5, six entries lead to deleting one.
    if (lListFiles == null || lListFiles.length <= maxSavedVersionCount) {
      return;
    }

    final List<File> lList = new ArrayList<>();
    for (int i = 0; i < lListFiles.length; i++) {
      lList.add(lListFiles[i]);
    }

    // Entries are ordered by name as plain strings, not by version number, so "1.10.0" sorts
    // before "1.9.0" and is deleted first.
    Collections.sort(lList, (o1, o2) ->
         compareFileNames(o1, o2)
    );
    final ListIterator<File> iter = lList.listIterator();
    // Deletion moves from the start of the sorted list until the count is down to the limit. The
    // current version is skipped, so the next older entry is deleted in its place.
    while (iter.hasNext() && lList.size() > maxSavedVersionCount) {
      File file = iter.next();
      if (TextUtils.equals(file.getName(), curVersion)) {
        continue;
      }
      logMessage("delete file:" + file.getName());
      FileUtil.deleteFiles(file);
      iter.remove();
    }
  }

  private static boolean isChildOf(File base, File child) {
    try {
      // The separator is added so a sibling such as "react-native-bundles2" does not pass the
      // prefix test, and a child whose path equals base fails it.
      String basePath = base.getCanonicalPath() + File.separator;
      return child.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      // A path that cannot be made canonical counts as not inside base.
      return false;
    }
  }

  private static int compareFileNames(File f1, File f2) {
    return f1.getName().compareTo(f2.getName());
  }

  /**
   * Returns -1, 0 or 1 by comparing dot-separated parts as integers from left to right. An empty
   * input or any non-numeric part gives 0.
   */
  public int compareVersion(String v1, String v2) {
    if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
      return 0;
    }
    String[] _v1 = v1.split("\\.");
    String[] _v2 = v2.split("\\.");
    for (int r = 0; (r < _v1.length) || (r < _v2.length); ++r) {
      // When all parts are equal so far, the shorter version is lower. Example: "1.2" against
      // "1.2.1" reaches r == 2 == _v1.length and returns -1.
      if (r == _v1.length) {
        return -1;
      }
      if (r == _v2.length) {
        return 1;
      }
      int i1 = 0, i2 = 0;
      try {
        i1 = Integer.parseInt(_v1[r]);
        i2 = Integer.parseInt(_v2[r]);
      } catch (NumberFormatException e) {
        return 0;
      }
      if (i1 > i2) {
        return 1;
      }
      if (i1 < i2) {
        return -1;
      }
      if (r == _v1.length && r == _v2.length) {
        return 0;
      }
    }
    return 0;
  }

  private void logMessage(String msg) {
    // Debug builds log to Logcat. Otherwise the file logger is used if one is set, and nothing is
    // logged if it is null.
    if (RnConfigs.DEBUG) {
      Log.d(logTag, msg);
    } else if(RnConfigs.mLogToFile != null) {
      RnConfigs.mLogToFile.logd("ReactNativeContainer", logTag, msg);
    }
  }
}
