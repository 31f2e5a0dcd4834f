/*
 * Adapts a Callable, meant to run through a Handler at a wall-clock trigger time, into a one-shot
 * RunnableScheduledFuture. Results and cancellation go through a CompleterFuture built from a
 * FutureResolver. The atomic pending field holds the result setter. Both run and the resolver's
 * cancellation runnable take it with getAndSet(null), so exactly one of them acts.
 */
package app.executor;

import android.os.Handler;

import app.adapters.FutureAdapters;
import app.futures.CompleterFuture;
import app.futures.ResultSetter;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class HandlerScheduledFuture implements RunnableScheduledFuture {
    public final Callable callable;
    public final CompleterFuture future;
    /**
     * Holds the result setter until run or the cancellation path claims it; null afterwards.
     */
    public final AtomicReference pending;
    /**
     * Absolute time in epoch milliseconds, compared against System.currentTimeMillis.
     */
    public final long triggerTime;

    public HandlerScheduledFuture(Handler handler, long triggerTime, Callable callable) {
        AtomicReference atomicReference = new AtomicReference(null);
        this.pending = atomicReference;
        this.triggerTime = triggerTime;
        this.callable = callable;
        this.future = FutureAdapters.getFuture(new FutureResolver(this, handler, callable, 0));
    }

    @Override // java.util.concurrent.Future
    public final boolean cancel(boolean mayInterrupt) {
        return this.future.cancel(mayInterrupt);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        Delayed delayed = (Delayed) other;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Orders futures by remaining delay in milliseconds, so the earliest trigger sorts first.
        return Long.compare(getDelay(timeUnit), delayed.getDelay(timeUnit));
    }

    @Override // java.util.concurrent.Future
    public final Object get() {
        return this.future.delegate.get();
    }

    @Override // java.util.concurrent.Delayed
    public final long getDelay(TimeUnit timeUnit) {
        // For example, a triggerTime 1500 ms from now gives 1 for SECONDS, because convert
        // truncates. A past trigger time gives a negative delay.
        return timeUnit.convert(this.triggerTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return this.future.delegate.isDone();
    }

    @Override // java.util.concurrent.ScheduledFuture
    public final boolean isPeriodic() {
        return false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A null setter means the run or cancellation already happened, so the callable is never
        // invoked twice. The callable's result or thrown Exception completes the future.
        ResultSetter resultSetter = (ResultSetter) this.pending.getAndSet(null);
        if (resultSetter != null) {
            try {
                resultSetter.set(this.callable.call());
            } catch (Exception exception) {
                resultSetter.setException(exception);
            }
        }
    }

    @Override // java.util.concurrent.Future
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        return this.future.delegate.get(timeout, timeUnit);
    }
}
