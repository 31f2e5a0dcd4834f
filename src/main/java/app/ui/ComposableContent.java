/*
 * Composable lambda with three modes, chosen by which constructor ran. Each mode keeps three
 * captured values in untyped fields that invoke casts back. Mode 0 (Context, MutableState,
 * AppColors) draws a Surface from a remembered WalkEntranceAction and a ScreenContent lambda. Mode
 * 1 forwards a MerchantPlace, Context and Action to CircleScreens.ContentPanel. Mode 2 forwards
 * three strings to CircleScreens.InfoCard. invoke expects a Composer first and an Integer of
 * change bits second.
 */
package app.ui;

import android.content.Context;

public final class ComposableContent implements functions.EffectScope {
    /**
     * 0, 1 or 2, fixed by the constructor; it decides how invoke reads firstValue, secondValue and
     * thirdValue.
     */
    public final int mode;
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;

    public ComposableContent(Context firstValue, runtime.MutableState secondValue, AppColors thirdValue) {
        this.mode = 0;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public ComposableContent(MerchantPlace secondValue, Context firstValue, functions.Action thirdValue, int mode) {
        this.mode = 1;
        this.secondValue = secondValue;
        this.firstValue = firstValue;
        this.thirdValue = thirdValue;
    }

    public ComposableContent(String firstValue, String secondValue, String thirdValue, int mode) {
        this.mode = 2;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i;
        int mode = this.mode;
        Object obj3 = this.thirdValue;
        Object obj4 = this.secondValue;
        Object obj5 = this.firstValue;
        switch (mode) {
            case 0: {
                Context context = (Context) obj5;
                runtime.MutableState state = (runtime.MutableState) obj4;
                AppColors theme = (AppColors) obj3;
                runtime.Composer composer = (runtime.Composer) obj;
                i = (Integer) obj2;
                // Asks the composer whether to run, passing bit 0 of the change bits and whether
                // bits 0–1 differ from 2. For example, i = 6 gives 6 & 3 == 2, so false is passed,
                // while i = 1 passes true.
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    // A changed Context must produce a new action, because the old one would hold
                    // the previous Context.
                    boolean changed = composer.changed(context);
                    Object rememberedValue = composer.rememberedValue();
                    // EMPTY means nothing has been remembered yet, so the first composition always
                    // builds and stores the action. Later passes with the same Context reuse the
                    // stored instance.
                    if (changed || rememberedValue == runtime.ComposerEmpty.EMPTY) {
                        rememberedValue = new WalkEntranceAction(context, state, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The action comes from the remembered slot, so the Surface gets the same
                    // object across recompositions unless the Context changes.
                    material.SurfaceKt.Surface((functions.Action) rememberedValue, null, false, null, null, null, lambdas.ComposableLambdas.composable(1215890265, new ScreenContent(theme, 3), composer), composer, 805306368);
                } else {
                    // Taken when the composer declines to run this group.
                    composer.skipCurrentGroup();
                }
                return base.Unit.INSTANCE;
            }
            case 1: {
                MerchantPlace merchant = (MerchantPlace) obj4;
                Context context = (Context) obj5;
                functions.Action callback = (functions.Action) obj3;
                runtime.Composer composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                CircleScreens.ContentPanel(merchant, context, callback, composer, runtime.ComposeRuntimeKt.updateChangedFlags(393));
                break;
            }
            // Only the three-string constructor reaches this branch, since it is the only one that
            // sets mode 2.
            default: {
                String title = (String) obj5;
                String body = (String) obj4;
                String hint = (String) obj3;
                runtime.Composer composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                CircleScreens.InfoCard(title, body, hint, composer, runtime.ComposeRuntimeKt.updateChangedFlags(439));
                break;
            }
        }
        return base.Unit.INSTANCE;
    }
}
