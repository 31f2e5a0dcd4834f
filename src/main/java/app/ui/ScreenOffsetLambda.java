/*
 * Deferred call that passes a MeetUi and an int to CircleScreens.ShowPhoto on invoke, with the
 * constant 49 fed to q1.b_2.w.
 */
package app.ui;

public final class ScreenOffsetLambda implements la.e_2 {
    public final int kind;
    public final MeetUi meet;
    public final int value;

    public ScreenOffsetLambda(MeetUi meet, int value, int changed, int kind) {
        this.kind = kind;
        this.meet = meet;
        this.value = value;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Both branches make the identical call, so the result does not depend on kind; the
        // changed argument is unboxed and ignored.
        switch (this.kind) {
            case 0:
                q1.n_2 c = (q1.n_2) composer;
                ((Number) changed).intValue();
                int flags = q1.b_2.w(49);
                CircleScreens.ShowPhoto(meet, value, c, flags);
                return x9.p_2.a;
            default:
                q1.n_2 c2 = (q1.n_2) composer;
                ((Number) changed).intValue();
                int flags2 = q1.b_2.w(49);
                CircleScreens.ShowPhoto(meet, value, c2, flags2);
                return x9.p_2.a;
        }
    }
}
