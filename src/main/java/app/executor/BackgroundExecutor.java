/*
 * Runs submitted tasks on a fixed pool of two threads built by PoolThreadFactory, and offers a
 * volatile static instance field for sharing one executor.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor implements Executor {
    public static volatile BackgroundExecutor instance;
    public final ExecutorService executor;

    public BackgroundExecutor() {
        // With two threads, at most two tasks run at once and later tasks wait in the pool's
        // queue.
        this.executor = Executors.newFixedThreadPool(2, new PoolThreadFactory(0));
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
