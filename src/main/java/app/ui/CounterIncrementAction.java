/*
 * Callback for the map's r_2 interface that adds one to a ComposeHost count each time a() runs.
 * All three branches perform the same increment, so the stored mode does not change the outcome.
 */
package app.ui;

public final class CounterIncrementAction implements org.maplibre.android.maps.r_2 {
    public final int mode;
    public final runtime.ComposeHost counter;

    public CounterIncrementAction(runtime.ComposeHost counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    @Override
    public final void a() {
        runtime.ComposeHost counter;
        int mode = this.mode;
        runtime.ComposeHost counter2 = this.counter;
        switch (mode) {
            case 0: {
                counter = counter2;
                // Read then write: count 7 becomes 8. At Integer.MAX_VALUE the sum wraps to
                // Integer.MIN_VALUE.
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
