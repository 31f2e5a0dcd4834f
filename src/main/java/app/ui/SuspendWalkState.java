/*
 * Resume state for WalkSaver.save: invokeSuspend stores the result, sets label's sign bit and
 * calls save again with two nulls and this object.
 */
package app.ui;

public final class SuspendWalkState extends ea.c_2 {
    public String key;
    public Object result;
    public int label;
    public final WalkSaver owner;

    public SuspendWalkState(WalkSaver walks, ea.c_2 completion) {
        super(completion);
        this.owner = walks;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.save(null, null, this);
    }
}
