/*
 * Composable lambda that forwards one Callback. Mode 0 renders CircleScreens.TimerDisplay and any
 * other mode renders CircleScreens.PlaceSuggestions, both with the same fixed change bits.
 */
package app.ui;

public final class ToggleAction implements functions.EffectScope {
    public final int mode;
    public final functions.Callback callback;

    public ToggleAction(int unused, int mode, functions.Callback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        switch (mode) {
            case 0:
                CircleScreens.TimerDisplay((functions.Callback) callback, composer, runtime.ComposeRuntimeKt.updateChangedFlags(7));
                break;
            default:
                // Every mode except 0 ends here, so a mode of 1 or higher always gives
                // PlaceSuggestions.
                CircleScreens.PlaceSuggestions((functions.Callback) callback, composer, runtime.ComposeRuntimeKt.updateChangedFlags(7));
                break;
        }
        return base.Unit.INSTANCE;
    }
}
