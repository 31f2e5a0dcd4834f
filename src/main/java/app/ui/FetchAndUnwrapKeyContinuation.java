/*
 * Resumption object for CircleSync.fetchAndUnwrapKey. On resume it keeps the result, sets the sign
 * bit of label and re-enters that method with two null arguments and itself.
 */
package app.ui;

import continuations.ContinuationImpl;

public final class FetchAndUnwrapKeyContinuation extends ContinuationImpl {
    public String L$0;
    public CircleSync L$1;
    public int label;
    public final CircleSync owner;
    public Object result;

    public FetchAndUnwrapKeyContinuation(CircleSync owner, ContinuationImpl owner2) {
        super(owner2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set, so the lower bits of label are kept across the call.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchAndUnwrapKey(null, null, this);
    }
}
