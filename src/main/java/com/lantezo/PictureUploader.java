/*
 * Exposes a React Native module that uploads a list of local picture files through an uploader
 * manager and resolves a JavaScript promise with the outcome of each file. `init` stores a
 * business type and an element value used by later uploads. `uploadPictures` starts one
 * asynchronous task per path, and its success and failure callbacks fill a result map of url and
 * success flags keyed by path. The promise resolves once every position in the list has reported,
 * and it is never rejected.
 */
package com.lantezo;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;
import com.brinoro.export.UploaderGlobal;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = PictureUploader.NAME)
public class PictureUploader extends ReactContextBaseJavaModule {
  /**
   * JavaScript finds the module under this name, which `getName` returns.
   */
  public static final String NAME = "PictureUploader";

  private boolean mInited = false;
  /**
   * Business type reported by every upload task until `init` replaces it.
   */
  private String mBizType = "ele_open";

  public PictureUploader(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }


  @ReactMethod
  public void init(String element, String type) {
    // Call this before `uploadPictures` so tasks carry the chosen type; the element is stored in
    // UploaderGlobal under key 0.
    if (!mInited) {
      mBizType = type;
      UploaderGlobal.putElement(0, element);
    }
  }

  @ReactMethod
  public void uploadPictures(ReadableArray args, Promise promise) {
    IUploaderManager manager = UploaderCreator.get();
    WritableMap result = Arguments.createMap();
    // Keys are positions in `args` and values are the per-file maps, so its size counts finished
    // tasks.
    Map totalNumber = new HashMap<>();
    // nothing to upload: no callback would ever resolve the promise
    if (args.size() == 0) {
      promise.resolve(result);
      return;
    }
    for (int i = 0; i < args.size(); i++) {
      String path = args.getString(i);
      // A final copy of the loop counter lets the callbacks record which entry finished.
      final int index = i;
      manager.uploadAsync(new IUploaderTask() {
                            @Override
                            public String getBizType() {
                              return mBizType;
                            }

                            @Override
                            public String getFilePath() {
                              return path;
                            }

                            @Override
                            public String getFileType() {
                              // Takes the text after the last dot, so "/sdcard/a.b/photo.jpg"
                              // gives "jpg"; with no dot, lastIndexOf returns -1 and the whole
                              // path comes back.
                              return path.substring(path.lastIndexOf('.') + 1);
                            }

                            @Override
                            public Map<String, String> getMetaInfo() {
                              // No metadata is sent with the upload.
                              return null;
                            }
                          },
        new ITaskListener() {
          @Override
          public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
            WritableMap value = Arguments.createMap();
            value.putString("url", iTaskResult.getFileUrl());
            value.putBoolean("success", true);
            // Entries are keyed by path, so a path listed twice keeps only the map written last.
            result.putMap(path, value);
            totalNumber.put(index, value);
            // Completion is counted by position in args, so the promise resolves once every
            // entry has reported, even if the same path appears twice.
            if (totalNumber.size()==args.size()) {
              promise.resolve(result);
            }
          }

          // Progress and lifecycle events are ignored; only success and failure count toward
          // completion.
          @Override
          public void onProgress(IUploaderTask iUploaderTask, int i) {

          }

          @Override
          public void onWait(IUploaderTask iUploaderTask) {

          }

          @Override
          public void onStart(IUploaderTask iUploaderTask) {

          }

          @Override
          public void onCancel(IUploaderTask iUploaderTask) {

          }

          @Override
          public void onPause(IUploaderTask iUploaderTask) {

          }

          @Override
          public void onResume(IUploaderTask iUploaderTask) {

          }

          @Override
          public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
            WritableMap value = Arguments.createMap();
            // A failure still counts as a report, with an empty url and success false, so the
            // caller gets a resolved promise either way.
            value.putString("url", "");
            value.putBoolean("success", false);
            result.putMap(path,value);
            totalNumber.put(index, value);
            if (totalNumber.size()==args.size()) {
              promise.resolve(result);
            }
          }

       }, new Handler(Looper.getMainLooper()));
    }
  }
}
