/*
 * Implements g0_2 by adding one to a ComposeHost count on every a() call. The argument passed to
 * a() is never read, and each mode branch does the identical increment.
 */
package app.ui;

public final class CounterIncrementListener implements org.maplibre.android.maps.g0_2 {
    public final int mode;
    public final runtime.ComposeHost counter;

    public CounterIncrementListener(runtime.ComposeHost counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    @Override
    public final void a(org.maplibre.android.maps.h0_2 style) {
        runtime.ComposeHost counter;
        int mode = this.mode;
        runtime.ComposeHost counter2 = this.counter;
        switch (mode) {
            case 0: {
                counter = counter2;
                // Count 0 becomes 1 on the first call. Repeated calls keep climbing, wrapping to
                // Integer.MIN_VALUE after Integer.MAX_VALUE.
                counter.setCount(counter2.getCount() + 1);
                return;
            }
            case 1: {
                counter = counter2;
                counter.setCount(counter2.getCount() + 1);
                return;
            }
            default: {
                counter = counter2;
                counter.setCount(counter2.getCount() + 1);
                return;
            }
        }
    }
}
