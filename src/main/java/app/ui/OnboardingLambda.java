/*
 * Composable bodies that choose between onboarding and the main screen. Kind 0 wraps a kind 1
 * instance in AppTheme.ApplyTheme. Kind 1 keeps an onboarding-done flag in remembered snapshot
 * state seeded from SharedPreferences, shows SafetyTabsKt.MainScreen once it is true and otherwise
 * CircleScreens.OnboardingPages with a remembered completion action.
 */
package app.ui;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OnboardingLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final SharedPreferences prefs;

    public OnboardingLambda(SharedPreferences prefs, int kind) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Unit u = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Composer c1 = (Composer) composer;
                int i1 = (Integer) changed;
                // When the low two bits of changed are not 2 the first argument is true and the
                // body runs; with changed = 2 the composer may skip to the group end.
                if (c1.shouldExecute((i1 & 0b11) != 2, i1 & 1)) {
                    // changed 48 has bit 0 clear, so ApplyTheme passes null rather than false as
                    // darkTheme to BreadcrumbsTheme.
                    AppTheme.ApplyTheme(false, ComposableLambdaKt.rememberComposableLambda(-1803202296, true, new OnboardingLambda(prefs, 1), c1, 54), c1, 48);
                } else {
                    c1.skipToGroupEnd();
                }
                return u;
            default:
                Composer c = (Composer) composer;
                int i = (Integer) changed;
                if (c.shouldExecute((i & 0b11) != 2, i & 1)) {
                    Object remembered = c.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // The preference is read only on the first composition; later passes reuse the
                    // stored state object instead of rereading prefs.
                    if (remembered == empty) {
                        remembered = SnapshotStateKt.mutableStateOf(prefs.getBoolean("onboarding_done", false), SnapshotStateKt.structuralEqualityPolicy());
                        c.updateRememberedValue(remembered);
                    }
                    MutableState<Boolean> onboardingDone = (MutableState<Boolean>) remembered;
                    if ((Boolean) onboardingDone.getValue()) {
                        // Distinct group keys keep the two branches' remembered slots apart when
                        // the flag flips.
                        c.startReplaceGroup(-2005580593);
                        SafetyTabsKt.MainScreen(c, 0);
                        c.endReplaceGroup();
                    } else {
                        c.startReplaceGroup(-2005579510);
                        boolean prefsChanged = c.changed(prefs);
                        Object onDone = c.rememberedValue();
                        // The completion action is rebuilt when prefs differs from the last
                        // composition or nothing is stored yet, so it captures the current prefs.
                        if (prefsChanged || onDone == empty) {
                            onDone = new CircleActions(6, prefs, onboardingDone);
                            c.updateRememberedValue(onDone);
                        }
                        CircleScreens.OnboardingPages((Function0<Unit>) onDone, c, 0);
                        c.endReplaceGroup();
                    }
                } else {
                    c.skipToGroupEnd();
                }
                return u;
        }
    }
}
