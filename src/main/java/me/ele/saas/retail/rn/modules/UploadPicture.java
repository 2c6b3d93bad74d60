/*
 * Uploads a list of local image paths and resolves one promise with the outcome of each. Each path
 * becomes an async upload task on the uploader manager, and the success and failure callbacks
 * share two objects: the result map keyed by path and a completion map keyed by position. Once the
 * completion map holds an entry for every image, the promise resolves with the per-path url and
 * success flag, plus a top-level success flag.
 */
package me.ele.saas.retail.rn.modules;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.util.HashMap;
import java.util.Map;

public class UploadPicture extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "UploadPicture";
    }

    public UploadPicture(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void uploadPhotos(final ReadableArray images, final Promise promise) {
        // One manager instance, taken from UploaderCreator, queues every task in this call.
        final IUploaderManager manager = UploaderCreator.get();
        // Entries in the result are keyed by file path, so two identical paths share one entry and
        // the later callback overwrites it, while both still count toward completion by index.
        final WritableMap result = Arguments.createMap();
        // Tracks finished entries by position, whether successful or failed; the promise settles
        // when its size equals the number of images.
        final Map<Integer, WritableMap> totalNumber = new HashMap<>();
        // With no images there is no callback to wait for, so the promise resolves at once with
        // success true.
        if (images.size() == 0) {
            result.putBoolean("success", true);
            promise.resolve(result);
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            final String path = images.getString(i);
            // A final copy of the loop index lets each anonymous listener record its own position.
            final int index = i;
            manager.uploadAsync(new IUploaderTask() {
                @Override
                public String getFilePath() {
                    return path;
                }

                // If the path has no dot, lastIndexOf returns -1 and the whole path is returned as
                // the type.
                @Override
                public String getFileType() {
                    // extension after the last dot, so dots in directory names are skipped
                    return path.substring(path.lastIndexOf('.') + 1);
                }

                @Override
                public Map<String, String> getMetaInfo() {
                    // No meta info is attached to the upload.
                    return null;
                }

                @Override
                public String getBizType() {
                    // Every upload uses the same fixed business type.
                    return "ele_open";
                }
            }, new ITaskListener() {

                @Override
                public void onSuccess(IUploaderTask task, ITaskResult taskResult) {
                    WritableMap data = Arguments.createMap();
                    data.putString("url", taskResult.getFileUrl());
                    data.putBoolean("success", true);
                    // The successful entry records the uploaded file's URL under the local path.
                    result.putMap(path, data);

                    // The position is recorded whether the upload succeeded or failed, so the
                    // count reaches images.size() exactly once.
                    totalNumber.put(index, data);

                    // Top-level success is true only when no upload has failed.
                    if (totalNumber.size() == images.size()) {
                        boolean success = true;
                        for (WritableMap entry : totalNumber.values()) {
                            // The success flags are combined with AND, so three images that all
                            // succeed give true, and any recorded failure gives false.
                            success = success && entry.getBoolean("success");
                        }
                        result.putBoolean("success", success);
                        promise.resolve(result);
                    }
                }

                // Progress and lifecycle callbacks are ignored, so JavaScript only ever sees the
                // final result.
                @Override
                public void onProgress(IUploaderTask task, int progress) {

                }

                @Override
                public void onWait(IUploaderTask task) {

                }

                @Override
                public void onStart(IUploaderTask task) {

                }

                @Override
                public void onPause(IUploaderTask task) {

                }

                @Override
                public void onResume(IUploaderTask task) {

                }

                @Override
                public void onCancel(IUploaderTask task) {

                }

                @Override
                public void onFailure(IUploaderTask task, TaskError error) {
                    WritableMap data = Arguments.createMap();
                    data.putString("url", "");
                    data.putBoolean("success", false);
                    // A failed image still gets an entry with an empty url, so every path appears
                    // in the result.
                    result.putMap(path, data);

                    totalNumber.put(index, data);

                    // Same completion check as onSuccess; an empty array is resolved before any
                    // task starts.
                    if (totalNumber.size() == images.size()) {
                        // When a failure completes the set, the top-level flag is set to false
                        // without scanning, because at least one entry has failed.
                        result.putBoolean("success", false);
                        promise.resolve(result);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        }
    }
}
