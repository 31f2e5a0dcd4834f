/*
 * One-argument callback that unboxes the incoming number according to variant and forwards it to
 * sink.f, returning p_2.a.
 */
package app.ui;

import la.c_2;
import q1.y0_2;
import x9.p_2;

public final class DoubleForwarder implements c_2 {
    public final int variant;
    public final y0_2 sink;

    public DoubleForwarder(y0_2 sink, int variant) {
        this.variant = variant;
        this.sink = sink;
    }

    @Override
    public final Object invoke(Object value) {
        // Variants 0, 1 and 2 expect a Double and any other variant expects a Float. Passing the
        // other boxed type throws ClassCastException, and passing null throws NullPointerException
        // on unboxing.
        switch (this.variant) {
            case 0: {
                double doubleValue = ((Double) value).doubleValue();
                this.sink.f(doubleValue);
                return p_2.a;
            }
            case 1: {
                double doubleValue = ((Double) value).doubleValue();
                this.sink.f(doubleValue);
                return p_2.a;
            }
            case 2: {
                double doubleValue = ((Double) value).doubleValue();
                this.sink.f(doubleValue);
                return p_2.a;
            }
            default:
                this.sink.f(((Float) value).floatValue());
                return p_2.a;
        }
    }
}
