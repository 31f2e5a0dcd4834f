package app.ui;

import android.content.SharedPreferences;

/**
 * Kind 0 wraps onboarding in the light theme; kind 1 is the body shown inside it.
 */
public final class OnboardingLambda implements la.e_2 {
    public final int kind;
    public final SharedPreferences prefs;

    public OnboardingLambda(SharedPreferences prefs, int kind) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        x9.p_2 u = x9.p_2.a;
        switch (this.kind) {
            case 0:
                q1.n_2 c1 = (q1.n_2) composer;
                int i1 = (Integer) changed;
                if (c1.P(i1 & 1, (i1 & 0b11) != 2)) {
                    // The theme is forced light here, and flags 48 mark darkTheme as given.
                    AppTheme.ApplyTheme(false, y1.i_2.d(-1803202296, new OnboardingLambda(prefs, 1), c1), c1, 48);
                } else {
                    c1.S();
                }
                return u;
            default:
                q1.n_2 c = (q1.n_2) composer;
                int i = (Integer) changed;
                if (c.P(i & 1, (i & 0b11) != 2)) {
                    Object remembered = c.M();
                    q1.q0_2 empty = q1.k_2.a;
                    if (remembered == empty) {
                        // The stored flag is read only once per composition and kept in state, so
                        // later changes come from that state.
                        remembered = q1.b_2.q(prefs.getBoolean("onboarding_done", false));
                        c.h0(remembered);
                    }
                    q1.k2_2 onboardingDone = (q1.u0_2) remembered;
                    if ((Boolean) onboardingDone.getValue()) {
                        c.X(-2005580593);
                        SafetyTabs.SafetyScreen(0, c);
                        c.q(false);
                    } else {
                        c.X(-2005579510);
                        boolean prefsChanged = c.j(prefs);
                        Object onDone = c.M();
                        // The done callback is rebuilt only when prefs changes or nothing is
                        // remembered yet.
                        if (prefsChanged || onDone == empty) {
                            // The callback receives the state so finishing onboarding flips the
                            // screen without re-reading prefs.
                            onDone = new CircleActions(6, prefs, onboardingDone);
                            c.h0(onDone);
                        }
                        CircleScreens.SkipAndContinueRow((la.a_2) onDone, c, 0);
                        c.q(false);
                    }
                } else {
                    c.S();
                }
                return u;
        }
    }
}
