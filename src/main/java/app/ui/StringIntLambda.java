/*
 * Callback that calls CircleScreens.AvatarInitial with a stored String and int; state is ORed with
 * 1 before q1.b_2.w, so an even state such as 4 becomes 5 and an odd one stays the same.
 */
package app.ui;

public final class StringIntLambda implements la.e_2 {
    public final String msg;
    public final int config;
    public final int state;

    public StringIntLambda(String msg, int config, int state) {
        this.msg = msg;
        this.config = config;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.AvatarInitial(this.msg, this.config, composer, q1.b_2.w(this.state | 1));
        return x9.p_2.a;
    }
}
