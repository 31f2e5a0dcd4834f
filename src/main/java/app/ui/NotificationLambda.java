/*
 * Deferred call about an incoming meet request: kind 0 passes a sentence built from the sharer's
 * name to n1.w4_2.b, kind 1 calls CircleScreens.MeetRequestDialog.
 */
package app.ui;

public final class NotificationLambda implements la.e_2 {
    public final int kind;
    public final IncomingMeet meet;

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                q1.n_2 c = (q1.n_2) composer;
                int i = (Integer) changed;
                if (c.P(i & 1, (i & 0b11) != 2)) {
                    // For sharer name Sam this yields "Sam wants to find you"; a null name throws
                    // NullPointerException from concat.
                    String text = meet.sharerName.concat(" wants to find you");
                    n1.w4_2.b(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0,
                            0, null, c, 0, 0, 131070);
                } else {
                    c.S();
                }
                return x9.p_2.a;
            default:
                q1.n_2 c2 = (q1.n_2) composer;
                ((Number) changed).intValue();
                int i2 = q1.b_2.w(1);
                CircleScreens.MeetRequestDialog(meet, c2, i2);
                return x9.p_2.a;
        }
    }

    /**
     * The extra int only tells this constructor apart; it selects kind 1, while the one-argument
     * form selects kind 0.
     */
    public NotificationLambda(IncomingMeet meet, int dummy) {
        this.kind = 1;
        this.meet = meet;
    }

    public NotificationLambda(IncomingMeet meet) {
        this.kind = 0;
        this.meet = meet;
    }
}
