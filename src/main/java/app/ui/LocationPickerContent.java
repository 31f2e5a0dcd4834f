/*
 * Callback that shows a location in one of three ways chosen by variant. Variant 0 renders
 * LocationPreview with flags 0 only when composer.P permits it, and calls composer.S otherwise.
 * Variant 1 opens showLocationSheet with b_2.w(49). Any other variant renders LocationPreview with
 * b_2.w(1). The two-argument constructor fixes variant 0, and the four-argument one takes the
 * variant explicitly and does not keep changed.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

import la.a_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class LocationPickerContent implements e_2 {
    public final int variant;
    public final LatLng location;
    public final a_2 onClick;

    public LocationPickerContent(LatLng location, a_2 onClick) {
        this.variant = 0;
        this.location = location;
        this.onClick = onClick;
    }

    public LocationPickerContent(LatLng location, a_2 onClick, int changed, int variant) {
        this.variant = variant;
        this.location = location;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        int i = this.variant;
        Integer num = (Integer) changedArg;
        switch (i) {
            case 0:
                int intValue = num.intValue();
                // With changed 2 the check fails and composer.S runs instead of the preview; with
                // changed 3 the preview is drawn.
                if (composer.P(intValue & 1, (intValue & 3) != 2)) {
                    CircleScreens.LocationPreview(this.location, this.onClick, composer, 0);
                } else {
                    composer.S();
                }
                return p_2.a;
            case 1:
                num.intValue();
                CircleScreens.showLocationSheet(this.location, this.onClick, composer, b_2.w(49));
                return p_2.a;
            default:
                num.intValue();
                CircleScreens.LocationPreview(this.location, this.onClick, composer, b_2.w(1));
                return p_2.a;
        }
    }
}
