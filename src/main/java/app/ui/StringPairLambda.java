/*
 * Callback that holds two Strings and calls one of three CircleScreens two-text functions, chosen
 * by variant.
 */
package app.ui;

public final class StringPairLambda implements la.e_2 {
    public final int variant;
    public final String PlaceSnapshotField;
    public final String RecordingTrackingState;

    /**
     * Argument order differs from field order: first and second sit on either side of flags and
     * variant, and flags is not stored.
     */
    public StringPairLambda(String first, int flags, int variant, String second) {
        this.variant = variant;
        this.PlaceSnapshotField = first;
        this.RecordingTrackingState = second;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        // Variant 0 calls TitleWithSubtitle with q1.b_2.w(55), 1 calls updateTimeWindow with
        // q1.b_2.w(49), and any other value calls LabelValueRow with q1.b_2.w(7).
        switch (this.variant) {
            case 0:
                CircleScreens.TitleWithSubtitle(this.PlaceSnapshotField, this.RecordingTrackingState, composer, q1.b_2.w(55));
                break;
            case 1:
                CircleScreens.updateTimeWindow(this.PlaceSnapshotField, this.RecordingTrackingState, composer, q1.b_2.w(49));
                break;
            default:
                CircleScreens.LabelValueRow(this.PlaceSnapshotField, this.RecordingTrackingState, composer, q1.b_2.w(7));
                break;
        }
        return x9.p_2.a;
    }
}
