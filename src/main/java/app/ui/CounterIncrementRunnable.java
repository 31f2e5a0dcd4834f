/*
 * Implements q_2 so that each b() call raises a ComposeHost count by one. The mode is stored, but
 * all four branches run the same increment.
 */
package app.ui;

public final class CounterIncrementRunnable implements org.maplibre.android.maps.q_2 {
    public final int mode;
    public final runtime.ComposeHost counter;

    public CounterIncrementRunnable(runtime.ComposeHost counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    @Override
    public final void b() {
        int mode = this.mode;
        runtime.ComposeHost target = this.counter;
        switch (mode) {
            case 0:
                // Reads and writes the same host, so two calls in a row move count 3 to 5.
                target.setCount(target.getCount() + 1);
                break;
            case 1:
                target.setCount(target.getCount() + 1);
                break;
            case 2:
                target.setCount(target.getCount() + 1);
                break;
            default:
                target.setCount(target.getCount() + 1);
                break;
        }
    }
}
