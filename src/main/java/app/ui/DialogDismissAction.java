/*
 * No-argument action that hands the value of x.c_2.f() to launcher.H and returns p_2.a. Both mode
 * branches do exactly the same thing.
 */
package app.ui;

import c.e_2;
import la.a_2;
import x9.p_2;

public final class DialogDismissAction implements a_2 {
    public final int mode;
    public final e_2 launcher;

    public DialogDismissAction(e_2 launcher, int mode) {
        this.mode = mode;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.launcher.H(x.c_2.f());
                return p_2.a;
            default:
                this.launcher.H(x.c_2.f());
                return p_2.a;
        }
    }
}
