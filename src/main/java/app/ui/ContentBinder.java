/*
 * Composable lambda that renders one CircleScreens.BreadcrumbItem from a fixed text, flag, action
 * and stored change bits.
 */
package app.ui;

public final class ContentBinder implements functions.EffectScope {
    public final String text;
    public final boolean flag;
    public final functions.Action action;
    public final int flags;

    public ContentBinder(String text, boolean flag, functions.Action action, int flags) {
        this.text = text;
        this.flag = flag;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // Forces bit 0 on before passing the stored bits. For example, flags 4 becomes 5, and 5
        // stays 5.
        CircleScreens.BreadcrumbItem(this.text, this.flag, this.action, composer, runtime.ComposeRuntimeKt.updateChangedFlags(this.flags | 1));
        return base.Unit.INSTANCE;
    }
}
