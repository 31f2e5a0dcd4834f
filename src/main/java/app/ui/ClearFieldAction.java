/*
 * No-argument action that passes the stored int to selection.g, then resets textState to the empty
 * string and returns p_2.a.
 */
package app.ui;

import la.a_2;
import q1.a1_2;
import q1.u0_2;
import x9.p_2;

public final class ClearFieldAction implements a_2 {
    public final int mode;
    public final a1_2 selection;
    public final u0_2 textState;
    public final int value;

    /**
     * The parameter order (value, selection, textState, mode) differs from the field order, so
     * callers must pass arguments in this order.
     */
    public ClearFieldAction(int value, a1_2 selection, u0_2 textState, int mode) {
        this.mode = mode;
        this.value = value;
        this.selection = selection;
        this.textState = textState;
    }

    @Override
    public final Object invoke() {
        // Both branches run the same two steps, so mode does not change the outcome.
        switch (this.mode) {
            case 0:
                this.selection.g(this.value);
                this.textState.setValue("");
                return p_2.a;
            default:
                this.selection.g(this.value);
                this.textState.setValue("");
                return p_2.a;
        }
    }
}
