/*
 * Wraps a Runnable as a Callable whose behaviour depends on kind. Kind 0 just runs the task and
 * returns null. Any other kind treats the task as a LoadTask: it marks the task invoked, runs its
 * loader at background priority, and always posts a null result once the load ends.
 */
package app.executor;

import android.os.Binder;
import android.os.Process;

import app.cancellation.TaskException;
import app.loader.LoadTask;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallableRunnable implements Callable {
    public final int kind;
    public final Runnable task;

    public CallableRunnable(Runnable runnable, int kind) {
        this.kind = kind;
        this.task = runnable;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                this.task.run();
                return null;
            default:
                LoadTask loadTask = (LoadTask) this.task;
                AtomicBoolean cancelled = loadTask.cancelled;
                loadTask.taskInvoked.set(true);
                try {
                    // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, so loading yields to
                    // foreground threads.
                    Process.setThreadPriority(10);
                    try {
                        loadTask.loader.loadInBackground();
                    } catch (TaskException taskException) {
                        // A TaskException after cancellation is expected and swallowed; without
                        // cancellation it is rethrown into the outer catch.
                        if (!cancelled.get()) {
                            throw taskException;
                        }
                    }
                    Binder.flushPendingCommands();
                } catch (Throwable throwable) {
                    // Any failure marks the task cancelled before it propagates, and the finally
                    // still posts a result, so waiters are released either way.
                    try {
                        cancelled.set(true);
                        throw throwable;
                    } finally {
                        loadTask.postResult(null);
                    }
                }
                loadTask.postResult(null);
                return null;
        }
    }
}
