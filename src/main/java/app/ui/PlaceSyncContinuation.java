/*
 * Suspension state for CircleSync.submitJoinCode: between suspensions it keeps the owner, another
 * CircleSync, six strings, a Firestore snapshot, a count, the resumed result and the label.
 */
package app.ui;

public final class PlaceSyncContinuation extends ea.c_2 {
    public final CircleSync owner;
    public CircleSync circle;

    public String firstText;

    public String secondText;

    public String thirdText;
    public String fourthText;
    public String fifthText;
    public String sixthText;
    public com.google.firebase.firestore.j_2 snapshot;
    public int count;
    public Object result;
    public int label;

    public PlaceSyncContinuation(CircleSync circleSync, ea.c_2 completion) {
        super(completion);
        this.owner = circleSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters submitJoinCode on owner with null arguments
        // and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.submitJoinCode(null, null, this);
    }
}
