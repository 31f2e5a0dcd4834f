/*
 * Callback that calls CircleScreens.AlarmDetail with a stored AlarmState, a double and a c2.r_2
 * modifier, passing q1.b_2.w(9); the constructor's flags argument is dropped.
 */
package app.ui;

public final class DoubleLambda implements la.e_2 {
    public final AlarmState updatePositionsFromPayload;
    /**
     * Holds the double passed as value, forwarded unchanged.
     */
    public final double warmUpEndTimeMillis;
    public final c2.r_2 modifier;

    public DoubleLambda(AlarmState alarmState, double value, c2.r_2 modifier, int flags) {
        this.updatePositionsFromPayload = alarmState;
        this.warmUpEndTimeMillis = value;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.AlarmDetail(this.updatePositionsFromPayload, this.warmUpEndTimeMillis, this.modifier, composer, q1.b_2.w(9));
        return x9.p_2.a;
    }
}
