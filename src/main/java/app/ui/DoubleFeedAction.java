/*
 * No-argument action that boxes the stored double and passes it to callback, returning p_2.a; each
 * call sends the same value.
 */
package app.ui;

import la.a_2;
import la.c_2;
import x9.p_2;

public final class DoubleFeedAction implements a_2 {
    public final c_2 callback;
    public final double value;

    public DoubleFeedAction(c_2 callback, double value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke(Double.valueOf(this.value));
        return p_2.a;
    }
}
