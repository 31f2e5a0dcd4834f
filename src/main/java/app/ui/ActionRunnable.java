/*
 * Holds a va.b0_2 scope and a JoinRequest; when invoked it builds a JoinRequestTask for that
 * request and passes it, with the scope, to va.e0_2.v, then returns x9.p_2.a. EffectLambda creates
 * it with variant 0 or 1.
 */
package app.ui;

public final class ActionRunnable implements la.a_2 {
    public final int variant;
    /**
     * Despite its name, this holds the scope passed first to the constructor.
     */
    public final va.b0_2 updateUserInfo;
    public final JoinRequest DateFormatter;

    public ActionRunnable(va.b0_2 scope, JoinRequest joinRequest, int variant) {
        this.variant = variant;
        this.updateUserInfo = scope;
        this.DateFormatter = joinRequest;
    }

    @Override
    public final Object invoke() {
        // Variant 0 builds the task with a last argument of 0; every other variant, not just 1,
        // uses 1.
        switch (this.variant) {
            case 0:
                {
                    JoinRequestTask task = new JoinRequestTask(this.DateFormatter, null, 0);
                    va.e0_2.v(this.updateUserInfo, null, null, task, 3);
                    break;
                }
            default:
                {
                    JoinRequestTask task = new JoinRequestTask(this.DateFormatter, null, 1);
                    va.e0_2.v(this.updateUserInfo, null, null, task, 3);
                    break;
                }
        }
        return x9.p_2.a;
    }
}
