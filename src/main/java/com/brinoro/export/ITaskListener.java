package com.brinoro.export;

/** Hears what happens to an upload. */
public interface ITaskListener {
    /**
     * With HttpUploaderManager, an upload gets onWait, then onCancel or onStart, then onSuccess or
     * onFailure, all on the handler given to uploadAsync.
     */
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onProgress(IUploaderTask task, int progress);

    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onCancel(IUploaderTask task);

    void onFailure(IUploaderTask task, TaskError error);
}
