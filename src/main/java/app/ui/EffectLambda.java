/*
 * Callback that, when the changed check passes, builds or reuses an ActionRunnable over the stored
 * scope and JoinRequest and hands it with a CircleScreens value to n1.z2_2.e. Variant 0 pairs
 * ActionRunnable variant 0 with FormatTrailSpec; any other variant pairs ActionRunnable variant 1
 * with trackingRecordConsumerCache.
 */
package app.ui;

public final class EffectLambda implements la.e_2 {
    public final int variant;
    /**
     * Holds the scope given to the constructor, not offsets.
     */
    public final va.b0_2 recordOffsets;
    public final JoinRequest ComparableTimeLine;

    public EffectLambda(va.b0_2 scope, JoinRequest joinRequest, int variant) {
        this.variant = variant;
        this.recordOffsets = scope;
        this.ComparableTimeLine = joinRequest;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                {
                    q1.n_2 composer = (q1.n_2) composerObj;
                    int changed = (Integer) changedObj;
                    // Bit 0 of changed and whether the low two bits differ from 2 go to
                    // composer.P; when it returns false nothing is built and composer.S() is
                    // called instead.
                    if (composer.P(changed & 1, (changed & 3) != 2)) {
                        va.b0_2 scope = this.recordOffsets;
                        boolean changedInstance = composer.j(scope);
                        JoinRequest joinRequest = this.ComparableTimeLine;
                        // The non-short-circuit | makes composer.h(joinRequest) run even when
                        // composer.j(scope) already returned true, so both checks are always made.
                        boolean shouldUpdate = changedInstance | composer.h(joinRequest);
                        Object rememberedValue = composer.M();
                        // A new ActionRunnable is built and stored with h0 when either input
                        // changed or M() returned the q1.k_2.a marker; otherwise the value from
                        // M() is reused.
                        if (shouldUpdate || rememberedValue == q1.k_2.a) {
                            rememberedValue = new ActionRunnable(scope, joinRequest, 0);
                            composer.h0(rememberedValue);
                        }
                        n1.z2_2.e((la.a_2) rememberedValue, null, false, null, null, null, CircleScreens.FormatTrailSpec, composer, 805306368);
                    } else {
                        composer.S();
                    }
                    return x9.p_2.a;
                }
            default:
                {
                    q1.n_2 composer = (q1.n_2) composerObj;
                    int changed = (Integer) changedObj;
                    if (composer.P(changed & 1, (changed & 3) != 2)) {
                        va.b0_2 scope = this.recordOffsets;
                        boolean changedInstance = composer.j(scope);
                        JoinRequest joinRequest = this.ComparableTimeLine;
                        boolean shouldUpdate = changedInstance | composer.h(joinRequest);
                        Object rememberedValue = composer.M();
                        if (shouldUpdate || rememberedValue == q1.k_2.a) {
                            // Same steps as variant 0, but the runnable gets variant 1, so its
                            // task is built with 1.
                            rememberedValue = new ActionRunnable(scope, joinRequest, 1);
                            composer.h0(rememberedValue);
                        }
                        n1.z2_2.e((la.a_2) rememberedValue, null, false, null, null, null, CircleScreens.trackingRecordConsumerCache, composer, 805306368);
                    } else {
                        composer.S();
                    }
                    return x9.p_2.a;
                }
        }
    }
}
