/*
 * Action that writes a fixed int into a counter. Modes 0 and 1 use setCount on a ComposeHost, and
 * any other mode uses setValue on the MutableState; it always returns Unit.
 */
package app.ui;

public final class CounterSetter implements functions.Action {
    public final int mode;
    public final int value;
    public final runtime.MutableState counter;

    public CounterSetter(int value, runtime.MutableState counter, int mode) {
        this.mode = mode;
        this.value = value;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        runtime.MutableState target = this.counter;
        int value = this.value;
        switch (mode) {
            case 0:
                ((runtime.ComposeHost) target).setCount(value);
                break;
            case 1:
                ((runtime.ComposeHost) target).setCount(value);
                break;
            default:
                // Boxes value to an Integer. For example, value 0 stores Integer 0 as the state's
                // value.
                target.setValue(value);
                break;
        }
        return base.Unit.INSTANCE;
    }
}
