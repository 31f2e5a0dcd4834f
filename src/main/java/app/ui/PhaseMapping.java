/*
 * Builds, once at class load, an int array indexed by Phase ordinal that turns each constant into
 * a case number.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.Phase;

/** Ordinal lookup table for switches over {@link Phase}. */
public abstract class PhaseMapping {
    /**
     * Length equals the number of Phase constants; RECORDING holds 1, RETURNING holds 2, and every
     * other ordinal holds 0.
     */
    public static final int[] $SwitchMap$com$sollelia$breadcrumbs$core$Phase;

    static {
        int[] iArr = new int[Phase.values().length];
        try {
            // If the constant is missing at run time, the lookup throws NoSuchFieldError; catching
            // it leaves that slot at 0, so no numbered case matches.
            iArr[Phase.RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Phase.RETURNING.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$sollelia$breadcrumbs$core$Phase = iArr;
    }
}
