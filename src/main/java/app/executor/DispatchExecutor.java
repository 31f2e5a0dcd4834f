/*
 * Routes runnables either to its own single-thread executor, built with a FirebaseHelper thread
 * factory (kind 0), or to a handler (kind 1). The constructor used fixes kind, and kind fixes the
 * type that target is cast to.
 */
package app.executor;

import android.os.Handler;

import com.google.android.gms.internal.base.zaq;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DispatchExecutor implements Executor {
    public static volatile DispatchExecutor instance;
    public final int kind;
    public final Object target;

    public DispatchExecutor() {
        this.kind = 0;
        this.target = Executors.newSingleThreadExecutor(new FirebaseHelper(0));
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.target).execute(runnable);
                return;
            default:
                ((Handler) this.target).post(runnable);
                return;
        }
    }

    public DispatchExecutor(zaq handler) {
        this.kind = 1;
        this.target = handler;
    }
}
