/*
 * Deferred call holding a flag and one Object whose type depends on kind; invoke casts the first
 * argument to q1.n_2 and calls one of four targets.
 */
package app.ui;

public final class ScreenActionLambda implements la.e_2 {
    public final int kind;
    public final Object value;
    public final boolean flag;

    public ScreenActionLambda(boolean flag, Object value, int changed, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.value = value;
    }

    /**
     * Shortcut for kind 0; the changed argument is ignored, as in the other constructor.
     */
    public ScreenActionLambda(MeetUi meetUi, boolean flag, int changed) {
        this.kind = 0;
        this.value = meetUi;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        switch (this.kind) {
            // Kind 0 expects value to be a MeetUi, kind 1 a la.c_2, kind 2 a String and any other
            // kind a y1.c_2; a mismatch throws ClassCastException.
            case 0:
                q1.n_2 composer = (q1.n_2) composerObject;
                ((Number) changed).intValue();
                int flags = q1.b_2.w(1);
                CircleScreens.showMetPopup((MeetUi) this.value, this.flag, composer, flags);
                return x9.p_2.a;
            case 1:
                q1.n_2 composer2 = (q1.n_2) composerObject;
                ((Number) changed).intValue();
                int flags2 = q1.b_2.w(49);
                CircleScreens.ToggleSection(this.flag, (la.c_2) this.value, composer2, flags2);
                return x9.p_2.a;
            case 2:
                q1.n_2 composer3 = (q1.n_2) composerObject;
                ((Number) changed).intValue();
                int flags3 = q1.b_2.w(1);
                CircleScreens.choiceRow(this.flag, (String) this.value, composer3, flags3);
                return x9.p_2.a;
            default:
                q1.n_2 composer4 = (q1.n_2) composerObject;
                ((Number) changed).intValue();
                int flags4 = q1.b_2.w(49);
                // flag becomes darkTheme, but ApplyTheme forwards it only if the value from
                // q1.b_2.w has bit 0 set.
                AppTheme.ApplyTheme(this.flag, (y1.c_2) this.value, composer4, flags4);
                return x9.p_2.a;
        }
    }
}
