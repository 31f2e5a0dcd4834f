/*
 * Callback that calls one of three NearbyScreen functions for a stored DiscoverUiState, passing
 * q1.b_2.w(1) in every case.
 */
package app.ui;

public final class SwitchLambda implements la.e_2 {
    public final int variant;
    public final DiscoverUiState marker;

    /**
     * flags is accepted but never stored.
     */
    public SwitchLambda(DiscoverUiState discoverUiState, int flags, int variant) {
        this.variant = variant;
        this.marker = discoverUiState;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        // 0 selects NearbyHeader and 1 NearbyContent; every other value, including negatives,
        // falls to NearbyFooter.
        switch (this.variant) {
            case 0:
                NearbyScreen.NearbyHeader(this.marker, composer, q1.b_2.w(1));
                break;
            case 1:
                NearbyScreen.NearbyContent(this.marker, composer, q1.b_2.w(1));
                break;
            default:
                NearbyScreen.NearbyFooter(this.marker, composer, q1.b_2.w(1));
                break;
        }
        return x9.p_2.a;
    }
}
