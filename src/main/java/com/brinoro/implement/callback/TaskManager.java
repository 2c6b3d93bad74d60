/*
 * Control side paired with TaskListener: it registers the listener and cancels, retries or
 * replaces tasks.
 */
package com.brinoro.implement.callback;

import com.brinoro.implement.task.Task2;

public interface TaskManager {

    void setListener(TaskListener listener);

    void cancel(Task2 task);

    void retry(Task2 task, boolean now);

    void replace(Task2 from, Task2 to, boolean now);

    void cancelAll();
}
