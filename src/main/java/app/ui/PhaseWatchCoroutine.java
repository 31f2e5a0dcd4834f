/*
 * Coroutine body with two variants sharing a Context and a q1.u0_2 state. Variant 0 reads the
 * current TrailUi and, only while its phase is RECORDING or RETURNING, reads WalkService.runState
 * and calls CircleScreens.resolveUriOffsets with the context. Variant 1 replaces the state's value
 * with one built by e4.r_2.a from a new e4.s_2 over the context. invoke builds a fresh copy
 * through create and runs its invokeSuspend at once.
 */
package app.ui;

import android.content.Context;

import com.sollelia.breadcrumbs.WalkService;
import com.sollelia.breadcrumbs.core.Phase;

public final class PhaseWatchCoroutine extends ea.i_2 implements la.e_2 {
    public final int variant;
    public final Context schedule;
    public final q1.u0_2 phaseState;

    public PhaseWatchCoroutine(Context context, q1.u0_2 state, ca.c_2 continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.schedule = context;
        this.phaseState = state;
    }

    @Override
    public final ca.c_2 create(Object value, ca.c_2 continuation) {
        switch (this.variant) {
            case 0:
                // create ignores value and copies the context, state and variant into a new
                // instance bound to the given continuation.
                return new PhaseWatchCoroutine(this.schedule, this.phaseState, continuation, 0);
            default:
                return new PhaseWatchCoroutine(this.schedule, this.phaseState, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scopeObj, Object continuationObj) {
        va.b0_2 scope = (va.b0_2) scopeObj;
        ca.c_2 continuation = (ca.c_2) continuationObj;
        switch (this.variant) {
            case 0:
                {
                    // Both variants of invokeSuspend return x9.p_2.a without waiting, so dropping
                    // its result and returning unit loses nothing.
                    PhaseWatchCoroutine coroutine = (PhaseWatchCoroutine) create(scope, continuation);
                    x9.p_2 unit = x9.p_2.a;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    PhaseWatchCoroutine coroutine = (PhaseWatchCoroutine) create(scope, continuation);
                    x9.p_2 unit = x9.p_2.a;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x9.p_2 unit = x9.p_2.a;
        switch (this.variant) {
            case 0:
                {
                    // x.c_2.K is called on the incoming result before any work.
                    x.c_2.K(result);
                    // getValue is read once per phase test; a RECORDING phase short-circuits the
                    // second read.
                    if (((TrailUi) this.phaseState.getValue()).orExpression == Phase.RECORDING || ((TrailUi) this.phaseState.getValue()).orExpression == Phase.RETURNING) {
                        // reading the static field makes sure WalkService is initialized
                        int runState = WalkService.runState;
                        CircleScreens.resolveUriOffsets(this.schedule);
                    }
                    return unit;
                }
            default:
                {
                    x.c_2.K(result);
                    // Overwrites whatever the state held; the context is only used to build the
                    // e4.s_2.
                    this.phaseState.setValue(e4.r_2.a(new e4.s_2(this.schedule).a));
                    return unit;
                }
        }
    }
}
