/*
 * Resumption object for CircleSync.addMemberFromUser. When resumed, it stores the incoming result
 * and sets the sign bit of label. It then calls that method again with a null argument and itself,
 * and returns whatever the method returns.
 */
package app.ui;

import continuations.ContinuationImpl;

public final class AddMemberFromUserContinuation extends ContinuationImpl {
    public String L$0;
    public CircleSync L$1;
    public int label;
    public final CircleSync owner;
    public Object result;

    public AddMemberFromUserContinuation(CircleSync owner, ContinuationImpl owner2) {
        super(owner2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so the lower bits of label survive
        // the hand-back to the owner.
        this.label |= Integer.MIN_VALUE;
        return owner.addMemberFromUser(null, this);
    }
}
