/*
 * No-argument action that writes one value into a state holder, chosen by mode. Modes 0, 1, 3 and
 * 6 write false, and modes 2, 4 and 5 write true. Mode 7 writes a starting position, mode 8 writes
 * null, and any other mode writes r_2.a.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

import la.a_2;
import q1.u0_2;
import x9.p_2;
import y9.r_2;

public final class StateSetterAction implements a_2 {
    public final int mode;
    public final u0_2 state;

    public StateSetterAction(u0_2 state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                return p_2.a;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return p_2.a;
            case 2:
                this.state.setValue(Boolean.TRUE);
                return p_2.a;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return p_2.a;
            case 4:
                this.state.setValue(Boolean.TRUE);
                return p_2.a;
            case 5:
                this.state.setValue(Boolean.TRUE);
                return p_2.a;
            case 6:
                this.state.setValue(Boolean.FALSE);
                return p_2.a;
            case 7:
                // Last fix, else home, else a fixed default position
                TrailUi value = (TrailUi) TrailStore.state.getValue();
                LatLng latLng = value.lastFix;
                if (latLng == null) {
                    latLng = value.home;
                    if (latLng == null) {
                        // Reached only when both lastFix and home are null.
                        latLng = new LatLng(37.7749d, -122.4194d);
                    }
                }
                this.state.setValue(latLng);
                return p_2.a;
            case 8:
                this.state.setValue(null);
                return p_2.a;
            default:
                this.state.setValue(r_2.a);
                return p_2.a;
        }
    }
}
