/*
 * Deferred call that passes a MeetUi, a distance and a time to CircleScreens.DistanceBadge when
 * invoked; the constructor's flags argument is not stored, and q1.b_2.w always receives 1.
 */
package app.ui;

public final class ColorLambda implements la.e_2 {
    public final MeetUi meet;
    public final double distance;
    public final long time;

    public ColorLambda(MeetUi meet, double distance, long time, int flags) {
        this.meet = meet;
        this.distance = distance;
        this.time = time;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        q1.n_2 c = (q1.n_2) composer;
        ((Number) changed).intValue();
        int flags = q1.b_2.w(1);
        CircleScreens.DistanceBadge(meet, distance, time, c, flags);
        return x9.p_2.a;
    }
}
