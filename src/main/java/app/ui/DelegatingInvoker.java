package app.ui;

/**
 * Action that forwards to a wrapped action and always returns Unit. Each of the six mode branches
 * makes the same single call, so mode has no effect on behaviour.
 */
public final class DelegatingInvoker implements functions.Action {
    public final int mode;
    public final functions.Action action;

    public DelegatingInvoker(functions.Action action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        functions.Action action = this.action;
        switch (mode) {
            case 0:
                // Whatever action.invoke() returns is dropped; callers only ever see Unit.
                action.invoke();
                break;
            case 1:
                action.invoke();
                break;
            case 2:
                action.invoke();
                break;
            case 3:
                action.invoke();
                break;
            case 4:
                action.invoke();
                break;
            default:
                action.invoke();
                break;
        }
        return base.Unit.INSTANCE;
    }
}
