/*
 * Suspension state for CircleSync.syncCircle: between suspensions it holds a Firestore document,
 * an iterator, three strings, a match flag, the resumed result and the label.
 */
package app.ui;

import java.util.Iterator;

public final class FirestoreSyncContinuation extends ea.c_2 {
    public com.google.firebase.firestore.l_2 document;
    public Iterator iterator;

    public String thirdText;

    public boolean matched;

    public String secondText;
    public String firstText;
    public Object result;
    public int label;

    public FirestoreSyncContinuation(ca.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters the static syncCircle with null arguments and
        // this object.
        this.label |= Integer.MIN_VALUE;
        CircleSync circleSync = CircleSync.INSTANCE;
        return CircleSync.syncCircle(null, null, null, this);
    }
}
