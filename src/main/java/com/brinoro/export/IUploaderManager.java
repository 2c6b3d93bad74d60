package com.brinoro.export;

import android.os.Handler;

/** Uploads files; the listener is called on the handler's thread. */
public interface IUploaderManager {
    /**
     * false means nothing was queued. HttpUploaderManager returns false only for a null task or
     * listener.
     */
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    /**
     * Takes effect only if the upload has not started yet.
     */
    boolean cancelAsync(IUploaderTask task);
}
