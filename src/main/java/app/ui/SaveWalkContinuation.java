/*
 * Resume state for CircleSync.acceptJoinRequest, which invokeSuspend re-enters with null and this
 * object.
 */
package app.ui;

public final class SaveWalkContinuation extends ea.c_2 {
    public int label;
    public JoinRequest joinRequest;
    public String key;
    public CircleSync sync;
    public int step;
    public Object result;
    public final CircleSync owner;

    public SaveWalkContinuation(CircleSync owner, ea.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE (0x80000000) sets only the top bit, leaving label's lower bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return owner.acceptJoinRequest(null, this);
    }
}
