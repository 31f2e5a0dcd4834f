/*
 * Suspension state for CircleSync.deliverKeyTo: it keeps four text locals, an index, the resumed
 * result and a label between suspensions.
 */
package app.ui;

public final class DeliverKeyContinuation extends ea.c_2 {
    public final CircleSync owner;
    public Object result;
    public int label;
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public int index;

    public DeliverKeyContinuation(CircleSync circleSync, ea.c_2 completion) {
        super(completion);
        this.owner = circleSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters deliverKeyTo with null arguments and this
        // object, which carries the saved fields.
        this.label |= Integer.MIN_VALUE;
        return this.owner.deliverKeyTo(null, null, this);
    }
}
