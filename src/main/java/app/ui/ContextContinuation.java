/*
 * Suspension frame for BreadcrumbsBackend.signIn: on resume it stores the result in next, sets the
 * sign bit of what, and calls signIn again with null arguments and this frame.
 */
package app.ui;

import android.content.Context;

public final class ContextContinuation extends ea.c_2 {
    public int what;
    public Context context;
    public String name;
    public BreadcrumbsBackend color;
    public String type;
    public int step;
    public Object next;
    public final BreadcrumbsBackend backend;

    public ContextContinuation(BreadcrumbsBackend breadcrumbsBackend, ea.c_2 continuation) {
        super(continuation);
        this.backend = breadcrumbsBackend;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.next = result;
        // The OR keeps the lower bits and makes the value negative, e.g. 1 becomes 0x80000001.
        this.what |= Integer.MIN_VALUE;
        return this.backend.signIn(null, null, this);
    }
}
