package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import android.os.Handler;
import android.os.Looper;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.util.Map;

/**
 * Uploads one local picture of the edit page and hands back its address on the main thread.
 */
public class UploadPicture {

    /**
     * Only success and failure reach the callback, both on the main thread. Wait, progress and
     * cancel events are dropped.
     */
    public static void uploadPicture(final String path, final UploadPictureCallback callback) {
        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @Override
            public String getFilePath() {
                return path;
            }

            @Override
            public String getFileType() {
                // The type is the text after the last dot, so "/x/a.jpg" gives "jpg". Without a
                // dot, lastIndexOf gives -1 and the whole path comes back.
                return path.substring(path.lastIndexOf('.') + 1);
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }

            @Override
            public String getBizType() {
                // HttpUploaderManager puts this into the upload address as /upload/ele_open.
                return "ele_open";
            }
        }, new ITaskListener() {
            @Override
            public void onSuccess(IUploaderTask task, ITaskResult taskResult) {
                // The address is the file service's answer body, trimmed.
                callback.onSuccess(taskResult.getFileUrl());
            }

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
                callback.onFailure();
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public interface UploadPictureCallback {
        void onSuccess(String imageUrl);

        void onFailure();
    }
}
