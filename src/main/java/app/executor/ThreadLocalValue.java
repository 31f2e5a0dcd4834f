/*
 * Supplies a per-thread initial value chosen by type. Type 0 gives an executor for the current
 * thread's looper: the shared main-thread executor on the main looper, a new HandlerExecutor on
 * any other looper, or null when there is no looper. Type 1 builds a coroutine context from a
 * Choreographer poster, type 2 gives FALSE, type 3 gives 0L, and any other type gives a fresh
 * Random for each thread.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import app.breadcrumbs.coroutines.ChoreographerPoster;
import app.coroutines.CoroutineContexts;
import app.scheduler.MainThreadScheduler;

import java.util.Random;

public final class ThreadLocalValue extends ThreadLocal {
    public final int type;

    public ThreadLocalValue(int type) {
        this.type = type;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        int type = this.type;
        if (type == 0) {
            HandlerExecutor handlerExecutor = null;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handlerExecutor = MainThreadScheduler.mainThreadExecutor();
            } else {
                Looper myLooper = Looper.myLooper();
                if (myLooper != null) {
                    handlerExecutor = new HandlerExecutor(new Handler(myLooper));
                }
            }
            return handlerExecutor;
        }
        if (type == 1) {
            Object companion = ChoreographerPoster.Companion;
            Choreographer instance = Choreographer.getInstance();
            Looper looper = Looper.myLooper();
            if (looper != null) {
                // The async handler lets posts skip sync barriers. The context combines the poster
                // with its frame clock.
                ChoreographerPoster poster = new ChoreographerPoster(instance, Handler.createAsync(looper));
                return CoroutineContexts.plus(poster, poster.frameClock);
            }
            // Choreographer and Handler both need a looper, so type 1 fails fast on threads
            // without one.
            throw new IllegalStateException("no Looper on this thread");
        }
        if (type == 2) {
            return Boolean.FALSE;
        }
        if (type == 3) {
            return 0L;
        }
        return new Random();
    }
}
