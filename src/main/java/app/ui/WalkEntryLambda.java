/*
 * Composable body for one saved-walk entry: it reuses or rebuilds a WalkAction and passes it, with
 * a lambda built from the accents, to n1.z2_2.e.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.SavedWalk;

public final class WalkEntryLambda implements la.e_2 {
    public final SavedWalk savedWalk;
    public final la.a_2 onClick;
    public final q1.u0_2 state;
    public final BcAccents accents;

    public WalkEntryLambda(SavedWalk savedWalk, la.a_2 onClick, q1.u0_2 state, BcAccents accents) {
        this.savedWalk = savedWalk;
        this.onClick = onClick;
        this.state = state;
        this.accents = accents;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        q1.n_2 c = (q1.n_2) composer;
        int i = (Integer) changed;
        if (c.P(i & 1, (i & 0b11) != 2)) {
            SavedWalk walk = savedWalk;
            boolean walkChanged = c.j(walk);
            la.a_2 click = onClick;
            // Non-short-circuit | makes c.h run even when c.j already returned true.
            boolean invalid = walkChanged | c.h(click);
            Object action = c.M();
            // A fresh WalkAction is built and handed to c.h0 when either check is true or c.M()
            // returns q1.k_2.a; otherwise the earlier object is reused.
            if (invalid || action == q1.k_2.a) {
                action = new WalkAction(walk, click, state);
                c.h0(action);
            }
            n1.z2_2.e((la.a_2) action, null, false, null, null, null,
                    y1.i_2.d(-564270044, new AccentLambda(accents, 2), c), c, 805306368);
        } else {
            c.S();
        }
        return x9.p_2.a;
    }
}
