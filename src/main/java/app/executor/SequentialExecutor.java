/*
 * Runs tasks one at a time, in submission order, on top of any delegate Executor. Tasks go into a
 * shared ArrayDeque guarded by its own monitor. At most one drain task, DispatchRunnable kind 2,
 * is submitted to the delegate at a time. State moves IDLE → QUEUING → QUEUED → RUNNING → IDLE,
 * and sequenceNumber counts drain starts so execute can tell whether a drain began after it queued
 * work.
 */
package app.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SequentialExecutor implements Executor {
    public final Executor delegate;
    public final DispatchRunnable drainTask;
    public final ArrayDeque queue;
    public RunState state;
    public long sequenceNumber;

    public SequentialExecutor(Executor executor) {
        ArrayDeque arrayDeque = new ArrayDeque();
        this.queue = arrayDeque;
        this.drainTask = new DispatchRunnable(this, 2);
        this.state = RunState.IDLE;
        this.sequenceNumber = 0L;
        executor.getClass();
        this.delegate = executor;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.getClass();
        long sequence;
        DispatchRunnable dispatchRunnable;
        RunState queuingState;
        synchronized (this.queue) {
            RunState runState = this.state;
            // A drain is already scheduled or running and will pick this task up, so it is just
            // appended.
            if (runState == RunState.RUNNING || runState == RunState.QUEUED) {
                this.queue.add(runnable);
                return;
            }
            sequence = this.sequenceNumber;
            // The task is wrapped so removeLastOccurrence matches this exact submission by
            // identity, even if the same Runnable was also queued elsewhere.
            dispatchRunnable = new DispatchRunnable(runnable, 1);
            this.queue.add(dispatchRunnable);
            queuingState = RunState.QUEUING;
            this.state = queuingState;
        }
        try {
            // The delegate is called outside the lock so a same-thread delegate can drain without
            // deadlocking.
            this.delegate.execute(this.drainTask);
        } catch (RuntimeException | Error failure) {
            boolean removed = true;
            synchronized (this.queue) {
                RunState currentState = this.state;
                if ((currentState != RunState.IDLE && currentState != RunState.QUEUING) || !this.queue.removeLastOccurrence(dispatchRunnable)) {
                    removed = false;
                }
                // If the wrapped task is still queued and was removed, the failure is rethrown to
                // the caller. A RejectedExecutionException is swallowed only when a drain already
                // took the task, because the task will still run.
                if (!(failure instanceof RejectedExecutionException) || removed) {
                    throw failure;
                }
                return;
            }
        }
        // The unlocked read is a quick filter. The locked recheck of sequenceNumber ensures QUEUED
        // is set only if no drain has started since, so RUNNING or IDLE is never overwritten.
        if (this.state == queuingState) {
            synchronized (this.queue) {
                if (this.sequenceNumber == sequence && this.state == queuingState) {
                    this.state = RunState.QUEUED;
                }
            }
        }
    }
}
