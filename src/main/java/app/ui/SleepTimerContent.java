/*
 * Callback that calls CircleScreens.showSleepTimerPicker with the stored dismiss and pick
 * callbacks and the composer it receives. It passes the stored changed flags through b_2.w with
 * the low bit set.
 */
package app.ui;

import la.a_2;
import la.c_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class SleepTimerContent implements e_2 {
    public final a_2 onDismiss;
    public final c_2 onPick;
    public final int changed;

    public SleepTimerContent(a_2 onDismiss, c_2 onPick, int changed) {
        this.onDismiss = onDismiss;
        this.onPick = onPick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.showSleepTimerPicker(this.onDismiss, this.onPick, composer, b_2.w(this.changed | 1));
        return p_2.a;
    }
}
