/*
 * Fills two int arrays, indexed by ordinal, that turn ConvergeStatus and ConvergeTrend constants
 * into small case numbers when the class loads.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.ConvergeTrend;

/** Ordinal lookup tables for switches over {@link ConvergeStatus} and {@link ConvergeTrend}. */
public abstract class StateSwitchMaps {
    /**
     * REQUESTED, ACCEPTED, ACTIVE and MET map to 1–4 in that order; any other ConvergeStatus
     * ordinal stays 0.
     */
    public static final int[] $SwitchMap$ui$ConvergeStatus;
    /**
     * CLOSER, FARTHER and STEADY map to 1–3; any other ordinal stays 0.
     */
    public static final int[] $SwitchMap$com$sollelia$breadcrumbs$core$ConvergeTrend;

    static {
        int[] iArr = new int[ConvergeStatus.values().length];
        try {
            // Each store sits in its own try, so one constant missing at run time leaves only its
            // slot at 0 and the rest still fill in.
            iArr[ConvergeStatus.REQUESTED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ConvergeStatus.ACCEPTED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[ConvergeStatus.ACTIVE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[ConvergeStatus.MET.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$ui$ConvergeStatus = iArr;
        // Sized by the live constant count, so every ordinal of ConvergeTrend is a valid index.
        int[] iArr2 = new int[ConvergeTrend.values().length];
        try {
            iArr2[ConvergeTrend.CLOSER.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr2[ConvergeTrend.FARTHER.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr2[ConvergeTrend.STEADY.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        $SwitchMap$com$sollelia$breadcrumbs$core$ConvergeTrend = iArr2;
    }
}
