/*
 * Abstracts running a Runnable, so callers need not know which executor runs it.
 */
package com.symedor.util.android.util.thread;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
