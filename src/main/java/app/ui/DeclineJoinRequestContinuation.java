/*
 * Resumption object for CircleSync.declineJoinRequest. On resume it stores the result, sets
 * label's sign bit and calls that method again with a null argument and itself.
 */
package app.ui;

import continuations.ContinuationImpl;

public final class DeclineJoinRequestContinuation extends ContinuationImpl {
    public int label;
    public final CircleSync owner;
    public Object result;

    public DeclineJoinRequestContinuation(CircleSync owner, ContinuationImpl owner2) {
        super(owner2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.declineJoinRequest(null, this);
    }
}
