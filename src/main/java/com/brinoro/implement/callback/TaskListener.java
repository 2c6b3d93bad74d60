/*
 * Callback contract through which task lifecycle events reach a listener; every callback receives
 * the manager, so a listener can act on the task in response.
 */
package com.brinoro.implement.callback;

import com.brinoro.implement.task.Task2;
import com.brinoro.implement.task.TaskState;
import com.brinoro.implement.error.RetryableTaskError;

public interface TaskListener {
    void onStart(TaskManager manager, Task2 task);

    void onError(TaskManager manager, Task2 task, RetryableTaskError e);

    void onPause(TaskManager manager, Task2 task);

    void onCancel(TaskManager manager, Task2 task);

    void onComplete(TaskManager manager, Task2 task);

    void onProgress(TaskManager manager, Task2 task, int percent);

    /**
     * from is the state the task held before this change.
     */
    void onStateChange(TaskManager manager, Task2 task, TaskState from);

}
